/*
 * Shows one place's details as three swipeable tabs: info, tips, and a third page that depends on
 * a stored subscription flag. Its data comes from the launching Intent and from place and user
 * lists held statically by the dashboard activity. onCreate wires the toolbar, pager and tabs, and
 * hands the shared lists to the hop fragment. The inner pager adapter builds each page's argument
 * Bundle from Intent extras. setDataAfterUpvote and updateTipCount only store values and patch the
 * shared list, and those values go back to the caller as the activity result when the screen
 * closes through Up or Back.
 */
package com.gardera.cityTab.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.gardera.Models.Places;
import com.gardera.Models.TipDetails;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.cityTab.Fragments.FragmentPlaceDetailsHop;
import com.gardera.cityTab.Fragments.FragmentPlaceDetailsInfo;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.proTab.Fragments.FragmentNomadProPage;
import com.gardera.tipsTab.Fragments.FragmentNomadTips;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaceDetailAct extends AppCompatActivity
{

    /**
     * Created once in onCreate and returned by the adapter as page 2 for subscribers, so the lists
     * handed to it in onCreate reach the same instance the pager shows.
     */
    private FragmentPlaceDetailsHop fragmentPlaceDetailsHop;

    private ViewPager mViewPager;
    /**
     * Static, so setFragmentHopList can replace it independently of any instance; onCreate
     * overwrites it with the dashboard's list.
     */
    private static ArrayList<Places> placesList;

    private SharedPreferencesUtil spu;

    private String UID;
    private HashMap<String, Object> upvoteMap;
    private static ArrayList<UserDetails> userDetailsList;

    /**
     * Last value passed to setDataAfterUpvote; its first two elements become the matching place's
     * upvote string, and the whole array is returned in the result Intent.
     */
    private String [] upvoteArr;
    private String placeID;

    private static String clickedCityID;
    private static Integer maxBudget;
    /**
     * Argument Bundle shared by the adapter; cases 0 and 1, and case 2 for subscribers, assign a
     * new one before filling it.
     */
    private Bundle bundle;

    private TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Launching Intent, assigned near the end of onCreate; the adapter's info pages read their
     * extras through it.
     */
    private Intent i;

    /**
     * Both stay null until updateTipCount is called, in which case the result Intent carries null
     * for these extras.
     */
    private TipDetails modifiedTipObj;
    private String operation;
    /**
     * Sets up the action bar with Up navigation, reads the user ID, takes the dashboard's shared
     * lists, then attaches the pager, its page listener and the tabs before passing the lists to
     * the hop fragment.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_detail);


       toolbar = (Toolbar) findViewById(R.id.tool_bar_main);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.details);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        spu = new SharedPreferencesUtil();
        fragmentPlaceDetailsHop = new FragmentPlaceDetailsHop();

        // Falls back to an empty string when no user ID is stored.
        UID = spu.fetchSharedPreferences(this,"PREF_USER_ID","");
        placesList = NomadDashboardActivity.placesList;
        userDetailsList = NomadDashboardActivity.nomadUserList;

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // With only three pages, a limit of 3 keeps every page attached once built, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(sectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Pages 0 and 1 always show the toolbar and tabs; page 2 hides both for
                // non-subscribers so the pro page fills the screen, and shows them for
                // subscribers.
                if(position == 0)
                {
                    toolbar.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                }

                else if(position == 1)
                {
                    toolbar.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                }
                else if(position == 2)
                {

                    // The flag is re-read on every selection, so a changed subscription affects
                    // visibility the next time page 2 is selected.
                    if(!spu.fetchSharedPreferencesBoolean(PlaceDetailAct.this,"PREF_USER_SUBSCRIPTION",false))
                    {
                        toolbar.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.GONE);

                    }
                    else
                    {
                        toolbar.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        // getTabAt(0) returns a tab here because getCount always reports three pages.
        tabLayout.getTabAt(0).select(); // select the first tab by default.

        bundle = new Bundle();
        i = getIntent();
        // The max_budget extra falls back to 1640 when the Intent does not carry it.
        fragmentPlaceDetailsHop.setPlacesList(placesList,userDetailsList, i.getStringExtra("cityID") ,i.getIntExtra("max_budget",1640));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (Up) item is handled here; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns the same result as onBackPressed: place id, upvote array, tip
                // operation and tip object.
                Intent returnIntent = new Intent();

                returnIntent.putExtra("placeID",placeID);
                returnIntent.putExtra("upvoteArr",upvoteArr);
                returnIntent.putExtra("operation", operation);
                returnIntent.putExtra("modifiedTipObj",modifiedTipObj);
                setResult(RESULT_OK,returnIntent);

                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // A non-subscriber on page 2 is sent back to page 0 instead of leaving; every other case
        // closes with the same result Intent as Up.
        if(spu.fetchSharedPreferencesBoolean(this,"PREF_USER_SUBSCRIPTION",false) == false)
        {
            if(mViewPager.getCurrentItem() == 2)
            {
                mViewPager.setCurrentItem(0);
            }
            else {
                Intent returnIntent = new Intent();

                returnIntent.putExtra("placeID", placeID);
                returnIntent.putExtra("upvoteArr", upvoteArr);
                returnIntent.putExtra("operation", operation);
                returnIntent.putExtra("modifiedTipObj",modifiedTipObj);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }

        else {
            Intent returnIntent = new Intent();

            returnIntent.putExtra("placeID", placeID);
            returnIntent.putExtra("upvoteArr", upvoteArr);
            returnIntent.putExtra("operation", operation);
            returnIntent.putExtra("modifiedTipObj",modifiedTipObj);
            setResult(RESULT_OK, returnIntent);
            finish();
        }


    }

    /**
     * Replaces the static lists; because they are static, an open PlaceDetailAct reads the new
     * lists too until its next onCreate overwrites them with the dashboard's.
     */
    public static void setFragmentHopList(ArrayList<Places> placesList_New,ArrayList<UserDetails> userDetailsList,String cityID, Integer max_budget)
    {
        placesList = placesList_New;

        PlaceDetailAct.userDetailsList = userDetailsList;
        clickedCityID = cityID;
        maxBudget = max_budget;
    }

    public void setDataAfterUpvote(String placeID, String[] upvoteArr)
    {
        // An empty list is swapped for the dashboard's list; a null list stays null and the update
        // loop below is skipped.
        if(placesList!=null && placesList.size() == 0)
        {
            placesList = NomadDashboardActivity.placesList;
        }

        // Stored even when null, so the result Intent always carries whatever was last passed in.
        this.placeID = placeID;
        this.upvoteArr =  upvoteArr;


        if(placesList != null && placeID != null && upvoteArr != null)
        {
            for (int i = 0; i < placesList.size(); i++)
            {
                if (placesList.get(i).getId().equals(placeID))
                {
                    // Every place whose id matches is updated, not just the first. For example,
                    // upvoteArr {"12","3"} gives "12,3"; an array shorter than two elements throws
                    // ArrayIndexOutOfBoundsException.
                    placesList.get(i).setUpvoteCount(upvoteArr[0] + "," + upvoteArr[1]);
                }
            }
        }

    }

    /**
     * Builds each page's fragment and tab title; FragmentPagerAdapter calls getItem only when no
     * fragment exists yet for that position.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        private SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    bundle = new Bundle();
                    // Falls back to the dashboard's list when the static list was never set.
                    if (placesList == null)
                    {
                        placesList = NomadDashboardActivity.placesList;
                    }

                    if(placesList != null)
                    {
                        String cityID = i.getStringExtra("cityID");
                        if (cityID != null)
                        {
                            // The loop counter i hides the Intent field i inside this loop; the
                            // getStringExtra calls after the loop use the field again.
                            for (int i = 0; i < placesList.size(); i++)
                            {
                                // If several places match the city ID, the last one with a
                                // non-null upvote count sets city_upvote; with no match the key is
                                // left out.
                                if (placesList.get(i).getId().equals(cityID))
                                {
                                        if(placesList.get(i).getUpvoteCount() != null)
                                {
                                    bundle.putString("city_upvote", placesList.get(i).getUpvoteCount());
                                }
                                }

                            }
                        }


                    }

                    // Several extras are renamed on the way, e.g. "cityname" to "cityName", "safe"
                    // to "safety", "eng" to "english" and "tagsarr" to "tagsArr".
                    bundle.putString("cityID", i.getStringExtra("cityID"));
                    bundle.putString("cityName", i.getStringExtra("cityname"));
                    bundle.putString("destinationCity", i.getStringExtra("secondcity"));
                    bundle.putString("internet", i.getStringExtra("internet"));
                    bundle.putString("budget", i.getStringExtra("budget"));
                    bundle.putString("workplaces", i.getStringExtra("workplaces"));
                    bundle.putString("nights", i.getStringExtra("nights"));
                    bundle.putString("safety", i.getStringExtra("safe"));
                    bundle.putString("english", i.getStringExtra("eng"));
                    bundle.putString("lat", i.getStringExtra("lat"));
                    bundle.putString("long", i.getStringExtra("long"));
                    bundle.putString("tags", i.getStringExtra("tags"));
                    bundle.putString("cheapest_hotel_price",i.getStringExtra("cheapest_hotel_price"));
                    bundle.putString("acc_city_ID",i.getStringExtra("acc_city_ID"));
                    bundle.putStringArrayList("tagsArr",getIntent().getStringArrayListExtra("tagsarr"));
                    bundle.putStringArrayList("weatherId",getIntent().getStringArrayListExtra("weatherid"));
                    bundle.putStringArrayList("weatherType",getIntent().getStringArrayListExtra("weathertype"));
                    bundle.putString("city_tip_count",getIntent().getStringExtra("city_tip_count"));
                    bundle.putBoolean("currentUser",getIntent().getBooleanExtra("currentUser",false));
                    // -1 is passed when the Intent has no listPosition.
                    bundle.putInt("listPosition",getIntent().getIntExtra("listPosition",-1));


                    FragmentPlaceDetailsInfo fragment = new FragmentPlaceDetailsInfo();
                    fragment.setArguments(bundle);

                    return fragment;
                case 1:
                    bundle = new Bundle();
                    bundle.putString("city_tip_count",getIntent().getStringExtra("city_tip_count"));
                    // The tip object is passed through to the tips fragment as the same
                    // Serializable extra.
                    bundle.putSerializable("temp_tip_details",getIntent().getSerializableExtra("temp_tip_details"));
                    bundle.putString("selected_city",getIntent().getStringExtra("selected_city"));
                    FragmentNomadTips fragmentNomadTips = new FragmentNomadTips();
                    fragmentNomadTips.setArguments(bundle);
                    return fragmentNomadTips;
                case 2:

                    // The flag is checked only when the page is first created; since
                    // FragmentPagerAdapter reuses an existing fragment for a position, changing
                    // the flag later does not swap the page while it exists.
                    if(spu.fetchSharedPreferencesBoolean(PlaceDetailAct.this,"PREF_USER_SUBSCRIPTION",false))
                    {
                        bundle = new Bundle();
                        bundle.putString("city_tip_count",getIntent().getStringExtra("city_tip_count"));
                        bundle.putBoolean("currentUser",getIntent().getBooleanExtra("currentUser",false));
                        bundle.putInt("listPosition",getIntent().getIntExtra("listPosition",-1));

                        fragmentPlaceDetailsHop.setArguments(bundle);
                        return fragmentPlaceDetailsHop;
                    }
                    else
                    {
                        return new FragmentNomadProPage();
                    }

                // Reached only for positions outside 0 to 2, which getCount never yields; unlike
                // case 0, it also passes max_budget and reads city_upvote straight from the
                // Intent.
                default:

                    bundle.putString("cityID", i.getStringExtra("cityID"));
                    bundle.putString("cityName", i.getStringExtra("cityname"));
                    bundle.putString("destinationCity", i.getStringExtra("secondcity"));
                    bundle.putString("internet", i.getStringExtra("internet"));
                    bundle.putString("budget", i.getStringExtra("budget"));
                    bundle.putString("workplaces", i.getStringExtra("workplaces"));
                    bundle.putString("nights", i.getStringExtra("nights"));
                    bundle.putString("safety", i.getStringExtra("safe"));
                    bundle.putString("english", i.getStringExtra("eng"));
                    bundle.putString("lat", i.getStringExtra("lat"));
                    bundle.putString("long", i.getStringExtra("long"));
                    bundle.putString("tags", i.getStringExtra("tags"));
                    bundle.putInt("max_budget",i.getIntExtra("max_budget",1640));
                    bundle.putString("cheapest_hotel_price",i.getStringExtra("cheapest_hotel_price"));
                    bundle.putString("acc_city_ID",i.getStringExtra("acc_city_ID"));
                    bundle.putString("city_upvote",i.getStringExtra("city_upvote"));
                    bundle.putStringArrayList("tagsArr",getIntent().getStringArrayListExtra("tagsarr"));
                    bundle.putStringArrayList("weatherId",getIntent().getStringArrayListExtra("weatherid"));
                    bundle.putStringArrayList("weatherType",getIntent().getStringArrayListExtra("weathertype"));
                    bundle.putString("city_tip_count",getIntent().getStringExtra("city_tip_count"));
                    bundle.putBoolean("currentUser",getIntent().getBooleanExtra("currentUser",false));
                    bundle.putInt("listPosition",getIntent().getIntExtra("listPosition",-1));


                    FragmentPlaceDetailsInfo fragmentPlaceDetailsInfo = new FragmentPlaceDetailsInfo();
                    fragmentPlaceDetailsInfo.setArguments(bundle);

                    return fragmentPlaceDetailsInfo;

            }

        }

        @Override
        public int getCount()
        {
            // Fixed at three pages, which the page listener and onBackPressed rely on when they
            // treat position 2 as the last page.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            switch (position)
            {
                case 0:
                    return getResources().getString(R.string.tab_menu_info);
                case 1:
                    // The tips title is the tab_menu_tips text followed by the count in
                    // parentheses, e.g. "(5)" when the extra is "5", or the zero string resource
                    // when the extra is absent.
                    if(getIntent().getStringExtra("city_tip_count")!=null)
                    return getResources().getString(R.string.tab_menu_tips) + "(" + getIntent().getStringExtra("city_tip_count") +")";
                    else
                    return getResources().getString(R.string.tab_menu_tips) + "(" + getResources().getString(R.string.zero ) +")";
                case 2:
                    return getResources().getString(R.string.tab_menu_hop);
            }
            // Any other position is titled like the info tab.
            return getResources().getString(R.string.tab_menu_info);
        }

    }

    /**
     * Only records the tip change; it is sent back to the caller when the screen closes through
     * onBackPressed or Up.
     */
    public void updateTipCount(String operation,TipDetails modifiedTipObj)
    {
        this.operation = operation;
        this.modifiedTipObj = modifiedTipObj;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the pro page's static handler after the superclass handles
        // it, together with the fragment manager and the request and result codes.
        FragmentNomadProPage.onHostActivityResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }
}
