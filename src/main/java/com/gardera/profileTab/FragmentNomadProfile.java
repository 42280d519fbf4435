/*
 * Shows the signed-in user's own profile tab from values other screens keep in shared preferences:
 * setUserData parses the stored JSON arrays into list fields, then loadUserData fills the header
 * and coordinates and rebuilds the rows for places to visit, places visited, interests, followers
 * and social icons. A user list passed to setFragmentProfileData turns follower ids into names and
 * pictures and gives the edit menu the user's own record. Adding or long-press deleting a place to
 * visit rewrites the list in Firebase under channels/users and channels/newusers, then in
 * preferences. Social icons open the account, or without the subscription flag a pro page that
 * onBackPressed removes.
 */
package com.gardera.profileTab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.gardera.GetCitiesActivity;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.Utils.SharedPreferencesUtils;
import com.gardera.gardeRa.MainActivity;
import com.gardera.gardeRa.MyApplication;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.gardeRa.NomadEditProfileActivity;
import com.gardera.nomadsTab.Activities.NomadProfileActivity;
import com.gardera.proTab.Fragments.FragmentNomadProPage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map-ready callback, one click handler for the layout's views (a single switch on
 * view id) and the connection-failure callback. The host must be a NomadDashboardActivity, because
 * several methods cast the context to it directly.
 */
public class FragmentNomadProfile extends Fragment implements OnMapReadyCallback, View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the city picker. Both the layout's add button and the one rebuilt in
     * loadPlacesGoingTo use it, and onActivityResult acts only on this code with RESULT_OK.
     */
    private static final int REQUEST_CODE_ADDPLACETOVISIT = 1;
    Button mBtnLogout;
    UserDetails userDetails;
    TextView mTxtUserName, mTxtInterests, mTxtAtCity, mTxtToVisit, mTxtVisited, mTxtAboutUser, mTxtFriends, mTxtSocial, mTxtViewTips;
    private GoogleApiClient mGoogleApiClient;
    private CommonCode commonCode;
    private RelativeLayout mRelativePlacesVisited, mRelativeInterests, mRelativeFriendsTitle;
    private LinearLayout mLinearUserFriends1, mLinearUserFriends2, mLinearInterests1, mLinearInterests2, mLinearPlaceToVisit, mLinearPlacesVisited1, mLinearPlacesVisited2;
    private CircleImageView mImgMessenger, mImgFb, mImgLinkedIn, mImgInstagram, mImgProfilePic, mImgAddPlacesToVisit,
            mImgWebsite, mImgTwitter, mImgEmail;
    /**
     * The place and interest lists hold display strings parsed from preferences by setUserData.
     * placesToVisitList is also what addPlaceToVisit and the delete dialogs write to Firebase, so
     * it must always hold the full list, not just the new entries.
     */
    private ArrayList<String> placesVisitedList;
    private ArrayList<String> interestsList;
    private ArrayList<String> placesToVisitList;
    private ArrayList<String> linkAccountsList;
    /**
     * The two lists are parallel: the value at index i belongs to the account type at index i, and
     * loadUserData pairs them into linkAccountsMap.
     */
    private ArrayList<String> linkAccountKeyList;
    /**
     * friendList holds the follower ids read from preferences. friendIdList, together with
     * friendsImgList and friendsNameList, holds only the ids found in userDetailsList, in
     * friendList order, with all three lists at matching positions.
     */
    private ArrayList<String> friendList, friendIdList;
    /**
     * Maps account type to account link for the five types loadUserData recognises. loadSocialApps
     * shows one icon per key present, and the edit menu writes the keys and values back to
     * preferences.
     */
    private HashMap<String, String> linkAccountsMap;
    private ArrayList<String> friendsImgList;
    private ArrayList<String> friendsNameList;
    private ArrayList<String> followerFriendList;
    private ArrayList<String> followerFriendsImgList;
    private ArrayList<String> followerFriendNameList;
    private ArrayList<String> followerFriendLinkAccountKeyList;
    private ArrayList<UserDetails> userDetailsList;
    private ArrayList<String> followerFriendLinkAccountList;
    private BottomNavigationView bottomNavigationView;
    private Context mContext;
    private SharedPreferencesUtil spu;
    private String profileImg350, profileImg100, about;
    /**
     * Ids given to views built in code. friendsId, friendsImgId and friendsTextId are raised by
     * one per follower view and never reset, so each redraw gets fresh ids. placesVisitedId is
     * shared by every place and interest capsule and is lowered by one on each loadPlacesGoingTo.
     */
    private int placesVisitedId = 56920, friendsId = 934345, friendsImgId = 234353, friendsTextId = 212463;
    /**
     * Holds the text of the capsule last long-pressed in loadPlacesGoingTo; that capsule's delete
     * callback reads this field when the user confirms.
     */
    private String userFirstName, userName, id, currentLocation, removedPlace;
    private SharedPreferencesUtils A_spu_Utils;
    /**
     * Both stay null until a stored value parses; onMapReady places a marker only when both are
     * non-null.
     */
    private Double latitude = null;
    private Double longitude = null;
    private GoogleMap mMap;
    /**
     * Marker title, set to currentLocation by loadUserData.
     */
    private String selectedAddress;
    /**
     * The same list object as userDetailsList; setFragmentProfileData sets both.
     * onOptionsItemSelected reads this one to find the user's own record.
     */
    private ArrayList<UserDetails> tempUserDetailsList;
    /**
     * Each link is set per account type in loadUserData from the linked-account lists and stays
     * null when its type is not stored. emailLink is the exception: setUserData reads it from
     * preferences.
     */
    private String FbAccLink, linkedInAccLink, instaAccLink, websiteLink, twitterAccLink, emailLink;
    private RelativeLayout mRelativeContainer;

    public FragmentNomadProfile() {
        // Required empty public constructor
    }

    /**
     * Stores only a marker string, which onActivityCreated logs after recreation. The lists are
     * not saved here; onCreateView rebuilds them from preferences.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("outState", "saved");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is non-null only when the fragment is being recreated from saved state.
        if (savedInstanceState != null) {
            Log.e("savedInstanceState: ", savedInstanceState.getString("outState") + " ");
        }
    }

    /**
     * Sets the action bar title and attaches a Google Maps child fragment whose ready callback is
     * this class.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("Profile", "onCreate");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The host is cast to AppCompatActivity and its support action bar is used directly, so a
        // host without one throws here.
        activity.getSupportActionBar().setTitle(R.string.profile);
        // The catch covers only posting the Runnable; anything thrown inside run happens later,
        // outside this block.
        try {
            // Map setup is posted 500 ms later on the main thread, which runs onViewCreated. The
            // fragment may be detached by then; the getActivity check inside run covers that case.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        FragmentManager fm = getChildFragmentManager();
                        // The lookup by tag comes first, so a map fragment the child manager
                        // already holds is reused rather than added a second time into
                        // mapFragmentLayout.
                        SupportMapFragment mapFragment = ((SupportMapFragment) fm.findFragmentByTag("mapFragment"));
                        if (mapFragment == null) {
                            mapFragment = new SupportMapFragment();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.add(R.id.mapFragmentLayout, mapFragment, "mapFragment");
                            ft.commit();
                            // Runs the add immediately so the fragment is attached before
                            // getMapAsync is called on it.
                            fm.executePendingTransactions();
                        }
                        // getMapAsync calls onMapReady on this fragment once the map is ready.
                        mapFragment.getMapAsync(FragmentNomadProfile.this);
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout, creates the helpers and empty lists, binds every view, then calls
     * setUserData to fill them; listeners are attached last. Each call replaces the list fields,
     * so every new view reads its data again from preferences, while userDetailsList carries over
     * from an earlier setFragmentProfileData.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nomad_profile, container, false);
        // Cast without a check: the context must be a NomadDashboardActivity. Its bottom
        // navigation and action bar are shown again every time the view is created.
        NomadDashboardActivity ndA = (NomadDashboardActivity) getContext();
        ndA.showBottomNavViewAndActionBar();
        mContext = getContext();
        // The retained instance keeps fields such as userDetailsList across configuration changes.
        // setHasOptionsMenu routes menu creation to onCreateOptionsMenu.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        commonCode = new CommonCode();
        spu = new SharedPreferencesUtil();
        A_spu_Utils = new SharedPreferencesUtils();
        // The third argument here is "user_id". onOptionsItemSelected does nothing when id is null
        // or equals that string.
        id = spu.fetchSharedPreferences(mContext, "PREF_USER_ID", "user_id");
        placesVisitedList = new ArrayList<>();
        interestsList = new ArrayList<>();
        placesToVisitList = new ArrayList<>();
        linkAccountsList = new ArrayList<>();
        linkAccountKeyList = new ArrayList<>();
        friendList = new ArrayList<>();
        friendsImgList = new ArrayList<>();
        friendsNameList = new ArrayList<>();
        friendIdList = new ArrayList<>();
        // Emptied on every view creation, so the map holds only the accounts paired in this pass
        // of loadUserData.
        linkAccountsMap = new HashMap<>();

        bottomNavigationView = view.findViewById(R.id.bottom_navigation);
        mBtnLogout = view.findViewById(R.id.btn_logout);
        mTxtUserName = view.findViewById(R.id.txt_profile_view_username);
        mTxtAboutUser = view.findViewById(R.id.txt_profile_view_about);
        mTxtAtCity = view.findViewById(R.id.txt_at_location);
        mTxtToVisit = view.findViewById(R.id.txt_to_visit);
        mTxtVisited = view.findViewById(R.id.txt_places_visited);
        mTxtInterests = view.findViewById(R.id.txt_interests);
        mTxtFriends = view.findViewById(R.id.txt_friends);
        mTxtSocial = view.findViewById(R.id.txt_social);
        mTxtViewTips = view.findViewById(R.id.capsule_view_tips);

        mImgProfilePic = view.findViewById(R.id.img_profile_picture);
        mImgAddPlacesToVisit = view.findViewById(R.id.img_add_place_to_visit);
        mImgFb = view.findViewById(R.id.img_1_fb);
        mImgMessenger = view.findViewById(R.id.img_2_messenger);
        mImgTwitter = view.findViewById(R.id.img_3_twitter);
        mImgInstagram = view.findViewById(R.id.img_4_insta);
        mImgLinkedIn = view.findViewById(R.id.img_5_linkedIn);
        mImgEmail = view.findViewById(R.id.img_6_email);
        mImgWebsite = view.findViewById(R.id.img_7_website);
        mRelativeContainer = view.findViewById(R.id.coordinator_layout);

        mRelativePlacesVisited = view.findViewById(R.id.rl_view_places_visited);
        mRelativeInterests = view.findViewById(R.id.rl_relative_view_interests);
        mRelativeFriendsTitle = view.findViewById(R.id.rel_title_friends);

        mLinearPlaceToVisit = view.findViewById(R.id.ll_view_places_to_visit);
        mLinearPlacesVisited1 = view.findViewById(R.id.ll_view_places_visited_1);
        mLinearPlacesVisited2 = view.findViewById(R.id.ll_view_places_visited_2);

        mLinearInterests1 = view.findViewById(R.id.ll_view_interests_1);
        mLinearInterests2 = view.findViewById(R.id.ll_view_interests_2);

        mLinearUserFriends1 = view.findViewById(R.id.ll_friends_1);
        mLinearUserFriends2 = view.findViewById(R.id.ll_friends_2);

        // The fonts are read from assets through the Facebook SDK's application context, so that
        // SDK must be initialized first. The book face goes on the name, tips and about text; the
        // medium face goes on the section titles.
        Typeface font = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        Typeface font_title = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedMedium_21022.ttf");
        Typeface font_txt = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedLight_21020.ttf");
        mTxtUserName.setTypeface(font);
        mTxtViewTips.setTypeface(font);
        mTxtAboutUser.setTypeface(font);
        mTxtAtCity.setTypeface(font_title);
        mTxtToVisit.setTypeface(font_title);
        mTxtVisited.setTypeface(font_title);
        mTxtInterests.setTypeface(font_title);
        mTxtFriends.setTypeface(font_title);
        mTxtSocial.setTypeface(font_title);

        // Must come after every findViewById above, because loadUserData writes into these views
        // and rebuilds rows inside them.
        setUserData();

        mImgAddPlacesToVisit.setVisibility(View.VISIBLE);
        mBtnLogout.setOnClickListener(this);
        mTxtViewTips.setOnClickListener(this);
        mImgAddPlacesToVisit.setOnClickListener(this);
        mTxtViewTips.setOnClickListener(this);
        mImgFb.setOnClickListener(this);
        mImgTwitter.setOnClickListener(this);
        mImgInstagram.setOnClickListener(this);
        mImgLinkedIn.setOnClickListener(this);
        mImgEmail.setOnClickListener(this);
        mImgWebsite.setOnClickListener(this);
        return view;
    }

    /**
     * Reads the profile from preferences into fields and lists, matches followers against
     * userDetailsList, then calls loadUserData to draw. Each JSON array is parsed in its own try,
     * so one missing or malformed value does not stop the others; new JSONArray on an empty string
     * throws JSONException. Runs from onCreateView, and again from setFragmentProfileData when the
     * fragment is attached.
     */
    private void setUserData() {
        userDetails = new UserDetails();
        // Every time the profile is drawn, the profile-set flag becomes true and the login type
        // becomes "-1". onOptionsItemSelected sets the flag back to false before opening the
        // editor.
        spu.saveSharedPreferencesBoolean(mContext, "PREF_USER_PROFILE_SET", true);
        spu.saveSharedPreferences(mContext, "PREF_LOGIN_TYPE", "-1");
        userFirstName = spu.fetchSharedPreferences(FacebookSdk.getApplicationContext(), "PREF_USER_FIRST_NAME", "");
        userName = spu.fetchSharedPreferences(FacebookSdk.getApplicationContext(), "PREF_USER_FULL_NAME", "");
        profileImg350 = spu.fetchSharedPreferences(FacebookSdk.getApplicationContext(), "profileImg350", "");
        profileImg100 = spu.fetchSharedPreferences(FacebookSdk.getApplicationContext(), "profileImg100", "");
        about = spu.fetchSharedPreferences(FacebookSdk.getApplicationContext(), "PREF_USER_ABOUT", "");
        currentLocation = spu.fetchSharedPreferences(FacebookSdk.getApplicationContext(), "PREF_USER_CURRENT_LOCATION", "");
        try {
            // Double.valueOf on an empty string throws NumberFormatException, which leaves the
            // coordinates as they were.
            latitude = Double.valueOf(spu.fetchSharedPreferences(FacebookSdk.getApplicationContext(), "PREF_CURRENT_LATITUDE", ""));
            longitude = Double.valueOf(spu.fetchSharedPreferences(FacebookSdk.getApplicationContext(), "PREF_CURRENT_LONGITUDE", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        emailLink = spu.fetchSharedPreferences(FacebookSdk.getApplicationContext(), "PREF_USER_EMAIL", "");
        try {
            // Each array element is an object with one field; for example [{"interests":"Hiking"}]
            // gives the list entry Hiking. The list is not cleared first, so on a later call in
            // the same view, entries already present stay and only new ones are added.
            JSONArray jsonArray = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_INTERESTS_ARRAYLIST", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                // Interests are de-duplicated as they are read. Visited places, places to visit
                // and followers are not; those lists are emptied before they are read again.
                if (!interestsList.contains(jsonArray.getJSONObject(i).getString("interests"))) {
                    interestsList.add(jsonArray.getJSONObject(i).getString("interests"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jsonArray = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_PLACES_VISITED_ARRAYLIST", ""));
            // Cleared only after the parse succeeds, so an empty or malformed stored value leaves
            // the previous places in place.
            placesVisitedList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                placesVisitedList.add(jsonArray.getJSONObject(i).getString("placesVisited"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jsonArray = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_USER_PLACES_GOING_TO", ""));
            placesToVisitList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                placesToVisitList.add(jsonArray.getJSONObject(i).getString("placesGoingTo"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty stored value skips this block, so friendList keeps whatever it held.
        // onCreateView starts it empty, so this only matters on later calls.
        if (!spu.fetchSharedPreferences(mContext, "PREF_USER_FOLLOWERS_LIST", "").equals("")) {
            friendList.clear();
            try {
                JSONArray jsonArray = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_USER_FOLLOWERS_LIST", ""));

                for (int i = 0; i < jsonArray.length(); i++) {
                    friendList.add(jsonArray.getJSONObject(i).getString("followersUIDList"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Values and their account types are stored as two separate arrays that loadUserData pairs
        // by index, so the two must be written together, as onOptionsItemSelected does. Neither
        // list is cleared before appending.
        try {
            JSONArray jsonArray = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_LINK_ACCOUNTS_ARRAYLIST", ""));

            for (int i = 0; i < jsonArray.length(); i++) {
                linkAccountsList.add(jsonArray.getJSONObject(i).getString("linkedAccounts"));
            }

            // If this second parse fails after the first succeeded, linkAccountsList holds values
            // with no types. loadUserData then pairs nothing, because it walks the type list.
            JSONArray keyJsonArray = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_LINK_ACCOUNT_KEYS_ARRAYLIST", ""));

            for (int i = 0; i < keyJsonArray.length(); i++) {
                linkAccountKeyList.add(keyJsonArray.getJSONObject(i).getString("linkedAccountKeys"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resolves follower ids into display data. For each id, in friendList order, every user
        // whose senderId equals it appends picture, full name and id at the same index of the
        // three lists. Example: friendList [b, a] with users a and b gives names in the order b,
        // a. Until setFragmentProfileData supplies a list, this block is skipped and no followers
        // are drawn.
        if (userDetailsList != null) {
            friendsImgList.clear();
            friendsNameList.clear();
            friendIdList.clear();
            for (int i = 0; i < friendList.size(); i++) {
                for (UserDetails userDetails : userDetailsList) {
                    if (friendList.get(i) != null) {
                        if (userDetails.getSenderId() != null) {
                            if (friendList.get(i).equals(userDetails.getSenderId())) {
                                friendsImgList.add(userDetails.getProfileImg100());
                                friendsNameList.add(userDetails.getUserFullName());
                                friendIdList.add(userDetails.getSenderId());
                            }
                        }
                    }
                }
            }
        }
        // Drawing waits until every list above is filled. loadUserData also relies on
        // linkAccountKeyList and linkAccountsList being aligned by index.
        try {
            loadUserData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the city picker's result. It builds a label from the city_name and country_name
     * extras, rejects places already listed, and otherwise appends and saves the place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADDPLACETOVISIT && resultCode == Activity.RESULT_OK) {
            String placeToVisit = data.getStringExtra("city_name");
            if (data.hasExtra("city_name")) {
                placeToVisit = data.getStringExtra("city_name");
            }

            // Label rules: when both extras are present and the city is non-null, the label is
            // "city, country", so Lisbon and Portugal give "Lisbon, Portugal". A country without a
            // usable city gives the country alone. With no country extra, the city stays as read.
            if (data.hasExtra("country_name")) {
                if (data.hasExtra("city_name") && data.getStringExtra("city_name") != null) {
                    placeToVisit = placeToVisit + ", " + data.getStringExtra("country_name");
                } else {
                    placeToVisit = data.getStringExtra("country_name");
                }
            }
            // One check covers the to-visit list, the current city and the visited list, and every
            // rejection shows the same toast. The comparison is exact string equality, so "Lisbon,
            // Portugal" and "Lisbon" count as different places.
            if (!placesToVisitList.contains(placeToVisit) && !currentLocation.equals(placeToVisit) && !placesVisitedList.contains(placeToVisit)) {
                placesToVisitList.add(placeToVisit);
                // The place goes into placesToVisitList before addPlaceToVisit runs, because that
                // method writes the whole list to Firebase and preferences.
                addPlaceToVisit(placeToVisit);
            } else {
                Toast.makeText(mContext, "You have already visited this place", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clearing first keeps the host's menu items from showing beside this fragment's edit item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.edit_profile_menu, menu);
    }

    /**
     * For the edit item, with a real user id, this serializes interests, visited places and linked
     * accounts into the JSON shapes setUserData reads. It then copies the user's own record into
     * preferences, opens NomadEditProfileActivity and finishes the host. Any other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (itemId == R.id.edit_profile_menu) {
            Log.e("nomadProfile", id);
            if (id != null && !id.equals("user_id")) {
                spu.saveSharedPreferencesBoolean(mContext, "PREF_USER_PROFILE_SET", false);
                JSONArray interestJsonArray = new JSONArray();
                JSONArray placeVisitedJsonArray = new JSONArray();
                JSONArray linkAccountJsonArray = new JSONArray();
                JSONArray linkAccountKeysJsonArray = new JSONArray();
                for (String interests : interestsList) {
                    JSONObject iInterests = new JSONObject();
                    try {
                        iInterests.put("interests", interests);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    interestJsonArray.put(iInterests);
                }
                for (String pVisited : placesVisitedList) {
                    JSONObject ipVisited = new JSONObject();
                    try {
                        ipVisited.put("placesVisited", pVisited);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    placeVisitedJsonArray.put(ipVisited);
                }

                // The linked-account lists are rebuilt from linkAccountsMap, so the values and
                // types written below come from the same map. loadUserData later pairs them back
                // by index.
                linkAccountsList.clear();
                linkAccountsList.addAll(linkAccountsMap.values());
                for (String lAccounts : linkAccountsList) {
                    JSONObject ilAccounts = new JSONObject();
                    try {
                        ilAccounts.put("linkedAccounts", lAccounts);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    linkAccountJsonArray.put(ilAccounts);
                }

                linkAccountKeyList.clear();
                linkAccountKeyList.addAll(linkAccountsMap.keySet());
                for (String lAccountsKeys : linkAccountKeyList) {
                    JSONObject ilAccountsKeys = new JSONObject();
                    try {
                        ilAccountsKeys.put("linkedAccountKeys", lAccountsKeys);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    linkAccountKeysJsonArray.put(ilAccountsKeys);
                }

                // The own record is found by a senderId equal to id. When the list is null or
                // nothing matches, nothing below is saved, including the serialized interests,
                // places and accounts. The editor still opens, and the profile-set flag is already
                // false.
                if (tempUserDetailsList != null) {
                    for (int i = 0; i < tempUserDetailsList.size(); i++) {
                        if (tempUserDetailsList.get(i).getSenderId() != null) {
                            if (tempUserDetailsList.get(i).getSenderId().equals(id)) {
                                spu.saveSharedPreferences(mContext, "profileImg350", tempUserDetailsList.get(i).getProfileImg350());
                                spu.saveSharedPreferences(mContext, "PREF_USER_FIRST_NAME", tempUserDetailsList.get(i).getUserFirstName());
                                spu.saveSharedPreferences(mContext, "PREF_USER_LAST_NAME", tempUserDetailsList.get(i).getUserLastName());
                                spu.saveSharedPreferences(mContext, "PREF_USER_FULL_NAME", tempUserDetailsList.get(i).getUserFullName());
                                spu.saveSharedPreferences(mContext, "PREF_USER_ABOUT", tempUserDetailsList.get(i).getAbout());
                                spu.saveSharedPreferences(mContext, "PREF_INTERESTS_ARRAYLIST", interestJsonArray.toString());
                                spu.saveSharedPreferences(mContext, "PREF_USER_CURRENT_LOCATION", tempUserDetailsList.get(i).getCity());
                                // Coordinates are stored exactly as the record gives them;
                                // setUserData and loadUserData turn them back into numbers with
                                // Double.valueOf.
                                spu.saveSharedPreferences(mContext, "PREF_CURRENT_LATITUDE", (tempUserDetailsList.get(i).getLatitude()));
                                spu.saveSharedPreferences(mContext, "PREF_CURRENT_LONGITUDE", (tempUserDetailsList.get(i).getLongitude()));
                                spu.saveSharedPreferences(mContext, "PREF_PLACES_VISITED_ARRAYLIST", placeVisitedJsonArray.toString());
                                spu.saveSharedPreferences(mContext, "PREF_LINK_ACCOUNTS_ARRAYLIST", linkAccountJsonArray.toString());
                                spu.saveSharedPreferences(mContext, "PREF_LINK_ACCOUNT_KEYS_ARRAYLIST", linkAccountKeysJsonArray.toString());
                            }
                        }
                    }
                }
                // The editor starts with the edit_profile extra, and an EDIT preference set to
                // "profile" is written just before the start.
                Intent aIntent = new Intent(getActivity(), NomadEditProfileActivity.class);
                aIntent.putExtra("edit_profile", true);
                spu.saveSharedPreferences(getContext(), "EDIT", "profile");
                startActivity(aIntent);
                // Finishing the host means leaving the editor does not return to this screen.
                getActivity().finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Selects the home item of the activity's bottom navigation. The activity layout must contain
     * R.id.bottom_navigation, or the lookup returns null.
     */
    public static void setHomeItem(Activity activity) {
        BottomNavigationView bottomNavigationView = activity.findViewById(R.id.bottom_navigation);
        bottomNavigationView.setSelectedItemId(R.id.bb_menu_home);
    }

    /**
     * Needs mMap to be set, so only onMapReady calls it. It adds one marker titled with the city,
     * centres on it, then animates to zoom level 10. Both coordinates are unboxed, so a null would
     * throw.
     */
    private void setMarkerOnMap(Double latitude, Double longitude, String city) {
        LatLng location = new LatLng(latitude, longitude);
        mMap.addMarker(new MarkerOptions().position(location).title(city));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(10));
    }

    /**
     * With no stored coordinates, the map keeps its default position and shows no marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (latitude != null && longitude != null) {
            setMarkerOnMap(latitude, longitude, selectedAddress);
        }
    }

    /**
     * Handles clicks for the views wired in onCreateView. The subscription flag is read on every
     * click. Without it, every social and email icon opens the pro page instead of the account;
     * tips, logout and adding a place ignore the flag.
     */
    @Override
    public void onClick(View v) {
        boolean oUser = spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_USER_SUBSCRIPTION", false);
        switch (v.getId()) {
            case R.id.capsule_view_tips:
                if (getContext() != null) {
                    NomadDashboardActivity ndA = (NomadDashboardActivity) getContext();
                    ndA.viewTips();
                }
                break;
            case R.id.btn_logout:
                // The same sign-out and reset as the settings screen, back to the entry screen.
                LoginManager.getInstance().logOut();
                FirebaseAuth.getInstance().signOut();
                commonCode.ResetAllSPUFiltersandLOGOUT(mContext);
                // CLEAR_TASK with NEW_TASK drops the whole back stack, so MainActivity starts
                // alone. Finishing this host as well ends it right away.
                startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                getActivity().finish();
                break;
            case R.id.img_add_place_to_visit:
                if (getActivity() != null) {
                    Intent aIntent = new Intent(getActivity(), GetCitiesActivity.class);
                    // Launches the same picker as the add button rebuilt in loadPlacesGoingTo. The
                    // result arrives in onActivityResult with REQUEST_CODE_ADDPLACETOVISIT.
                    aIntent.putExtra(MyApplication.get_place_name, MyApplication.get_city_name);
                    startActivityForResult(aIntent, REQUEST_CODE_ADDPLACETOVISIT);
                }
                break;
            case R.id.img_1_fb:
                if (!oUser && getContext() != null) {
                    openProPage();
                } else if (getContext() != null) {
                    NomadDashboardActivity ndA = (NomadDashboardActivity) getContext();
                    ndA.showBottomNavViewAndActionBar();
                    Intent toMeMsg = new Intent(Intent.ACTION_VIEW);
                    // getFacebookPageURL picks an app deep link or the stored link, depending on
                    // what is installed. When no activity handles the result, the click does
                    // nothing and shows no message.
                    toMeMsg.setData(Uri.parse(getFacebookPageURL(mContext)));

                    if (toMeMsg.resolveActivity(mContext.getPackageManager()) != null) {
                        startActivity(toMeMsg);
                    }
                }
                break;
            case R.id.img_3_twitter:
                if (!oUser) {
                    openProPage();
                } else {
                    NomadDashboardActivity ndA = (NomadDashboardActivity) getContext();
                    ndA.showBottomNavViewAndActionBar();

                    // The second link in the catch is tried only when starting the first one
                    // throws. When no activity resolves, nothing is shown and the catch is not
                    // reached.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://twitter.com/" + twitterAccLink));
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + twitterAccLink));
                        startActivity(intent);
                    }
                }


                break;
            case R.id.img_4_insta:
                if (!oUser) {
                    openProPage();
                } else {
                    NomadDashboardActivity ndA = (NomadDashboardActivity) getContext();
                    ndA.showBottomNavViewAndActionBar();

                    // Opens the web profile. Because resolveActivity is checked first, the
                    // fallback in the catch runs only if startActivity still throws
                    // ActivityNotFoundException.
                    Uri uri = Uri.parse("http://www.instagram.com/" + instaAccLink);

                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        if (likeIng.resolveActivity(mContext.getPackageManager()) != null) {
                            startActivity(likeIng);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("http://instagram.com/" + instaAccLink));
                        if (i.resolveActivity(mContext.getPackageManager()) != null) {
                            startActivity(i);
                        }
                    }
                }
                break;
            case R.id.img_5_linkedIn:
                if (!oUser) {
                    openProPage();
                } else {
                    NomadDashboardActivity ndA = (NomadDashboardActivity) getContext();
                    ndA.showBottomNavViewAndActionBar();
                    // Tries the app scheme first. queryIntentActivities with MATCH_DEFAULT_ONLY
                    // lists the handlers; when that list is empty, the intent is replaced by a web
                    // profile link built from the same stored value.
                    Intent linkedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://" + linkedInAccLink));

                    PackageManager packageManager = getContext().getPackageManager();
                    List<ResolveInfo> list = packageManager.queryIntentActivities(linkedIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.isEmpty()) {
                        linkedIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.linkedin.com/profile/view?id=" + linkedInAccLink));
                    }
                    if (linkedIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        startActivity(linkedIntent);
                    }
                }
                break;
            case R.id.img_6_email:
                if (!oUser) {
                    openProPage();
                } else {
                    // Sends through a chooser with the stored email address as recipient; the
                    // address is used as stored, with no format check.
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/html");
                    send.putExtra(Intent.EXTRA_EMAIL, new String[]{emailLink});
                    send.putExtra(Intent.EXTRA_SUBJECT, "Moving Nomads Help");
                    startActivity(Intent.createChooser(send, null));
                }
                break;
            case R.id.img_7_website:
                if (!oUser) {
                    openProPage();
                } else {
                    NomadDashboardActivity ndA = (NomadDashboardActivity) getContext();
                    ndA.showBottomNavViewAndActionBar();
                    if (!(websiteLink.startsWith("http://") || websiteLink.startsWith("https://"))) {
                        websiteLink = "http://" + websiteLink;
                    }
                    Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteLink));
                    if (websiteIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        startActivity(websiteIntent);
                    }
                }


                break;
        }
    }

    /**
     * Covers the profile with FragmentNomadProPage. The host's bottom bar and action bar are
     * hidden, and the page is added, not replaced, into profile_container through the child
     * manager, so the profile stays underneath. The back-stack entry lets onBackPressed pop the
     * page and show the bars again.
     */
    private void openProPage() {

        if (getContext() != null) {
            NomadDashboardActivity ndA = (NomadDashboardActivity) getContext();
            ndA.hideBottomNavViewAndActionBar();
        }
        FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.profile_container, fragmentNomadProPage, "fragmentNomadProPage");
        fragmentTransaction.addToBackStack("moving_nomads");
        fragmentTransaction.commit();


    }

    /**
     * Saves a place the caller already appended. It writes the full placesToVisitList to
     * channels/users/<id>/placesGoingTo and mirrors it to channels/newusers only after that write
     * succeeds. It then appends one capsule for the new place, with a long-press delete, and
     * stores the list in preferences. Only the new capsule is added; the row is not rebuilt.
     */
    public void addPlaceToVisit(final String place) {
        final DatabaseReference mUserRef = FirebaseDatabase.getInstance().getReference().child("channels");
        //Appending to placesGoingTo in firebase
        mUserRef.child("users").child(id).child("placesGoingTo").setValue(placesToVisitList).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                mUserRef.child("newusers").child(id).child("placesGoingTo").setValue(placesToVisitList);
            }
        });
        //Creating a new textview for the Place to visit
        mImgAddPlacesToVisit.setVisibility(View.GONE);
        // The caller has already added place to placesToVisitList, so this block always runs when
        // reached from onActivityResult.
        if (placesToVisitList.size() > 0) {
            Typeface font = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
            //Creating a new textView
            final TextView mTxtPlacesVisited1 = new TextView(mContext);
            mTxtPlacesVisited1.setMinimumWidth(commonCode.dpToPx(mContext, 8));
            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tp.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
            mTxtPlacesVisited1.setLayoutParams(tp);
            mTxtPlacesVisited1.setBackgroundResource(R.drawable.capsule_selected);
            mTxtPlacesVisited1.setId(placesVisitedId);
            mTxtPlacesVisited1.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
            mTxtPlacesVisited1.setGravity(Gravity.CENTER_VERTICAL);
            mTxtPlacesVisited1.setText(place);
            mTxtPlacesVisited1.setAllCaps(false);
            mTxtPlacesVisited1.setTextColor(mContext.getResources().getColor(R.color.black));
            // The text size is a dimension in pixels divided by screen density, then applied as
            // sp; for example, 39 px at a density of 3.0 gives 13.
            float px = FacebookSdk.getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13);
            float display_px = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().density;
            mTxtPlacesVisited1.setTextSize(TypedValue.COMPLEX_UNIT_SP, px / display_px);
            mTxtPlacesVisited1.setTypeface(font);
            mTxtPlacesVisited1.setAlpha((float) 0.8);
            mTxtPlacesVisited1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getActivity().getResources().getString(R.string.delete_places_to_visit));

                    builder.setPositiveButton(getActivity().getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

                        // Delete rereads the server list rather than relying on placesToVisitList.
                        // The local list is emptied, refilled from the users node, and the place
                        // is removed; then both nodes are rewritten starting from index 0.
                        public void onClick(DialogInterface dialog, int arg1) {
                            placesToVisitList.clear();
                            final HashMap<String, Object> temp = new HashMap<>();
                            final HashMap<String, String> placeToVisitMap = new HashMap<>();
                            final DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
                            // A single read: the listener fires once with the current users node
                            // and is not kept afterwards.
                            mRootRef.child("channels").child("users").child(id).child("placesGoingTo").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                        // Keys are the array indexes under placesGoingTo, and
                                        // values are the place strings; a value that is not a
                                        // String would fail this cast.
                                        placeToVisitMap.put(snapshot.getKey(), (String) snapshot.getValue());
                                    }
                                    for (Map.Entry<String, String> values : placeToVisitMap.entrySet()) {
                                        placesToVisitList.add(values.getValue());
                                    }
                                    // Removes by value; a place no longer on the server leaves
                                    // the list as it is.
                                    placesToVisitList.remove(place);
                                    mLinearPlaceToVisit.removeView(mTxtPlacesVisited1);
                                    for (int i = 0; i < placesToVisitList.size(); i++) {
                                        // Reindexes from zero so the written node has no gap; for
                                        // example, if Rome and Lima remain after Oslo is deleted,
                                        // they become keys 0 and 1.
                                        temp.put(String.valueOf(i), placesToVisitList.get(i));
                                    }
                                    // Each node, channels/users then channels/newusers, is
                                    // cleared first and refilled with updateChildren(temp) only
                                    // after the clear succeeds, so stale higher indexes from the
                                    // longer old array do not survive.
                                    mRootRef.child("channels").child("users").child(id).child("placesGoingTo").setValue(null).addOnSuccessListener
                                            (new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    mRootRef.child("channels").child("users").child(id).child("placesGoingTo").updateChildren(temp);
                                                    mRootRef.child("channels").child("newusers").child(id).child("placesGoingTo").setValue(null).addOnSuccessListener
                                                            (new OnSuccessListener<Void>() {
                                                                @Override
                                                                public void onSuccess(Void aVoid) {
                                                                    mRootRef.child("channels").child("newusers").child(id).child("placesGoingTo").updateChildren(temp);
                                                                }
                                                            });
                                                    // Preferences are rewritten as soon as the users
                                                    // node is cleared, without waiting for the newusers
                                                    // write. The capsule was already removed in
                                                    // onDataChange.
                                                    updatePlacesToVisitList();

                                                }
                                            });
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }
                    });

                    builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {

                        }
                    });
                    builder.show();
                    // Returning false leaves the long click unconsumed; the dialog is shown either
                    // way.
                    return false;
                }
            });
            // Added after every existing child, so the new place appears after the add button and
            // the places already shown.
            mLinearPlaceToVisit.addView(mTxtPlacesVisited1);
            updatePlacesToVisitList();
        }
        // The add button is hidden at the start of this method and shown again here, within the
        // same call.
        mImgAddPlacesToVisit.setVisibility(View.VISIBLE);
    }

    /**
     * Writes placesToVisitList to preferences in the shape setUserData reads, one object per place
     * under "placesGoingTo". An empty list is saved as [].
     */
    private void updatePlacesToVisitList() {
        if (placesToVisitList != null) {
            JSONArray placesArray = new JSONArray();
            //Updating the shared preferences
            for (String places : placesToVisitList) {
                JSONObject iPlaces = new JSONObject();
                try {
                    iPlaces.put("placesGoingTo", places);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                placesArray.put(iPlaces);
            }

            spu.saveSharedPreferences(mContext, "PREF_USER_PLACES_GOING_TO", placesArray.toString());
        }
    }

    /**
     * Rebuilds the places-to-visit row. It clears the row, adds an add button built in code, then
     * one capsule per place with a long-press delete. This button is a local view, separate from
     * the mImgAddPlacesToVisit field that addPlaceToVisit hides and shows.
     */
    private void loadPlacesGoingTo() {
        mLinearPlaceToVisit.removeAllViewsInLayout();
        Typeface font = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        //Creating the button for adding a place to visit
        CircleImageView mImgAddPlacesToVisit = new CircleImageView(mContext);
        // Post-decrement: the button takes the current id, and every capsule drawn afterwards,
        // here and in the visited and interest rows, takes one less. Example: the first run gives
        // the button 56920 and the capsules 56919.
        mImgAddPlacesToVisit.setId(placesVisitedId--);
        mImgAddPlacesToVisit.setImageResource(R.drawable.add_going_to_visit_places);
        mImgAddPlacesToVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aIntent = new Intent(getActivity(), GetCitiesActivity.class);
                aIntent.putExtra(MyApplication.get_place_name, MyApplication.get_city_name);
                startActivityForResult(aIntent, REQUEST_CODE_ADDPLACETOVISIT);
            }
        });
        mLinearPlaceToVisit.addView(mImgAddPlacesToVisit);
        if (placesToVisitList.size() > 0) {
            for (int i = 0; i < placesToVisitList.size(); i++) {
                //Creating a new textView
                final TextView mTxtPlacesVisited1 = new TextView(mContext);
                mTxtPlacesVisited1.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tp.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                mTxtPlacesVisited1.setLayoutParams(tp);
                mTxtPlacesVisited1.setBackgroundResource(R.drawable.capsule_selected);
                mTxtPlacesVisited1.setId(placesVisitedId);
                mTxtPlacesVisited1.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                mTxtPlacesVisited1.setGravity(Gravity.CENTER_VERTICAL);
                mTxtPlacesVisited1.setText(placesToVisitList.get(i));
                mTxtPlacesVisited1.setAllCaps(false);
                mTxtPlacesVisited1.setTextColor(mContext.getResources().getColor(R.color.black));
                float px = FacebookSdk.getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13);
                float display_px = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().density;
                mTxtPlacesVisited1.setTextSize(TypedValue.COMPLEX_UNIT_SP, px / display_px);
                mTxtPlacesVisited1.setTypeface(font);
                mTxtPlacesVisited1.setAlpha((float) 0.8);
                mTxtPlacesVisited1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The clicked view's own text goes into removedPlace, because the loop
                        // index is not kept for the callback.
                        final TextView txt = (TextView) view;
                        removedPlace = txt.getText().toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getActivity().getResources().getString(R.string.delete_places_to_visit));

                        builder.setPositiveButton(getActivity().getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

                            //Deleting the selected place to visit
                            public void onClick(DialogInterface dialog, int arg1) {
                                // Follows the same delete sequence as addPlaceToVisit, but removes
                                // removedPlace and this capsule, txt.
                                placesToVisitList.clear();
                                final HashMap<String, Object> temp = new HashMap<>();
                                final HashMap<String, String> placeToVisitMap = new HashMap<>();
                                final DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
                                mRootRef.child("channels").child("users").child(id).child("placesGoingTo").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                            placeToVisitMap.put(snapshot.getKey(), (String) snapshot.getValue());
                                        }
                                        for (Map.Entry<String, String> values : placeToVisitMap.entrySet()) {
                                            placesToVisitList.add(values.getValue());
                                        }
                                        placesToVisitList.remove(removedPlace);
                                        mLinearPlaceToVisit.removeView(txt);
                                        for (int i = 0; i < placesToVisitList.size(); i++) {
                                            temp.put(String.valueOf(i), placesToVisitList.get(i));
                                        }
                                        mRootRef.child("channels").child("users").child(id).child("placesGoingTo").setValue(null).addOnSuccessListener
                                                (new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        mRootRef.child("channels").child("users").child(id).child("placesGoingTo").updateChildren(temp);
                                                        mRootRef.child("channels").child("newusers").child(id).child("placesGoingTo").setValue(null).addOnSuccessListener
                                                                (new OnSuccessListener<Void>() {
                                                                    @Override
                                                                    public void onSuccess(Void aVoid) {
                                                                        mRootRef.child("channels").child("newusers").child(id).child("placesGoingTo").updateChildren(temp);
                                                                        updatePlacesToVisitList();
                                                                    }
                                                                });
                                                        // Preferences are written here after the users node
                                                        // clears, and again after the newusers node clears;
                                                        // both writes hold the same list.
                                                        updatePlacesToVisitList();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        });

                        builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {

                            }
                        });
                        builder.show();
                        return false;
                    }
                });
                mLinearPlaceToVisit.addView(mTxtPlacesVisited1);
            }
        }
    }

    /**
     * Rebuilds the read-only visited section in two lines. The first, third and other odd-numbered
     * places go to the first line and the rest to the second, so [A, B, C] puts A and C on line
     * one and B on line two. The section is hidden when the list is empty.
     */
    private void loadPlacesVisited() {
        //Removing all existing views before creating new one to avoid duplicates
        mLinearPlacesVisited1.removeAllViewsInLayout();
        // removeAllViewsInLayout skips the layout request, but the addView calls that follow
        // request one.
        mLinearPlacesVisited2.removeAllViewsInLayout();
        Typeface font = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        if (placesVisitedList.size() == 0) {
            mRelativePlacesVisited.setVisibility(View.GONE);
        }

        if (placesVisitedList.size() > 0) {
            mRelativePlacesVisited.setVisibility(View.VISIBLE);
            for (int i = 0; i < placesVisitedList.size(); i++) {
                if ((i + 1) % 2 == 1) {
                    //Creating a new textView
                    final TextView mTxtPlacesVisited1 = new TextView(mContext);
                    mTxtPlacesVisited1.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                    LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tp.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                    mTxtPlacesVisited1.setLayoutParams(tp);
                    mTxtPlacesVisited1.setBackgroundResource(R.drawable.capsule_selected);
                    mTxtPlacesVisited1.setId(placesVisitedId);
                    mTxtPlacesVisited1.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                    mTxtPlacesVisited1.setGravity(Gravity.CENTER_VERTICAL);
                    mTxtPlacesVisited1.setText(placesVisitedList.get(i));
                    mTxtPlacesVisited1.setAllCaps(false);
                    mTxtPlacesVisited1.setTextColor(mContext.getResources().getColor(R.color.black));
                    float px = FacebookSdk.getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13);
                    float display_px = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().density;
                    mTxtPlacesVisited1.setTextSize(TypedValue.COMPLEX_UNIT_SP, px / display_px);
                    mTxtPlacesVisited1.setTypeface(font);
                    mTxtPlacesVisited1.setAlpha((float) 0.8);
                    mLinearPlacesVisited1.addView(mTxtPlacesVisited1);

                } else {

                    //Creating a new textView
                    final TextView mTxtPlacesVisited1 = new TextView(mContext);
                    mTxtPlacesVisited1.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                    LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tp.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                    mTxtPlacesVisited1.setLayoutParams(tp);
                    mTxtPlacesVisited1.setBackgroundResource(R.drawable.capsule_selected);
                    mTxtPlacesVisited1.setId(placesVisitedId);
                    mTxtPlacesVisited1.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                    mTxtPlacesVisited1.setGravity(Gravity.CENTER_VERTICAL);
                    mTxtPlacesVisited1.setText(placesVisitedList.get(i));
                    mTxtPlacesVisited1.setAllCaps(false);
                    mTxtPlacesVisited1.setTextColor(mContext.getResources().getColor(R.color.black));
                    float px = FacebookSdk.getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13);
                    float display_px = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().density;
                    mTxtPlacesVisited1.setTextSize(TypedValue.COMPLEX_UNIT_SP, px / display_px);
                    mTxtPlacesVisited1.setTypeface(font);
                    mTxtPlacesVisited1.setAlpha((float) 0.8);
                    mLinearPlacesVisited2.addView(mTxtPlacesVisited1);
                }
            }
        }
    }

    /**
     * Uses the same two-line layout as loadPlacesVisited, but with the capsule_add_location
     * background. The interests section is hidden when the list is empty.
     */
    private void loadInterests() {
        mLinearInterests1.removeAllViewsInLayout();
        mLinearInterests2.removeAllViewsInLayout();
        Typeface font = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        if (interestsList.size() == 0) {
            mRelativeInterests.setVisibility(View.GONE);
        }
        if (interestsList.size() > 0) {
            mRelativeInterests.setVisibility(View.VISIBLE);
            for (int i = 0; i < interestsList.size(); i++) {
                if ((i + 1) % 2 == 1) {
                    //Creating a new textView
                    final TextView mTxtInterests = new TextView(mContext);
                    mTxtInterests.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                    LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tp.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                    mTxtInterests.setLayoutParams(tp);
                    mTxtInterests.setBackgroundResource(R.drawable.capsule_add_location);
                    mTxtInterests.setId(placesVisitedId);
                    mTxtInterests.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                    mTxtInterests.setGravity(Gravity.CENTER_VERTICAL);
                    mTxtInterests.setText(interestsList.get(i));
                    mTxtInterests.setAllCaps(false);
                    mTxtInterests.setTextColor(mContext.getResources().getColor(R.color.black));
                    float px = FacebookSdk.getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13);
                    float display_px = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().density;
                    mTxtInterests.setTextSize(TypedValue.COMPLEX_UNIT_SP, px / display_px);
                    mTxtInterests.setTypeface(font);
                    mTxtInterests.setAlpha((float) 0.8);
                    mLinearInterests1.addView(mTxtInterests);

                } else {
                    //Creating a new textView
                    final TextView mTxtInterests = new TextView(mContext);
                    mTxtInterests.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                    LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tp.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                    mTxtInterests.setLayoutParams(tp);
                    mTxtInterests.setBackgroundResource(R.drawable.capsule_add_location);
                    mTxtInterests.setId(placesVisitedId);
                    mTxtInterests.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                    mTxtInterests.setGravity(Gravity.CENTER_VERTICAL);
                    mTxtInterests.setText(interestsList.get(i));
                    mTxtInterests.setAllCaps(false);
                    mTxtInterests.setTextColor(mContext.getResources().getColor(R.color.black));
                    float px = FacebookSdk.getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13);
                    float display_px = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().density;
                    mTxtInterests.setTextSize(TypedValue.COMPLEX_UNIT_SP, px / display_px);
                    mTxtInterests.setTypeface(font);
                    mTxtInterests.setAlpha((float) 0.8);
                    mLinearInterests2.addView(mTxtInterests);
                }
            }
        }
    }

    /**
     * Builds one 64dp avatar with its name per follower, alternating between two rows like the
     * other sections, for the followers found in the user list (friendIdList, friendsImgList and
     * friendsNameList share positions).
     * Avatars fall back to the default image when no URL is available, and names are set only when
     * the name list reaches index i.
     */
    private void loadUserFriends() {
        mLinearUserFriends1.removeAllViewsInLayout();
        mLinearUserFriends2.removeAllViewsInLayout();
        Typeface font = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        // The guard checks the ids read from preferences, but the loop walks friendIdList, the ids
        // matched in userDetailsList. So with no user list yet, nothing is drawn, while the title
        // margin below is still set to 48 dp.
        if (friendList.size() > 0) {
            for (int i = 0; i < friendIdList.size(); i++) {
                LinearLayout userFriendLayout;
                CircleImageView mImgFriend;
                TextView mTxtFriends;
                // Each follower cell is a vertical LinearLayout holding a 64 dp circular picture
                // with a 32 dp right margin, above a one-line name capped at 64 dp wide and
                // ellipsized at the end.
                int px = commonCode.dpToPx(mContext, 64);

                int width = px;
                int height = px;

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
                mImgFriend = new CircleImageView(mContext);
                // Raised before use, so the first follower picture gets friendsImgId plus one; the
                // counter continues across redraws.
                friendsImgId = friendsImgId + 1;
                mImgFriend.setId(friendsImgId);
                params1.setMargins(0, 0, commonCode.dpToPx(mContext, 32), 0);
                mImgFriend.setLayoutParams(params1);
                mImgFriend.setBorderColor(mContext.getResources().getColor(R.color.colorAccent));
                // CircleImageView takes the border width in pixels, so this is 4 px at any
                // density.
                mImgFriend.setBorderWidth(4);
                // friendsImgList is filled alongside friendIdList, so index i exists whenever the
                // list is non-empty. A null URL shows the default picture.
                if (friendsImgList.size() > 0) {
                    if (friendsImgList.get(i) != null) {
                        RequestOptions options = new RequestOptions();
                        Glide.with(mContext)
                                .load(friendsImgList.get(i))
                                .apply(
                                        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                ).into(mImgFriend);
                    } else {
                        mImgFriend.setImageResource(R.drawable.default_user_img);
                    }
                } else {
                    mImgFriend.setImageResource(R.drawable.default_user_img);
                }
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mTxtFriends = new TextView(mContext);
                friendsTextId = friendsTextId + 1;
                mTxtFriends.setId(friendsTextId);
                mTxtFriends.setMaxWidth(commonCode.dpToPx(mContext, 64));
                params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params2.addRule(RelativeLayout.CENTER_VERTICAL);
                params2.setMargins(commonCode.dpToPx(mContext, 10), 0, 0, 0);
                mTxtFriends.setLayoutParams(params2);
                mTxtFriends.setGravity(Gravity.CENTER_HORIZONTAL);
                mTxtFriends.setMaxLines(1);
                mTxtFriends.setEllipsize(TextUtils.TruncateAt.END);
                mTxtFriends.setAlpha((float) 0.8);
                mTxtFriends.setTextColor(mContext.getResources().getColor(R.color.friend_name));
                float px_friends = FacebookSdk.getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13);
                float display_px_friends = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().density;
                mTxtFriends.setTextSize(TypedValue.COMPLEX_UNIT_SP, px_friends / display_px_friends);
                mTxtFriends.setTypeface(font);

                if (friendsNameList.size() > 0 && friendsNameList.size() > i) {
                    mTxtFriends.setText(friendsNameList.get(i));
                }

                RelativeLayout.LayoutParams userFriend = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                userFriendLayout = new LinearLayout(mContext);
                userFriendLayout.setLayoutParams(userFriend);
                friendsId = friendsId + 1;
                userFriendLayout.setId(friendsId);
                userFriendLayout.setOrientation(LinearLayout.VERTICAL);

                userFriendLayout.addView(mImgFriend);
                userFriendLayout.addView(mTxtFriends);
                // The loop index is copied for the click callback. On a tap, the callback reads
                // friendIdList and opens that follower through viewFollowersProfile.
                final int finalI = i;

                mImgFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewFollowersProfile(friendIdList.get(finalI));
                    }
                });

                // Positions are counted from one; odd positions go to the first row, so followers
                // alternate between the two rows as in the other sections.
                if ((i + 1) % 2 == 1) {
                    mLinearUserFriends1.addView(userFriendLayout);
                } else {
                    mLinearUserFriends2.addView(userFriendLayout);
                }
            }

            //Making dynamic margin
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRelativeFriendsTitle.getLayoutParams();
            // The friends title gets an 86 dp top margin when the second row has a follower, and
            // 48 dp when only the first row does; one follower gives 48, two give 86. The existing
            // params are edited, then set again so the change applies.
            if (mLinearUserFriends2.getChildCount() > 0) {
                params.setMargins(params.leftMargin, commonCode.dpToPx(mContext, 86), params.rightMargin, params.bottomMargin);
            } else {
                params.setMargins(params.leftMargin, commonCode.dpToPx(mContext, 48), params.rightMargin, params.bottomMargin);
            }

            mRelativeFriendsTitle.setLayoutParams(params);
        }
    }

    /**
     * Shows each social icon only when its account type is a key in linkAccountsMap. Keys compare
     * exactly, so "linkedIn" must match in case. The email and messenger icons are not handled
     * here.
     */
    private void loadSocialApps() {
        if (linkAccountsMap != null) {
            if (linkAccountsMap.containsKey("facebook")) {
                mImgFb.setVisibility(View.VISIBLE);
            } else {
                mImgFb.setVisibility(View.GONE);
            }
            if (linkAccountsMap.containsKey("instagram")) {
                mImgInstagram.setVisibility(View.VISIBLE);
            } else {
                mImgInstagram.setVisibility(View.GONE);
            }
            if (linkAccountsMap.containsKey("linkedIn")) {
                mImgLinkedIn.setVisibility(View.VISIBLE);
            } else {
                mImgLinkedIn.setVisibility(View.GONE);
            }
            if (linkAccountsMap.containsKey("twitter")) {
                mImgTwitter.setVisibility(View.VISIBLE);
            } else {
                mImgTwitter.setVisibility(View.GONE);
            }
            if (linkAccountsMap.containsKey("website")) {
                mImgWebsite.setVisibility(View.VISIBLE);
            } else {
                mImgWebsite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Connection failures from the Google API client are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Builds the link the Facebook icon opens. When the app package named below is installed,
     * versions at or above 3002850 get a facewebmodal deep link wrapping the stored link, and
     * older versions get a profile deep link made of its digits alone. Without the app, the stored
     * link is returned unchanged.
     */
    public String getFacebookPageURL(Context context) {

        PackageManager packageManager = context.getPackageManager();
        try {
            // getLongVersionCode returns a long, which is narrowed to int for the comparison.
            int versionCode = (int) packageManager.getPackageInfo("com.facebook.katana", 0).getLongVersionCode();
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + FbAccLink;
            } else {
                // replaceAll removes every run of non-digits, so a stored "a1b2" gives 12.
                return "fb://profile/" + FbAccLink.replaceAll("\\D+", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FbAccLink;
        }
    }

    /**
     * Fills the header from the fields setUserData read, then pairs the linked-account lists into
     * linkAccountsMap and the per-type link fields. It then rebuilds the sections in order: places
     * to visit, visited, interests, followers, social icons. loadSocialApps must come after the
     * pairing loop, because it reads the map.
     */
    private void loadUserData() throws IOException {
        // The photo loads only for a non-empty URL; otherwise the layout's picture stays.
        if (profileImg350 != null && !profileImg350.equals("")) {
            RequestOptions options = new RequestOptions();
            Glide.with(mContext)
                    .load(profileImg350)
                    .apply(
                            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    ).into(mImgProfilePic);
        }

        mTxtAboutUser.setText(about);
        mTxtUserName.setText(userName);
        // The email icon is shown for any non-null email, including an empty one.
        if (emailLink != null) {
            mImgEmail.setVisibility(View.VISIBLE);
        }
        // The coordinates are parsed again here. Each is guarded by an empty check, because this
        // block has no catch. onViewCreated's delayed setup runs after this, so onMapReady
        // normally sees these values.
        if (!spu.fetchSharedPreferences(mContext, "PREF_CURRENT_LATITUDE", "").equals("")) {
            latitude = Double.valueOf(spu.fetchSharedPreferences(mContext, "PREF_CURRENT_LATITUDE", ""));
        }
        if (!spu.fetchSharedPreferences(mContext, "PREF_CURRENT_LONGITUDE", "").equals("")) {
            longitude = Double.valueOf(spu.fetchSharedPreferences(mContext, "PREF_CURRENT_LONGITUDE", ""));
        }
        // The location label is the profile_at_location string, a space and the city; the same
        // city becomes the map marker title.
        mTxtAtCity.setText(getString(R.string.profile_at_location) + " " + currentLocation);
        selectedAddress = currentLocation;

        // Walks the types by index and takes the value at the same index. Types other than the
        // five below are skipped, and a repeated type overwrites its earlier value in both the map
        // and its link field.
        for (int i = 0; i < linkAccountKeyList.size(); i++) {
            if (linkAccountKeyList.get(i) != null) {
                switch (linkAccountKeyList.get(i)) {
                    case "facebook":
                        linkAccountsMap.put(linkAccountKeyList.get(i), linkAccountsList.get(i));
                        FbAccLink = linkAccountsList.get(i);
                        break;
                    case "instagram":
                        linkAccountsMap.put(linkAccountKeyList.get(i), linkAccountsList.get(i));
                        instaAccLink = linkAccountsList.get(i);
                        break;
                    case "linkedIn":
                        linkAccountsMap.put(linkAccountKeyList.get(i), linkAccountsList.get(i));
                        linkedInAccLink = linkAccountsList.get(i);
                        break;
                    case "twitter":
                        linkAccountsMap.put(linkAccountKeyList.get(i), linkAccountsList.get(i));
                        twitterAccLink = linkAccountsList.get(i);
                        break;
                    case "website":
                        linkAccountsMap.put(linkAccountKeyList.get(i), linkAccountsList.get(i));
                        websiteLink = linkAccountsList.get(i);
                        break;
                }
            }
        }

        loadPlacesGoingTo();
        loadPlacesVisited();
        loadInterests();
        loadUserFriends();
        loadSocialApps();
    }


    /**
     * Opens NomadProfileActivity for the user whose senderId matches, passing name, small picture,
     * city and both places lists. Coordinates are passed, parsed to Double, only when both are
     * stored. Each matching record starts its own activity; with a null id, or before
     * userDetailsList is set, nothing happens.
     */
    private void viewFollowersProfile(String senderId) {
        // The follower lists are replaced with empty ones on each call.
        followerFriendList = new ArrayList<>();
        followerFriendsImgList = new ArrayList<>();
        followerFriendNameList = new ArrayList<>();
        followerFriendLinkAccountKeyList = new ArrayList<>();
        followerFriendLinkAccountList = new ArrayList<>();
        if (userDetailsList != null && senderId != null) {
            for (int i = 0; i < userDetailsList.size(); i++) {
                if (userDetailsList.get(i).getSenderId() != null && userDetailsList.get(i).getSenderId().equals(senderId)) {
                    Intent intent = new Intent(getActivity(), NomadProfileActivity.class);
                    intent.putExtra("senderId", userDetailsList.get(i).getSenderId());
                    intent.putExtra("userFullName", userDetailsList.get(i).getUserFullName());
                    intent.putExtra("profileImg100", userDetailsList.get(i).getProfileImg100());
                    intent.putExtra("currentLocation", userDetailsList.get(i).getCity());
                    if (userDetailsList.get(i).getLatitude() != null && userDetailsList.get(i).getLongitude() != null) {
                        intent.putExtra("latitude", Double.valueOf(userDetailsList.get(i).getLatitude()));
                        intent.putExtra("longitude", Double.valueOf(userDetailsList.get(i).getLongitude()));
                    }
                    intent.putExtra("placesToVisitList", userDetailsList.get(i).getPlacesGoingTo());
                    intent.putExtra("placesVisitedList", userDetailsList.get(i).getPlacesVisited());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Supplies the user list used to resolve followers, and whose own record the edit menu copies
     * to preferences. The profile is redrawn only when attached; otherwise it is picked up on the
     * next onCreateView.
     */
    public void setFragmentProfileData(ArrayList<UserDetails> mUserDetailsList) {
        userDetailsList = mUserDetailsList;
        // Both fields hold the same list object; no copy is made.
        tempUserDetailsList = mUserDetailsList;
        if (getActivity() != null) {
            setUserData();
        }
    }

    /**
     * Back handling, called from outside this class. Without the subscription flag, the bars are
     * shown again and the pro page is popped from the child back stack; when that stack is empty,
     * the parent manager is popped instead. With the flag, the host activity is finished. Nothing
     * happens while detached.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            boolean oUser = spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_USER_SUBSCRIPTION", false);
            if (!oUser) {
                if (getContext() != null) {
                    NomadDashboardActivity ndA = (NomadDashboardActivity) getContext();
                    ndA.showBottomNavViewAndActionBar();

                }
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getChildFragmentManager().popBackStack();
                } else {
                    getFragmentManager().popBackStack();
                }
            } else {
                getActivity().finish();
            }
        }
    }
}
