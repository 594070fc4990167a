/*
 * Shows a wallpaper grid inside a navigation-drawer activity and routes each drawer choice through
 * an interstitial ad. onCreate builds a static array of file-name models, starts loading the ad,
 * and puts a GridPagesFragment in the frame container. A drawer tap stores the item id and calls
 * showAdmobInterstital. If an ad is loaded, the action (switch grid, open the store, share) is
 * deferred to the ad's close callback; otherwise it runs at once. In both cases showInterstitial
 * follows. Back pops the back stack until one entry is left, then finishes.
 */
package com.ralrifen.grlwallpapers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.ui.AppBarConfiguration;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.ralrifen.grlwallpapers.gettersetter.NovelModel;
import com.ralrifen.grlwallpapers.myallfragments.GridPagesFragment;
import com.ralrifen.grlwallpapers.myallfragments.MainFragment;
import com.ralrifen.grlwallpapers.sessionmanager.Globals;

/**
 * Fragment helpers all target the R.id.frame container. Drawer clicks arrive here because onCreate
 * registers this activity as the NavigationView listener.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static HomeActivity context;
    FragmentTransaction fragmentTransaction;
    /**
     * Assigned in onCreate. Every fragment helper here dereferences it, so calling them before
     * onCreate throws a NullPointerException.
     */
    public static FragmentManager fragmentManager;
    public static Fragment fragment;

     /**
      * One entry per wallpaper, where each model's id equals its array index; the array is rebuilt
      * on each onCreate.
      */
     public static NovelModel[] novelModel;


    /**
     * Comes from the launching intent and is false when the extra is absent; it picks the
     * favourites or full grid for the first screen.
     */
    boolean isFavouriteButtonPressed;



    AdRequest adRequest;

    // Admob
    AdView admobBanner;

    private InterstitialAd admobInterstitialAd;

    boolean isHomePage;
    /**
     * Written by onNavigationItemSelected before it calls showAdmobInterstital, which switches on
     * this field rather than on a parameter.
     */
    int buttonClickId;

    /**
     * Read once from Globals.isNightOn in onCreate and not updated elsewhere in this class.
     */
    public static boolean isNightMode;


    public static int position;


    DrawerLayout drawer;
    private AppBarConfiguration mAppBarConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // The same request is reused for the first load and for every reload in showInterstitial.
        adRequest = new AdRequest.Builder().build();
        admobInterstitialAd = new InterstitialAd(this);
        admobInterstitialAd.setAdUnitId(getString(R.string.my_first_interstitial_admob));
        admobInterstitialAd.loadAd(adRequest);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        context = this;
        isNightMode = Globals.isNightOn(this);


        // read from the intent whether the favourites list was requested
        final Intent intent = getIntent();
        isFavouriteButtonPressed = intent.getBooleanExtra("isFavouriteButtonPressed",false);
        


        // to populate the array with the filenames
        novelModel = new NovelModel[Integer.parseInt(getString(R.string.total_papers))];
        // The count resource is parsed as an int, and a non-numeric value throws
        // NumberFormatException. For example, a count of "3" with extension "jpg" yields
        // wall1.jpg, wall2.jpg and wall3.jpg with ids 0, 1 and 2.
        for(int i = 0;i < Integer.parseInt(getString(R.string.total_papers));i++)
        {
            NovelModel novel = new NovelModel();
            novel.setFileName("wall"+ (i+1) +"." + getString(R.string.my_papers_jpg));
            novel.setFileSize(222);
            novel.setId(i);
            novelModel[i] = novel;
        }


        // getting the fragment manager and then passing the intent data to the grid pages fragment here
        fragmentManager = getSupportFragmentManager();
        // This first replace is put on the back stack, so the stack holds one entry while the
        // first grid is shown. onBackPressed relies on that count. A restored activity keeps its
        // restored fragments and back stack instead.
        if (savedInstanceState == null)
            switchFragment(GridPagesFragment.newInstance(isFavouriteButtonPressed));

    }



    /**
     * Adds on top of the current fragment instead of replacing it, and uses the class simple name
     * as both fragment tag and back-stack name.
     */
    public  void addFragment(Fragment fragment)
    {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame,fragment,fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();

    }

    /**
     * With no back-stack entry, Back cannot undo this add and it does not count toward
     * onBackPressed's check.
     */
    public  void addFragmentWithoutBackstack(Fragment fragment)
    {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame,fragment,fragment.getClass().getSimpleName());
        fragmentTransaction.commit();


    }

    /**
     * Every entry shares the name "Myfragment", and each call adds one entry to the count that
     * onBackPressed tests.
     */
    public void switchFragment(Fragment fragment)
    {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame,fragment,fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack("Myfragment");
        fragmentTransaction.commit();

    }

    /**
     * commitAllowingStateLoss lets the replace proceed even after the activity saved its state. No
     * tag is set here, so the fragment cannot be found by tag.
     */
    public void switchFragmentStateLoss(Fragment fragment)
    {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame,fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        try {
            fragmentTransaction.commitAllowingStateLoss();
        }
        catch (IllegalStateException ex)
        {
            // Reached only if the state-loss commit itself throws IllegalStateException.
            fragmentTransaction.commit();
        }

    }

    /**
     * Replaces without a back-stack entry, so Back returns past this change.
     */
    public void switchFragmentWithoutBackstack(Fragment fragment)
    {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame,fragment,fragment.getClass().getSimpleName());
        fragmentTransaction.commit();

    }

    /**
     * The visible change comes from popBackStack, which asynchronously reverses the most recent
     * back-stack entry. The remove only affects the instance passed in.
     */
    public void removeFrament(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentManager.popBackStack();
        fragmentTransaction.commit();

    }
    public void  onBackPressed() {
        // Example: the first grid gives a count of 1, and choosing Favourites raises it to 2. Back
        // then pops to 1, and the next Back finishes the activity instead of popping to an empty
        // frame.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            Fragment fragment = new MainFragment();
            removeFrament(fragment);
        }
    }


    /**
     * A null argument still commits, as an empty transaction.
     */
    public void removeCurrentFragment(Fragment currentFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null)
            transaction.remove(currentFragment);
        transaction.commit();
    }


    // Navigation Item Selected
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Must be stored before showAdmobInterstital runs, because that method reads this field.
        buttonClickId = item.getItemId();
        switch (item.getItemId())
        {
            case R.id.nav_home :
                showAdmobInterstital();

                break;
            case R.id.nav_fav :
                showAdmobInterstital();

                break;
            case R.id.nav_rate :
                showAdmobInterstital();

                break;
            case R.id.nav_share :
                showAdmobInterstital();

                break;
            // Items not handled here return early and leave the drawer open.
            default:
                return true;

        }

        // Runs after the action has either started or been handed to the ad's close callback.
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    public void showAdmobInterstital()
    {

        switch (buttonClickId)
        {
            case R.id.nav_home :
                // showInterstitial runs after the listener is set, while the ad still reports loaded.
                if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                    // setAdListener replaces any earlier listener, so only the latest deferred
                    // action runs when the ad closes.
                    admobInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            switchFragment(GridPagesFragment.newInstance(false));

                        }
                    });
                }
                else
                {
                    // With no loaded ad the switch happens at once, and showInterstitial below
                    // does nothing.
                    switchFragment(GridPagesFragment.newInstance(false));

                }


                // Must follow setAdListener so that closing the ad triggers the deferred switch.
                showInterstitial();
                break;
            case R.id.nav_fav :
                if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                    admobInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            switchFragment(GridPagesFragment.newInstance(true));

                        }
                    });
                }
                else
                {
                    switchFragment(GridPagesFragment.newInstance(true));

                }

                showInterstitial();
                break;
            case R.id.nav_rate :
                if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                    admobInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                // The market scheme needs a store app. If none can handle it,
                                // ActivityNotFoundException sends the user to the web store page
                                // instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
                }
                else
                {
                    String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                }

                showInterstitial();
                break;
            case R.id.nav_share :
                if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                    admobInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            // Asks that the chosen share target be cleared from this task when the
                            // task is reset.
                            shareIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                            // Add data to the intent, the receiving app will decide
                            // what to do with it.
                            shareIntent.putExtra(Intent.EXTRA_TEXT,"\n\n " +
                                    "Using: https://play.google.com/store/apps/details?id="+getPackageName());

                            // The chooser makes the user pick a target instead of using a default
                            // handler.
                            startActivity(Intent.createChooser(shareIntent, "Share link!"));
                        }
                    });
                }
                else
                {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                    // Add data to the intent, the receiving app will decide
                    // what to do with it.
                    shareIntent.putExtra(Intent.EXTRA_TEXT,"\n\n " +
                            "Using: https://play.google.com/store/apps/details?id="+getPackageName());

                    startActivity(Intent.createChooser(shareIntent, "Share link!"));

                }



                showInterstitial();
                break;
        }
    }

    public void showInterstitial() {
        // Show the ad if it's ready, then load the next one
        if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
            // Reloading right after show gives a later drawer tap a chance at a loaded ad. Until
            // it loads, isLoaded stays false and actions run without an ad.
            admobInterstitialAd.show();
            admobInterstitialAd.loadAd(adRequest);
        }
    }



}
