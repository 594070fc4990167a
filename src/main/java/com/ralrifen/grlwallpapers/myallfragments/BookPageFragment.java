package com.ralrifen.grlwallpapers.myallfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ralrifen.grlwallpapers.R;

/**
 * One page of the wallpaper pager, showing its wallpaper from assets.
 */
public class BookPageFragment extends Fragment {
    // The layout of the page whose view was made last; MainFragment.saveFinalImage uses it.
    public static View layout;

    public static BookPageFragment newInstance(String page) {
        BookPageFragment fragment = new BookPageFragment();
        Bundle args = new Bundle();
        args.putString("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_book_page, container, false);
        Glide.with(this)
                .load(getString(R.string.my_pages_from_assest) + getArguments().getString("page"))
                .into((ImageView) layout.findViewById(R.id.page_image));
        return layout;
    }
}
