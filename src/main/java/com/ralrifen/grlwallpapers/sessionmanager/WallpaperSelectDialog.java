/*
 * A dialog fragment lists three targets. The index of the tapped row picks a flag value from
 * WALLPAPER_FLAGS, and setWallpaper hands the bitmap with those flags to WallpaperManager, then
 * reports the outcome in a Snackbar anchored on the given view. The activity, bitmap and view are
 * passed to the constructor and kept for the dialog's life.
 */
package com.ralrifen.grlwallpapers.sessionmanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;

/**
 * Asks where the wallpaper goes (home screen, lock screen or both) and sets the bitmap there.
 */
public class WallpaperSelectDialog extends DialogFragment {
    /**
     * The order must match the item labels in onCreateDialog: row 0 is home, row 1 is lock, and
     * row 2 is both, as the bitwise OR of the two flags.
     */
    private static final int[] WALLPAPER_FLAGS = {WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK,
            WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK};
    private final Activity activity;
    private final Bitmap bitmap;
    private final View view;

    public WallpaperSelectDialog(Activity activity, Bitmap bitmap, View view) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.view = view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(activity)
                .setTitle("Set as wallpaper")
                .setItems(new String[]{"Home screen", "Lock screen", "Home and lock screens"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, so row 1 sets FLAG_LOCK.
                        setWallpaper(WALLPAPER_FLAGS[which]);
                    }
                })
                .create();
    }

    private void setWallpaper(int which) {
        try {
            // A null crop rectangle uses the whole bitmap, and true allows the wallpaper to be
            // backed up. This overload, which takes target flags, needs API level 24.
            WallpaperManager.getInstance(activity).setBitmap(bitmap, null, true, which);
            Snackbar.make(view, "Wallpaper set", Snackbar.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Only IOException is turned into a message; any other exception from setBitmap
            // propagates.
            Snackbar.make(view, "Wallpaper could not be set", Snackbar.LENGTH_SHORT).show();
        }
    }
}
