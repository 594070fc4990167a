/*
 * Tests the pager opened from a grid cell: its tabs and shown page, the thread it starts, the
 * heart toggle for favourites, downloads under each permission answer, and setting a wallpaper.
 * Permission requests are answered by passing a result to onRequestPermissionsResult. Saved or set
 * bitmaps are checked by sampling the centre pixel against each asset's colour.
 */
package com.ralrifen.grlwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrifen.grlwallpapers.myallfragments.BookPageFragment;
import com.ralrifen.grlwallpapers.sessionmanager.Globals;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MainFragmentTest extends AppTestBase {
    // the colours of assets/wallpapers/wall4.jpg and wall5.jpg
    private static final int WALL4 = 0xFDD835;
    /**
     * Only the red, green and blue parts are compared in assertColour, so no alpha byte is given.
     */
    private static final int WALL5 = 0x8E24AA;

    private ViewPager pager() {
        return activity.findViewById(R.id.viewPager_kalma);
    }

    private List<TextView> tabs() {
        // The strip's first child is the row holding the tabs, one TextView per page in page
        // order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        List<TextView> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add((TextView) strip.getChildAt(i));
        }
        return tabs;
    }

    private void answerPermission(int result) {
        // Takes the last request Robolectric recorded, so the code under test must have made one
        // before this is called.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Checks that the pending request asks for write access to external storage before
        // answering it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Delivers one result for the single requested permission to the activity, as the system
        // would after the user's answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    /** The threads now running MainFragment's code: its once-a-minute ad timers. */
    private static List<Thread> adTimers() {
        List<Thread> timers = new ArrayList<>();
        // Scans every live thread's stack. A thread is counted when any of its frames belongs to a
        // class whose name starts with MainFragment's, inner classes included.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.ralrifen.grlwallpapers.myallfragments.MainFragment")) {
                    timers.add(thread.getKey());
                    // Stops at the first match so a thread with several matching frames is listed
                    // only once.
                    break;
                }
            }
        }
        return timers;
    }

    private static void assertColour(int expected, Bitmap bitmap) {
        // Only the centre pixel is sampled, so the image needs the expected colour only at its
        // middle.
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel may be off by up to 7, for example a red of 250 passes against 253 while
        // 245 fails. The failure message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(actual) - Color.red(expected)) < 8
                && Math.abs(Color.green(actual) - Color.green(expected)) < 8
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 8);
    }

    @Test
    public void tappedCellOpensThePagerAtItsPageWithTabs() throws Exception {
        launch(false);
        tapCell(2);
        // The pager opens at the tapped position. Its tab titles ("image 3") differ from the
        // grid's cell titles.
        assertEquals(2, pager().getCurrentItem());
        assertEquals(6, tabs().size());
        assertEquals("image 3", tabs().get(2).getText().toString());
        assertTrue(tabs().get(2).isSelected());
        // Only the shown page's fragment is resumed, so this checks and waits on the visible page
        // alone.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof BookPageFragment && page.isResumed()) {
                assertEquals("wall3.jpg", page.getArguments().getString("page"));
                waitForImage((ImageView) page.getView().findViewById(R.id.page_image));
            }
        }

        // A page change in code moves the mark through the page listener; a tab click moves the
        // pager.
        pager().setCurrentItem(3);
        idle();
        assertTrue(tabs().get(3).isSelected());
        tabs().get(5).performClick();
        idle();
        assertEquals(5, pager().getCurrentItem());
        assertTrue(tabs().get(5).isSelected());
    }

    @Test
    public void leavingThePagerStopsItsAdTimer() throws Exception {
        launch(false);
        // Threads already running are removed from the later list, so only threads started by
        // opening the pager remain.
        List<Thread> before = adTimers();
        tapCell(2);
        List<Thread> timers = adTimers();
        timers.removeAll(before);
        // Opening the pager starts exactly one such thread.
        assertEquals(1, timers.size());
        activity.onBackPressed();
        idle();
        // Waits up to two seconds for the thread to end after leaving the pager before checking
        // that it is gone.
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void heartAddsThePageToTheFavouritesGrid() {
        launch(false);
        tapCell(1);
        menuItem(R.id.heart);
        // The toast confirms the add. Back and the favourites item then show the page's file,
        // wall2.jpg.
        assertEquals("Add to favorite", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        idle();
        drawerItem(R.id.nav_fav);
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals("wall2.jpg", grid().getAdapter().getItem(0));
    }

    @Test
    public void secondHeartRemovesThePage() {
        launch(false);
        tapCell(1);
        menuItem(R.id.heart);
        // The second tap toggles the page off again, so favourites end up empty and the favourites
        // grid gets no adapter.
        menuItem(R.id.heart);
        assertEquals("Remove from favorite", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        idle();
        drawerItem(R.id.nav_fav);
        assertNull(grid().getAdapter());
    }

    @Test
    public void favouriteRemovedInTheFavouritesPagerLeavesItsGridAndPager() {
        launch(false);
        Globals.setImagesArrayList(activity, new ArrayList<>(Arrays.asList("wall4.jpg", "wall2.jpg")));
        drawerItem(R.id.nav_fav);
        // Opens the second favourite, wall2.jpg, and removes it; after back, the grid holds one
        // entry.
        tapCell(1);
        menuItem(R.id.heart);
        activity.onBackPressed();
        idle();
        assertEquals(1, grid().getAdapter().getCount());
        tapCell(0);
        // Removes the last favourite from inside its pager; after recreate, the pager is rebuilt
        // from the now empty list.
        menuItem(R.id.heart);
        activity.recreate();
        idle();
        // recreate makes a new activity instance; it is read from HomeActivity's static context
        // field, since the old reference points to the destroyed one.
        activity = HomeActivity.context;
        assertEquals(0, pager().getAdapter().getCount());
    }

    @Test
    public void grantedDownloadSavesTheCurrentPage() throws Exception {
        launch(false);
        tapCell(3);
        // Download first asks for storage permission. Once granted, the current page, wall4.jpg
        // for cell 3, is written under Pictures/saved_images.
        menuItem(R.id.download);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("downloading...", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "saved_images").listFiles();
        assertEquals(1, saved.length);
        // The saved file is named Image- followed by digits and .jpg, and it holds the current
        // page's picture.
        assertTrue(saved[0].getName().matches("Image-\\d+\\.jpg"));
        assertColour(WALL4, BitmapFactory.decodeStream(new FileInputStream(saved[0])));
    }

    @Test
    public void downloadThatCannotBeWrittenSaysSo() throws Exception {
        launch(false);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file named saved_images takes the folder's place, so writing the image fails and
        // the failure toast is shown.
        new File(pictures, "saved_images").createNewFile();
        tapCell(3);
        menuItem(R.id.download);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("image download failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedDownloadExplainsAndOpensSettingsWhenTheSystemWillNotAskAgain() {
        launch(false);
        tapCell(3);
        menuItem(R.id.download);
        // The shadow reports no rationale by default, the case the test treats as the system no
        // longer asking. The dialog's positive button then opens this app's details settings.
        answerPermission(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.ralrifen.grlwallpapers"), settings.getData());
    }

    @Test
    public void refusedDownloadExplainsAndAsksAgainWhenTheSystemMay() {
        launch(false);
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        tapCell(3);
        menuItem(R.id.download);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        answerPermission(PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A different request object proves that a second request was made.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void homeScreenChoiceSetsTheCurrentPageAsWallpaper() {
        launch(false);
        tapCell(4);
        menuItem(R.id.set_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 0 of the dialog's list is the home screen.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        idle();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        assertColour(WALL5, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Only the system wallpaper is set; the lock screen one stays unset.
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK));
    }
}
