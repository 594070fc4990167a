/*
 * Tests the home screen end to end: what launch shows, the favourites grid built from stored
 * preferences, the drawer's home, rate and share items, and the back key stepping from the pager
 * to the grid and then closing the app. Activities the app starts are not opened; their intents
 * are read back from Robolectric's shadow.
 */
package com.ralrifen.grlwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.ralrifen.grlwallpapers.myallfragments.MainFragment;
import com.ralrifen.grlwallpapers.sessionmanager.Globals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void launchShowsToolbarDrawerAndEveryWallpaperInTheGrid() throws Exception {
        launch(false);
        assertEquals("GRL Wallpapers", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // The catalogue in the test assets has six wallpapers, and the titles are numbered by grid
        // position.
        assertEquals(6, grid().getAdapter().getCount());
        assertEquals(Arrays.asList("Wallpaper 1", "Wallpaper 2", "Wallpaper 3", "Wallpaper 4", "Wallpaper 5", "Wallpaper 6"),
                cellTitles());
        // Adapter items are file names, so position 2 holds the third wallpaper's file.
        assertEquals("wall3.jpg", grid().getAdapter().getItem(2));
        // Proves Glide actually decoded the asset into the third cell, not just that the cell
        // exists.
        waitForImage((ImageView) grid().getChildAt(2).findViewById(R.id.image));
    }

    @Test
    public void favouritesGridShowsTheSavedFavouritesOrNothing() {
        launch(true);
        // With no favourites stored, the grid gets no adapter at all rather than an empty one.
        assertNull(grid().getAdapter());

        // Written straight to preferences and re-read when the drawer item is chosen. The stored
        // order is kept, so wall4.jpg comes first.
        Globals.setImagesArrayList(activity, new ArrayList<>(Arrays.asList("wall4.jpg", "wall2.jpg")));
        drawerItem(R.id.nav_fav);
        assertEquals(2, grid().getAdapter().getCount());
        assertEquals("wall4.jpg", grid().getAdapter().getItem(0));
        // Titles follow grid position, not the file, so wall4.jpg is titled Wallpaper 1.
        assertEquals(Arrays.asList("Wallpaper 1", "Wallpaper 2"), cellTitles());
    }

    @Test
    public void drawerHomeGoesBackToTheFullGrid() {
        launch(true);
        drawerItem(R.id.nav_home);
        assertEquals(6, grid().getAdapter().getCount());
        // Choosing a drawer item also closes the drawer.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(android.view.Gravity.START));
    }

    @Test
    public void rateOpensTheMarketPage() {
        launch(false);
        drawerItem(R.id.nav_rate);
        // Without activity checking, Robolectric accepts the market intent, so it is the one
        // recorded.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.ralrifen.grlwallpapers"), rate.getData());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAMarketApp() {
        launch(false);
        // From here on, startActivity throws when nothing resolves the intent, so the market
        // intent fails and the app has to fall back.
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.ralrifen.grlwallpapers");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A resolver is registered only for the web details link, so the fallback is the only
        // intent that can start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        drawerItem(R.id.nav_rate);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareOffersALinkToTheApp() {
        launch(false);
        drawerItem(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end is checked, so the message text before the link can change without breaking
        // the test.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.ralrifen.grlwallpapers"));
    }

    @Test
    public void backLeavesThePagerThenClosesTheApp() {
        launch(false);
        tapCell(1);
        // Tapping a cell adds the pager fragment under the tag MainFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MainFragment") instanceof MainFragment);

        // The first back press pops the pager fragment and returns to the full grid without
        // finishing the activity.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MainFragment"));
        assertEquals(6, grid().getAdapter().getCount());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // With nothing left to pop, the second back press finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
