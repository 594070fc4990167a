/*
 * Builds the grid's cells from two lists read by the same position: the adapter's own items are
 * page file names, each loaded by Glide from the assets prefix string plus the name, and the
 * titles list supplies the text under it. A cell passed back by the grid is reused; otherwise a
 * new one is inflated.
 */
package com.ralrifen.grlwallpapers.mygridadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrifen.grlwallpapers.R;

import java.util.ArrayList;

/**
 * One grid cell per page: the page's wallpaper from assets and its title.
 */
public class GridViewAdapter extends ArrayAdapter<String> {
    private final int layoutResourceId;
    private final ArrayList<String> titles;

    /**
     * Only pages goes to the superclass, so getCount and getItem follow pages. Titles must have at
     * least as many entries as pages, or titles.get throws for the later cells.
     */
    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<String> titles, ArrayList<String> pages) {
        super(context, layoutResourceId, pages);
        this.layoutResourceId = layoutResourceId;
        this.titles = titles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            // The inflated layout must hold the views with ids text and image, which are looked up
            // on every call.
            cell = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ((TextView) cell.findViewById(R.id.text)).setText(titles.get(position));
        // The image is set again even on a reused cell, so a recycled view never keeps the
        // previous position's picture.
        Glide.with(getContext())
                .load(getContext().getString(R.string.my_pages_from_assest) + getItem(position))
                .into((ImageView) cell.findViewById(R.id.image));
        return cell;
    }
}
