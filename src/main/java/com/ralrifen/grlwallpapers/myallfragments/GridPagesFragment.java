/*
 * Shows wallpapers as a grid and opens MainFragment when a cell is tapped. The flag passed to
 * newInstance picks the source: all wallpapers from HomeActivity.novelModel, counted by the
 * total_papers string resource, or the saved image list from Globals. Lifecycle order matters:
 * onCreate reads the flag, onCreateView finds the views, onViewCreated creates empty lists, and
 * onActivityCreated fills the lists and attaches the adapter. State is shared through static
 * HomeActivity members: fragment, context, novelModel and position.
 */
package com.ralrifen.grlwallpapers.myallfragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralrifen.grlwallpapers.HomeActivity;
import com.ralrifen.grlwallpapers.R;
import com.ralrifen.grlwallpapers.mygridadapter.GridViewAdapter;
import com.ralrifen.grlwallpapers.sessionmanager.Globals;

import java.util.ArrayList;

public class GridPagesFragment extends Fragment implements View.OnClickListener{

    private GridView gridView;
    private GridViewAdapter gridAdapter;
    /**
     * Chosen at creation. It selects which source fills the lists, and it is passed on to
     * MainFragment when a cell is tapped.
     */
    boolean isFavouriteButtonPressed;
    /**
     * File name for each grid cell. Index i lines up with index i of arrayListTitles.
     */
    ArrayList<String> arrayListPages;
    ArrayList<String> arrayListTitles;
    TextView textViewLastReading;
    LinearLayout adContainer;
    AdView admobBanner;
    /**
     * Number of cells to build in onActivityCreated.
     */
    int pageCounter;
    AdRequest adRequest;

    //newInstance constructor for creating fragment with arguments
    public static GridPagesFragment newInstance(boolean isFavouriteButtonPressed) {
        GridPagesFragment fragmentFirst = new GridPagesFragment();
        Bundle args = new Bundle();
        // Keeping the flag in the arguments bundle lets onCreate read it back, including when the
        // fragment is recreated.
        args.putBoolean("isFavouriteButtonPressed",isFavouriteButtonPressed);
        fragmentFirst.setArguments(args);
        // Records the new instance in a static field of HomeActivity before it is even attached.
        HomeActivity.fragment = fragmentFirst;
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only works for instances made through newInstance, since otherwise no arguments bundle
        // was set.
        isFavouriteButtonPressed = getArguments().getBoolean("isFavouriteButtonPressed");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_pages, container, false);
        gridView = rootView.findViewById(R.id.gridView);
        adContainer = rootView.findViewById(R.id.layout_banner);
        admobBanner = rootView.findViewById(R.id.adView);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Each new view starts with fresh empty lists, so filling them in onActivityCreated never
        // adds to old entries.
        arrayListPages = new ArrayList<>();
        arrayListTitles = new ArrayList<>();


        Log.e("onViewCreated","onViewCreated");
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        Log.e("onActivityCreated","onActivityCreated");

        adRequest = new AdRequest.Builder().build();
        showAdmobBanner();


        pageCounter  = Integer.parseInt(HomeActivity.context.getString(R.string.total_papers));

        if(isFavouriteButtonPressed==false)
        {
            // With total_papers set to "12", the loop reads novelModel[0] to novelModel[11] and
            // titles them Wallpaper 1 to Wallpaper 12. novelModel must therefore hold at least
            // that many entries.
            pageCounter  = Integer.parseInt(getActivity().getString(R.string.total_papers));
            for (int i = 0; i < pageCounter; i++) {

                arrayListPages.add(HomeActivity.novelModel[i].getFileName());
                arrayListTitles.add("Wallpaper "+ (i + 1));
            }
        }
        else
        {
            arrayListPages.clear();
            // Titles are numbered from this size, and then the page list is replaced by the list
            // Globals returns.
            pageCounter  = Globals.getImagesArrayList(HomeActivity.context).size();
            for (int i = 0; i < pageCounter; i++) {

                arrayListTitles.add("Wallpaper "+ (i + 1));
            }
            arrayListPages= Globals.getImagesArrayList(HomeActivity.context);


        }

        String directory  = Globals.getBookDirectory(HomeActivity.context);
        if(!directory.equals(""))
        {

        }

        // With no pages, no adapter is attached and the grid stays empty.
        if(arrayListPages.size()>0) {
            gridAdapter = new GridViewAdapter(HomeActivity.context, R.layout.grid_item_layout, arrayListTitles, arrayListPages);
            gridView.setAdapter(gridAdapter);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Keeps the tapped index in HomeActivity.position, then opens MainFragment with
                // the same flag.
                HomeActivity.position= position;
                if(isFavouriteButtonPressed==false)
                {
                    HomeActivity.context.switchFragment(MainFragment.newInstance(false));

                }
                else
                {
                    HomeActivity.context.switchFragment(MainFragment.newInstance(true));

                }
            }
        });
    }
    public void showAdmobBanner() {


            // Relies on adRequest being built first, which onActivityCreated does before calling
            // this method.
            admobBanner.setVisibility(View.VISIBLE);
            admobBanner.loadAd(adRequest);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }



}
