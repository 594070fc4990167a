/*
 * Stores and reads the app's settings in one private SharedPreferences file, which is reopened on
 * every call so that the class itself holds no state. Writes use apply(), which updates memory at
 * once and saves to disk in the background. The image list is kept as a single comma-joined
 * string.
 */
package com.ralrifen.grlwallpapers.sessionmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's saved settings and lists, kept in SharedPreferences.
 */
public class Globals {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("grlwallpapers", Context.MODE_PRIVATE);
    }

    public static boolean isNightOn(Context context) {
        // Returns false until the key has been written.
        return getPreferences(context).getBoolean("isNightOn", false);
    }

    public static String getBookDirectory(Context context) {
        return getPreferences(context).getString("bookDirectory", "");
    }

    public static void setBookDirectory(Context context, String directory) {
        getPreferences(context).edit().putString("bookDirectory", directory).apply();
    }

    public static void setCurrentPosition(Context context, int position) {
        getPreferences(context).edit().putInt("currentPosition", position).apply();
    }

    /**
     * The favourite wallpapers' file names, in the order they were added; empty when none.
     */
    public static ArrayList<String> getImagesArrayList(Context context) {
        String images = getPreferences(context).getString("savedImages", "");
        ArrayList<String> list = new ArrayList<>();
        // Without this check, splitting "" would give a list with one empty name. With the check,
        // "a.png,b.png" gives [a.png, b.png].
        if (!images.equals("")) {
            list.addAll(Arrays.asList(images.split(",")));
        }
        return list;
    }

    public static void setImagesArrayList(Context context, ArrayList images) {
        // An empty list is joined to "", which reads back as an empty list.
        getPreferences(context).edit().putString("savedImages", TextUtils.join(",", images)).apply();
    }
}
