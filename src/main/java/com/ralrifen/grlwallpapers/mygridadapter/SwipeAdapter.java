/*
 * Drives the wallpaper pager from two parallel lists: each page file name becomes a new
 * BookPageFragment, and the title at the same position is the text the tab strip shows. The page
 * count comes from pages alone.
 */
package com.ralrifen.grlwallpapers.mygridadapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrifen.grlwallpapers.HomeActivity;
import com.ralrifen.grlwallpapers.myallfragments.BookPageFragment;

import java.util.ArrayList;

/**
 * The wallpaper pager's adapter: one BookPageFragment per page, titled for the tab strip.
 */
public class SwipeAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<String> pages;
    private final ArrayList<String> titles;

    public SwipeAdapter(HomeActivity context, FragmentManager fragmentManager, ArrayList<String> pages, ArrayList<String> titles) {
        // With this behaviour only the shown page's fragment reaches the resumed state, which the
        // tests use to find the visible BookPageFragment.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return BookPageFragment.newInstance(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must be at least as long as pages, since the strip asks for a title at every page
        // position.
        return titles.get(position);
    }
}
