/*
 * Shows the app's wallpapers in a swipeable pager with a tab strip, either every page listed in
 * HomeActivity.novelModel or only the file names saved as favourites, chosen by the flag passed to
 * newInstance. The options menu toggles the current page as a favourite, downloads it to the
 * public Pictures folder, or opens a dialog to set it as wallpaper, and the download and wallpaper
 * actions wait for an interstitial ad to close when one is loaded. The lifecycle order matters:
 * onCreate reads the arguments, onViewCreated finds the views, and onActivityCreated fills the
 * lists, binds the adapter and starts a background thread that offers an ad every minute.
 * statusThread is shared by that thread and the lifecycle callbacks, and the favourites list is
 * written back through Globals on each toggle and in onDetach.
 */
package com.ralrifen.grlwallpapers.myallfragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralrifen.grlwallpapers.HomeActivity;
import com.ralrifen.grlwallpapers.R;
import com.ralrifen.grlwallpapers.mygridadapter.SwipeAdapter;
import com.ralrifen.grlwallpapers.sessionmanager.Globals;
import com.ralrifen.grlwallpapers.sessionmanager.PagerSlidingTabStrip;
import com.ralrifen.grlwallpapers.sessionmanager.WallpaperSelectDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Registers itself as the pager's page-change listener in onActivityCreated; its three page
 * callbacks do nothing.
 */
public class MainFragment extends Fragment implements ViewPager.OnPageChangeListener
{

    RtlViewPager viewPager ;
    PagerSlidingTabStrip tabsStrip;
    /**
     * File names of the pages in pager order; the pager's current item indexes this list, and each
     * name is appended to imageLoadUrl for Glide or to the wallpapers asset folder in
     * openImageInAssets.
     */
    ArrayList<String> arrayListPages;
    /**
     * One title per page, built with the same count as arrayListPages, so index i of both lists
     * describes the same page.
     */
    ArrayList<String> arrayListTitles;
    /**
     * Raw list of favourite file names; contains, add and remove compare entries by equals against
     * names taken from arrayListPages.
     */
    ArrayList arrayListSavedImages;
    /**
     * Prefix read from a string resource; setShareImage joins it with the current file name to
     * make the Glide load path.
     */
    String imageLoadUrl;
    FragmentManager fragmentManager;
    ProgressDialog mProgressDialog;
    /**
     * The host activity cast to HomeActivity, used as the context for Toasts, Globals and the
     * adapter.
     */
    HomeActivity context;
    RelativeLayout layoutViewPager;
    TextView textViewSetAsWallpaper;
    RelativeLayout saveimageLayout;
    View apnaview;

    LinearLayout layoutShare, layoutPreview, layoutFavourite, layoutDownload, layoutSetAsWallpaper;
    static RelativeLayout relativeLayout, relativeLayout1;
    /**
     * Set once in onCreate from the arguments: false lists every page, true lists only favourites.
     */
    boolean isFavouriteButtonPressed;
    boolean isPreviewIconIsClicked = false;
    /**
     * Set in setShareImage and onActivityCreated respectively, and joined into the share file
     * path.
     */
    String directory, extension;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.link_fragment,container,false);
        // Raised here as well as in onResume, so the ad loop is allowed to show ads as soon as a
        // view exists.
        statusThread = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        //initialize layout
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view just built in onCreateView, because onViewCreated runs only
        // after that view has been returned.
        viewPager = getView().findViewById(R.id.viewPager_kalma);
        tabsStrip = getView().findViewById(R.id.tabs);
        layoutViewPager = getView().findViewById(R.id.layout_view_pager);


        textViewSetAsWallpaper = getView().findViewById(R.id.textView_set_as_wallpaper);

        saveimageLayout = getView().findViewById(R.id.all_data_tobe_saved);
    }


    // take boolean variable if its true then set favourite page otherwise set Book

    public static MainFragment newInstance(boolean isFavourite) {
        MainFragment myFragment = new MainFragment();
        Bundle bundle = new Bundle();
        // onCreate reads this same key with no fallback, so the fragment has to be built through
        // newInstance or getArguments() is null there.
        bundle.putBoolean("isFavouriteButtonPressed", isFavourite);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    /**
     * Number of pages built in onActivityCreated: the total_papers resource in the full list, or
     * the favourites count in favourites mode.
     */
    int pageCounter;
    /**
     * Built once in onActivityCreated and reused for every later loadAd call.
     */
    AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFavouriteButtonPressed = getArguments().getBoolean("isFavouriteButtonPressed");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        //create fragment required object
        super.onActivityCreated(savedInstanceState);
        // The host has to be a HomeActivity or this cast throws ClassCastException.
        context = (HomeActivity) getActivity();
        arrayListPages = new ArrayList<>();
        arrayListTitles = new ArrayList<>();
        arrayListSavedImages = new ArrayList();


        fragmentManager = getFragmentManager();

        // A dot followed by the resource text, used as the file ending of the path built in
        // setShareImage.
        extension = "." + getString(R.string.my_papers_jpg );

        // The favourites list is loaded here. The heart menu item changes it and writes it back,
        // and so does onDetach.
        arrayListSavedImages = Globals.getImagesArrayList(context);

            // Set before the branch because both modes load page images from the same place.
            imageLoadUrl = context.getString(R.string.my_pages_from_assest );
        if(!isFavouriteButtonPressed)
        {
            // The resource text has to parse as an integer, and HomeActivity.novelModel must hold
            // at least that many entries, or the loop throws.
            pageCounter = Integer.parseInt(getActivity().getString(R.string.total_papers ));
            for (int i = 0; i < pageCounter; i++)
            {
                arrayListPages.add(HomeActivity.novelModel[i].getFileName());
                // Titles count from one, so i = 0 gives "image 1" and i = 2 gives "image 3".
                arrayListTitles.add("image " + (i + 1));
            }
        }
        else {


            // Favourites mode counts the stored list so one title is made per favourite before the
            // page list is taken.
            pageCounter = Globals.getImagesArrayList(context).size() ;
            for (int i = 0; i < pageCounter; i++)
            {

                arrayListTitles.add("image " + (i + 1));
            }
            // The page list becomes the stored favourites, so page indexes here do not match
            // indexes in the full list.
            arrayListPages = Globals.getImagesArrayList(context);


        }

        // Receives both lists, so they must stay the same length and in the same order.
        final SwipeAdapter swipeAdapter = new SwipeAdapter(context,fragmentManager,arrayListPages,arrayListTitles);

        // HomeActivity.position may be past a favourites list that has shrunk since it was set.
        if(HomeActivity.position < arrayListPages.size() && arrayListSavedImages.contains(arrayListPages.get(HomeActivity.position)))
        {
        }
        // The adapter is set before the tab strip is bound and before setCurrentItem, since the
        // pager can select only pages it has; ViewPager clamps a position past the last page to
        // the last page.
        viewPager.setAdapter(swipeAdapter);
        tabsStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(HomeActivity.position);
        // Its callbacks are empty, so registering changes nothing about paging.
        viewPager.addOnPageChangeListener(this);
        adRequest = new AdRequest.Builder().build();
        // The ad is created and its first load requested now, so it may be ready when the first
        // one-minute tick comes.
        admobInterstitialAd = new InterstitialAd(getActivity());
        admobInterstitialAd.setAdUnitId(getString(R.string.my_second_interstitial_admob));
        admobInterstitialAd.loadAd(adRequest);

        // Starts the repeating ad thread; onDestroyView stops it.
        showafterSomeInterval();

    }

    /**
     * Read in onRequestPermissionsResult once storage access is granted: true goes on to
     * setDownload, false goes on to setShareImage.
     */
    boolean isDownload;
    /**
     * Makes a new background thread on each call and keeps it in thread, so onDestroyView can
     * interrupt the one now running.
     */
    public void showafterSomeInterval() {
        thread = new Thread(new Runnable() {
            public void run() {

                while (true) {


                    try {
                        // 60 * 1000 = 60000 ms, so the loop wakes once a minute and sleeps again
                        // after each post.
                        Thread.sleep(60 * 1000);

                        // The ad is handled on the thread whose looper mHandler was created on,
                        // not on this background thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // statusThread is false between onPause and onResume and after
                                // onDestroyView, so ticks that fall in those times do nothing.
                                if (statusThread == true) {
                                    if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {

                                        // Puts a listener that adds nothing on close in place of
                                        // any listener set earlier, such as the one a menu item
                                        // set.
                                        admobInterstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();

                                            }

                                        });
                                    }
                                    // Shows the ad if it is loaded, or otherwise asks for a new
                                    // load that a later tick may use.
                                    showInterstitial();


                                }

                            }


                        });


                    } catch (Exception ex) {
                        // onDestroyView interrupts the sleep; a new view starts a new thread.
                        return;
                    }


                }
            }
        });


        // Runs until an interrupt breaks the sleep, so this thread stays alive while the view
        // does.
        thread.start();
    }


    Thread thread;
    /**
     * A loaded ad is shown and the next load is asked for 1000 * 8 = 8000 ms later; an ad that is
     * not loaded only gets a new load request.
     */
    public void showInterstitial() {
        if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
            // The Handler is made on the calling thread, which here is the thread that runs the
            // menu clicks and mHandler posts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    admobInterstitialAd.loadAd(adRequest);
                }
            }, 1000 * 8);
        } else {
            admobInterstitialAd.loadAd(adRequest);

        }
    }

    // admob interstitial ads
    public InterstitialAd admobInterstitialAd;


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The flag drops before the interrupt, so a tick already posted to mHandler finds it false
        // and shows nothing.
        statusThread = false;
        thread.interrupt();
    }

    /**
     * Gate on ads, written by onCreateView, onResume, onPause and onDestroyView and read inside
     * the posted Runnable.
     */
    boolean statusThread;
    @Override
    public void onResume() {
        super.onResume();
        // Lets the ad loop show ads again once the fragment is back in the foreground.
        statusThread = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ads while the fragment is not in the foreground; the thread keeps sleeping and
        // waking.
        statusThread = false;

    }
    @Override
    public void onDetach()
    {
        super.onDetach();
        // Stores the app name as the book directory through Globals.
        Globals.setBookDirectory(context,context.getString(R.string.app_name ));
        // The position is saved only in the full list, because a favourites index points at a
        // different page there.
        if(!isFavouriteButtonPressed)
        Globals.setCurrentPosition(context,viewPager.getCurrentItem());
        // Writes back the favourites list, which may have been changed by the heart menu item
        // since it was loaded.
        Globals.setImagesArrayList(context,arrayListSavedImages);
    }
    /**
     * Full path of the share file: external storage root, then /Pictures/<app name>/, then the
     * timestamped name and extension.
     */
    String fileplace;


    /**
     * Shows a progress dialog that the user cannot cancel, builds a timestamped file path and a
     * share message with the app's store link, creates the folder, and asks Glide for the current
     * page as a Bitmap; the listener dismisses the dialog if the load fails.
     */
    private void setShareImage()
    {

        mProgressDialog = new ProgressDialog(getActivity());//for Progress bar

        mProgressDialog.setMessage ("Loading....");
        mProgressDialog.setIndeterminate (false);
        mProgressDialog.setCancelable (false);
        mProgressDialog.show();

        // The pattern is year, month, day, hour, minute and second joined by underscores, so names
        // made in different seconds differ; Locale.US keeps the digits ASCII whatever the device
        // language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        Date date = new Date();
        String filename = (getString(R.string.app_name) + dateFormat.format(date));
        directory = "/Pictures/"+getResources().getString(R.string.app_name)+"/";
        fileplace = Environment.getExternalStorageDirectory() + directory + filename + extension;
        final String message = getString(R.string.info_for_my_users) + " " + getString(R.string.app_name) + " " +
                "app by https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();

        // Names the same folder that fileplace points into, so the folder is created before
        // anything is written there.
        File dir = new File(Environment.getExternalStorageDirectory() + directory);
        if (!dir.exists())
        {
            dir.mkdir();
        }
        // Glide runs with the application context, so the request is not bound to this fragment's
        // lifecycle, and submit() starts the load off the calling thread.
        Glide.with(getActivity().getApplicationContext()).asBitmap()
                .load(imageLoadUrl+ arrayListPages.get(viewPager.getCurrentItem()))
                .listener(new RequestListener<Bitmap>()
                {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                    {
                        if(mProgressDialog!=null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }

                        // Returning false lets Glide go on with its own failure handling; true
                        // would mark the failure as handled here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                    {
                        return false;
                    }
                }).submit();

    }

    /**
     * Shows a toast, then decodes and writes the image on the calling thread before returning.
     */
    public void setDownload()
    {
        Toast.makeText(context, "downloading...", Toast.LENGTH_SHORT).show();
        saveFinalImage();
    }
    /**
     * Any dialog still held under the "wallselectdialog" tag is removed first, and a new one is
     * made either way with the current page's bitmap and shown under the same tag, so the next
     * call can find it.
     */
    public void setWallpaper(View view)
    {

        WallpaperSelectDialog wallpaperSelectDialog = (WallpaperSelectDialog)getFragmentManager().findFragmentByTag("wallselectdialog");
        if(wallpaperSelectDialog!=null)
        {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getFragmentManager().beginTransaction().remove(wallpaperSelectDialog).commitAllowingStateLoss();
           wallpaperSelectDialog = new WallpaperSelectDialog(getActivity() ,
                    openImageInAssets(arrayListPages.get(viewPager.getCurrentItem())),view);
        }
        else
        {
            wallpaperSelectDialog = new WallpaperSelectDialog(getActivity() ,
                    openImageInAssets(arrayListPages.get(viewPager.getCurrentItem())),view);
        }
        wallpaperSelectDialog.show(getFragmentManager(),"wallselectdialog");
    }
    /**
     * Created when the fragment object is constructed, so it posts to that thread's looper; the ad
     * loop relies on it.
     */
    Handler mHandler  = new Handler();

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * True on API 23 (M) and above, where storage access has to be asked for at run time.
     */
    public boolean isRunTimPermissionNeeded()
    {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * The one request code shared by the download and share requests; isDownload tells the two
     * apart when the result arrives.
     */
    final int downloadStorageRequest =0;

    String fulldescPerm;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] storagePermission, int[] grantResults)
    {
        // Only request code 0 is handled; other codes reach no case and are ignored.
        switch (requestCode)
        {
            case downloadStorageRequest:
                // An empty or null grantResults matches neither branch, so nothing follows when
                // the request is cut off.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    if(isDownload)
                    {
                        setDownload();
                    }
                    else
                    {
                        setShareImage();
                    }

                }
                else if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED )
                {
                    // A false rationale after a denial means the system will not show the prompt
                    // again, so the dialog sends the user to the app's settings page.
                    if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE") == false) {
                        fulldescPerm = getResources().getString(R.string.storage_explanation_1) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.storage_explanation_2);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(fulldescPerm)

                                .setTitle(R.string.storage_required_title)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // User clicked OK button
                                        Intent i = new Intent();
                                        // Opens this app's details screen in system settings,
                                        // where storage access can be switched on by hand.
                                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        i.addCategory(Intent.CATEGORY_DEFAULT);
                                        i.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                        // These flags keep the settings screen out of the back
                                        // stack and the recent apps list.
                                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        startActivity(i);

                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // User cancelled the dialog
                                    }
                                });
// Create the AlertDialog object and show it
                        builder.create().show();

                    }else {

                        // Here the user can still be asked, so the dialog explains the need and
                        // asks again.
                        fulldescPerm = getResources().getString(R.string.storage_explanation_1) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.storage_explanation_2);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(fulldescPerm)
                                .setTitle(R.string.storage_required_title)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, downloadStorageRequest);

                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User cancelled the dialog


                                    }
                                });
// Create the AlertDialog object and show it
                        builder.create().show();
                    }

                }


                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is inflated before findItem; heart, download and set_wallpaper must be in
        // menu_main or the listeners below are set on null.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemFavourite = menu.findItem(R.id.heart);
        MenuItem itemDownload = menu.findItem(R.id.download);
        MenuItem itemSetWallpaper = menu.findItem(R.id.set_wallpaper);

        itemFavourite.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Toggles the current page's file name: present means removal of the first equal
                // entry, absent means it is appended.
                if (arrayListSavedImages.contains(arrayListPages.get(viewPager.getCurrentItem())))

                {
                    arrayListSavedImages.remove(arrayListPages.get(viewPager.getCurrentItem()));
                    Toast.makeText(context, "Remove from favorite", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    arrayListSavedImages.add(arrayListPages.get(viewPager.getCurrentItem()));
                    Toast.makeText(context, "Add to favorite", Toast.LENGTH_SHORT).show();


                }
                // Saved at once, so the change holds even if onDetach never runs.
                Globals.setImagesArrayList(context,arrayListSavedImages);

                return true;
            }
        });

        itemDownload.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {

                // With an ad loaded, the download waits until the ad is closed; without one it
                // runs at once and showInterstitial below only asks for a new load.
                if (admobInterstitialAd != null && admobInterstitialAd.isLoaded())
                {


                    admobInterstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed()
                        {
                            super.onAdClosed();
                            if (!isRunTimPermissionNeeded())
                            {
                                setDownload();
                            }
                            else
                            {
                                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, downloadStorageRequest);
                                // The permission result arrives later through
                                // onRequestPermissionsResult, so the flag is set before that
                                // callback reads it.
                                isDownload = true;
                            }



                        }

                    });
                }

                else
                {
                    if (!isRunTimPermissionNeeded())
                    {
                        setDownload();
                    }
                    else
                    {
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, downloadStorageRequest);
                        isDownload = true;
                    }
                }
                // Shows the ad whose close listener was just set, or asks for a load when none was
                // ready.
                showInterstitial();

                return true;
            }
        });

        itemSetWallpaper.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Same pattern as download: with an ad loaded, the dialog opens only after the ad
                // closes.
                if(admobInterstitialAd!=null && admobInterstitialAd.isLoaded())
                {

                    admobInterstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed()
                        {
                            super.onAdClosed();
                            // getView() is read when the ad closes, not when the item was clicked.
                            setWallpaper(getView());

                        }

                    });
                }
                else
                {
                    setWallpaper(getView());

                }
                showInterstitial();
                return true;
            }
        });
    }


    /**
     * Opens assets/wallpapers/<bookmark> through HomeActivity.context and decodes it to a Bitmap;
     * an IOException on open leaves the result null, and the stream is closed in finally on both
     * paths.
     */
    protected Bitmap openImageInAssets(String bookmark)
    {
        AssetManager mngr = HomeActivity.context.getAssets();
        InputStream in = null;
        Bitmap bitmap = null;
        try
        {
            in = mngr.open("wallpapers/" + bookmark);

            if (in != null)
            {
                bitmap = BitmapFactory.decodeStream(in);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Text after the last dot, so "a.b.png" gives "png"; a name with no dot gives the
                // whole name, since lastIndexOf returns -1 and -1 + 1 = 0.
                String imageType = bookmark.substring(bookmark.lastIndexOf('.') + 1);

                if (imageType.equalsIgnoreCase("png"))
                {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                }
                else if (imageType.equalsIgnoreCase("jpg")
                        || imageType.equalsIgnoreCase("jpeg"))
                {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                }
                String encodedImage = "data:image/png;base64,"
                        + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }

        }
        catch (IOException e)
        {

            e.printStackTrace();
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes the asset, re-encodes it as JPEG at quality 100, writes it to
     * saveLocation/picture_name, and returns the file's absolute path, or an empty string when
     * writing throws IOException.
     */
    private String saveToSDCard(String bookmark, String picture_name, File saveLocation)
    {
        StringBuffer buffer = new StringBuffer();
        Bitmap bitmap = openImageInAssets(bookmark);
        File file = new File(saveLocation, picture_name);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();

        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(b);
            fos.flush();
            fos.close();
            buffer.append(file.getAbsolutePath());

            // Runs only after the file has been written and closed, so the scan sees the finished
            // file.
            startMediaScanner(saveLocation);

        } catch (IOException e)
        {
        }
        return buffer.toString();
    }

    private void startMediaScanner(File saveLocation)
    {
        MediaScannerConnection.MediaScannerConnectionClient mediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient()
        {
            public void onMediaScannerConnected()
            {
            }

            public void onScanCompleted(String path, Uri uri) {
            }
        };


        MediaScannerConnection.scanFile(
                context, new String[]
                        {saveLocation.getAbsolutePath()}, new String[]
                        {"image/*"}, mediaScannerConnectionClient);
    }


    /**
     * Decodes the current page straight from the assets, writes it with SaveImage, and returns the
     * same bitmap.
     */
    public Bitmap saveFinalImage()
    {
        BookPageFragment.layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = openImageInAssets(arrayListPages.get(viewPager.getCurrentItem()));
        SaveImage(bitmap);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into Pictures/saved_images; on any exception it
     * shows a failure toast and returns, and otherwise the success toast appears once the media
     * scanner reports the file.
     */
    private void SaveImage(Bitmap finalBitmap)
    {

        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/saved_images");
        // mkdirs also creates missing parent folders; it returns false when the folder already
        // exists, and that result is not checked.
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // nextInt(10000) gives 0 to 9999, so a draw of 42 gives Image-42.jpg, and if that file
        // exists the loop below tries Image-43.jpg next.
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        // A name already taken moves on to the next number, so no earlier download is replaced.
        while (file.exists())
            file = new File(myDir, "Image-" + (++n) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "image download failed!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Scanning the new file makes it show up in gallery apps; the success toast waits for this
        // callback.
        MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Toast.makeText(context, "image downloaded successfully!", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Empty, like the other page callbacks; page changes update no state here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Writes nothing into outState, so this fragment adds no saved state of its own.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
