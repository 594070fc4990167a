/*
 * setViewPager fills the strip with one TextView tab per page title from the pager's adapter,
 * connects each tab's tap to setCurrentItem, and adds a page-change listener so the strip follows
 * swipes. markTab recolours every tab for the current page and scrolls the strip to it. All tabs
 * sit in one LinearLayout that is the scroll view's only child.
 */
package com.ralrifen.grlwallpapers.sessionmanager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tabs, one per page title of a ViewPager's adapter. The current page's tab is
 * marked, and a tapped tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * A HorizontalScrollView takes a single direct child, so the tabs are added here instead of to
     * the strip itself.
     */
    private final LinearLayout tabsContainer;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager pager) {
        // Clears earlier tabs so a repeated call rebuilds the row instead of appending to it.
        tabsContainer.removeAllViews();
        // The pager must already have its adapter. The count is read now, so the row changes only
        // when setViewPager is called again.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied into a final local so each click listener keeps its own index, not the loop
            // variable.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // These padding values are raw pixels, not dp.
            tab.setPadding(32, 0, 32, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // Marks the starting page at once, because the listener fires only on later page changes.
        markTab(pager.getCurrentItem());
    }

    private void markTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Exactly one tab is selected and highlighted: the current one gets white text on a
            // fixed highlight colour, the others light grey text on a transparent background.
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : Color.LTGRAY);
            tab.setBackgroundColor(i == position ? Color.parseColor("#FF4081") : Color.TRANSPARENT);
        }
        // getChildAt returns null for a position with no tab, for example when the adapter is
        // empty, so the scroll is skipped. Otherwise the strip scrolls until that tab's left edge
        // is at its start.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
    }
}
