/*
 * Main screen: a two-page ViewPager with custom tab views, a banner ad, an interstitial ad shown
 * as soon as it loads, and push notification setup through OneSignal. Clicks on the custom tab
 * views write the target page to CURRENT_PAGE through activateTabCategories or activateTabGroups
 * and then move the pager to it, while selection through the TabLayout moves the pager directly.
 * The options menu shares or opens the store listing, and the floating button opens AddGroupLink.
 * Back press shows a rating dialog whose No button is what finishes the activity.
 */
package nortador.com.mygroupsza.Activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import nortador.com.mygroupsza.Adapters.ViewPagerAdapter;
import nortador.com.mygroupsza.Fragments.CategoriesFragment;
import nortador.com.mygroupsza.Fragments.GroupsFragment;
import nortador.com.mygroupsza.Functions.ConnectionHandler;
import nortador.com.mygroupsza.R;
import nortador.com.mygroupsza.models.Category;
import nortador.com.mygroupsza.models.Group;

public class MainActivity extends AppCompatActivity {

    public List<Category> categoriesList;
    public ViewPagerAdapter viewPagerAdapter;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public View tab_one, tab_two;
    public ViewPager viewPager;
    public GroupsFragment groupsFragment;
    public CategoriesFragment categoriesFragment;
    /**
     * Target pager page for tab clicks, 0 for categories and 1 for groups; it is set just before
     * each setCurrentItem call that reads it.
     */
    public int CURRENT_PAGE = 0;
    public RecyclerView.Adapter groupsRecyclerAdapter, categoryRecyclerAdapter;
    public ConnectionHandler connectionHandler;
    public List<Group> groupsList;
    public int mCurrentSelectedScreen = 0, mNextSelectedScreen = 0,
            SWIPE_REFRESH_ITERATION= 3;

    //Ad Views to display Admob Adds
    private AdView adView1;

    /**
     * Full-screen ad, loaded once in onCreate and shown by its own listener.
     */
    private InterstitialAd interstitialAd;
    public FloatingActionButton addLinkButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.main_tab);
        viewPager = (ViewPager) findViewById(R.id.main_viewPager);
        addLinkButton = (FloatingActionButton) findViewById(R.id.main_create_content);
        categoriesFragment = new CategoriesFragment();
        groupsFragment = new GroupsFragment();
        connectionHandler = new ConnectionHandler(this);
        groupsList = new ArrayList<>();
        categoriesList = new ArrayList<>();

        //Initialize the Admob Ad
        adView1 = (AdView) findViewById(R.id.adView1);
        AdRequest request = new AdRequest.Builder().build();
        adView1.loadAd(request);
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the adinterstitial string resource.
        interstitialAd.setAdUnitId(getResources().getString(R.string.adinterstitial));
        AdRequest adrequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adrequest);
        // The interstitial appears as soon as it finishes loading, so it covers the screen right
        // after each load instead of at a chosen moment; isLoaded guards the show call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Notifications that arrive while the app is in front show in the notification shade, and
        // the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        // The tabs set up below are rebuilt from this adapter's pages.
        viewPagerAdapter = new ViewPagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(viewPagerAdapter);
        tab_one = getLayoutInflater().inflate(R.layout.tab_category_layout, null);
        // Custom tab views are added by index, so tab_one is page 0 and tab_two page 1, matching
        // the CURRENT_PAGE values.
        tabLayout.addTab(tabLayout.newTab().setCustomView(tab_one), 0);

        tab_two = getLayoutInflater().inflate(R.layout.tab_group_layout, null);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tab_two), 1);
        tab_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.activateTabCategories();
                viewPager.setCurrentItem(CURRENT_PAGE);

            }
        });

        tab_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.activateTabGroups();
                viewPager.setCurrentItem(CURRENT_PAGE);
            }
        });
        tabLayout.setTabTextColors(ContextCompat.getColorStateList(this, R.color.colorWhite));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorWhite));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setTabsFromPagerAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Both calls above rebuild the tabs from the adapter, so the custom tab views go back on.
        tabLayout.getTabAt(0).setCustomView(tab_one);
        tabLayout.getTabAt(1).setCustomView(tab_two);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Selecting a tab through the TabLayout moves the pager to that tab's position directly
        // and leaves CURRENT_PAGE unchanged.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab only shows a Toast with the tab's text.
                Toast.makeText(MainActivity.this, "tabReSelected:  " + tab.getText(), Toast.LENGTH_SHORT).show();
            }
        });
        // setOnClickListener replaces the listeners set above on the same views.
        tab_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the page first so setCurrentItem reads the new value; categories is page 0.
                MainActivity.this.activateTabCategories();
                viewPager.setCurrentItem(CURRENT_PAGE);

            }

        });
        tab_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Groups is page 1, set before the pager moves.
                MainActivity.this.activateTabGroups();
                viewPager.setCurrentItem(CURRENT_PAGE);
            }
        });

        addLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AddGroupLink on top of this screen, which stays in the back stack.
                Intent intent = new Intent(MainActivity.this, AddGroupLink.class);
                startActivity(intent);
            }
        });

        // Applies the slide animations to the transition into the main screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
    /**
     * Only sets CURRENT_PAGE; the caller must call setCurrentItem afterwards for the page to
     * change.
     */
    private void activateTabGroups() {
        CURRENT_PAGE = 1;
    }
    private void activateTabCategories() {
        CURRENT_PAGE = 0;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent shareIntent;
        Uri myUri;
        // Handles the share and rate items; any other item falls through to the superclass.
        switch (item.getItemId()) {

            case R.id.share:
                // Sends plain text holding the store listing link for a fixed package id, with a
                // subject line, through ACTION_SEND.
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download this App Now " + "https://play.google.com/store/apps/details?id=" + "com.bongogroups.myapp");
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Group Links");
                startActivity(shareIntent);
                return true;


            case R.id.rate:
                // Opens the store listing for the fixed package id in the link with ACTION_VIEW.
                myUri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.bongogroups.myapp");
                startActivity(new Intent(Intent.ACTION_VIEW, myUri));
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only opens this dialog and the activity
        // closes only through the No button.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        String app_name = "Group Links";
        alertDialogBuilder
                .setTitle(app_name);

        alertDialogBuilder
                .setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder
                .setMessage("Can you Rate us Please?");
        // Rate App is the negative button and No the positive one; the labels, not the button
        // roles, carry the meaning.
        alertDialogBuilder.setNegativeButton("Rate App",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Uses this app's own package name, which is logged at error level before
                        // the store is opened.
                        String playstoreurl = MainActivity.this.getPackageName();
                        Log.e("package:", playstoreurl);
                        try {
                            // Tries the store app's market scheme first; if no app handles it, the
                            // ActivityNotFoundException sends the user to the store web page for
                            // the same package instead.
                            MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + playstoreurl)));

                        } catch (ActivityNotFoundException anfe) {
                            MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id=" + playstoreurl)));
                        }
                    }
                });


        alertDialogBuilder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only this button finishes the activity; closing the dialog any other way leaves
                // the screen open.
                MainActivity.this.finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
