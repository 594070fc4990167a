/*
 * Shared Robolectric harness. launch starts HomeActivity with a favourites flag in the intent and
 * drains the main looper. The other helpers find views in that activity or act on them, and each
 * action calls idle so queued UI work runs before the test asserts. Every test runs on a fixed 360
 * by 640 dp screen with native graphics, so the bitmaps tests read hold real pixels.
 */
package com.ralrifen.grlwallpapers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts HomeActivity from the launcher intent and drives it as a user does: drawer items, grid
 * cells, menu items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * Set only by launch; every helper reads it, so each test must call launch first.
     */
    protected HomeActivity activity;

    protected void launch(boolean isFavouriteButtonPressed) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // HomeActivity reads this extra; the tests show launch(true) opening on the favourites
        // grid instead of the full catalogue.
        launcher.putExtra("isFavouriteButtonPressed", isFavouriteButtonPressed);
        // setup takes the activity through creation to a resumed, visible state before get returns
        // it.
        activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        idle();
    }

    protected static void idle() {
        // In Robolectric's paused looper mode, work posted to the main thread runs only when the
        // looper is idled like this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for Glide, which loads on its own threads, to put an image into the view. */
    protected static void waitForImage(ImageView view) throws InterruptedException {
        // Polls at most 200 times with 10 ms sleeps, about two seconds, and idles each round so
        // the result Glide posts back to the main thread gets delivered.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        if (view.getDrawable() == null) {
            fail("no image was loaded");
        }
    }

    protected GridView grid() {
        return activity.findViewById(R.id.gridView);
    }

    protected List<String> cellTitles() {
        List<String> titles = new ArrayList<>();
        // Only the cells laid out as the grid's children are read, so the list holds the cells on
        // screen, not every adapter item.
        for (int i = 0; i < grid().getChildCount(); i++) {
            titles.add(((TextView) grid().getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return titles;
    }

    protected void tapCell(int position) {
        // The position is passed as both position and id. A child index equals its adapter
        // position only while the grid is scrolled to the top.
        grid().performItemClick(grid().getChildAt(position), position, position);
        idle();
    }

    protected void drawerItem(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected void menuItem(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }
}
