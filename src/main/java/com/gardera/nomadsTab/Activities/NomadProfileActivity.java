/*
 * Shows another user's profile: name, city, a map marker, places, interests, followers and social
 * links, plus a button to follow or unfollow that user. onCreate fills the views from the
 * launching Intent's extras first, then reads the user's node under channels/users once from
 * Firebase and calls loadUserData again, so the view-building methods run twice and must cope with
 * fields that are still null. Follow state is kept in three places: Firebase, the following flag,
 * and a JSON list in shared preferences that updateFollowingUIDListInSPU rewrites after each
 * toggle. Follower avatars are matched against NomadDashboardActivity.nomadUserList, and tapping
 * one starts a new instance of this activity for that follower.
 */
package com.gardera.nomadsTab.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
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
import com.gardera.gardeRa.MyApplication;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.proTab.Fragments.FragmentNomadProPage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own map-ready callback and the single click listener for the follow button
 * and the social icons; onClick tells the sources apart by view id.
 */
public class NomadProfileActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Request code used when GetCitiesActivity is opened from the add-place icon; onActivityResult
     * hands every result, this one included, to FragmentNomadProPage.onHostActivityResult.
     */
    private static final int REQUEST_CODE_ADDPLACETOVISIT = 1;
    /**
     * Filled by Glide in loadUserData, and only when userProfileImg is non-null and non-empty, so
     * on the first pass it keeps its layout image.
     */
    CircleImageView mImgProfilePic;
    /**
     * mBtnFollow is a TextView that acts as the follow button; its text switches between the
     * follow and following strings to match the following flag.
     */
    private TextView mTxtUserName, mBtnFollow, mTxtAboutUser, mTxtAtCity;
    /**
     * userID comes from the "senderId" extra and keys every Firebase path used here;
     * selectedAddress copies currentLocation for the marker title; emailLink stays null unless the
     * Firebase node holds an email string, and it decides whether the email icon is shown.
     */
    private String userID, userName, userProfileImg, currentLocation, about, selectedAddress, emailLink;
    private CircleImageView mImgFb, mImgMessenger, mImgTwitter, mImgInstagram, mImgLinkedIn, mImgWebsite, mImgEmail,
        mImgAddPlacesToVisit;
    /**
     * Counters used as ids for views built at runtime; the places methods reuse placesVisitedId as
     * it stands, while the friend methods pre-increment their counters so each friend's image,
     * name and column gets its own id.
     */
    private int placesVisitedId = 56920, friendsId = 934345, friendsImgId = 234353, friendsTextId = 212463;
    private LinearLayout mLinearPlaceToVisit, mLinearPlacesVisited1, mLinearPlacesVisited2, mLinearInterests1,
        mLinearInterests2, mLinearUserFriends1, mLinearUserFriends2;
    private RelativeLayout mRelativePlacesVisited, mRelativeInterests, mRelativeFriendsTitle;
    /**
     * Boxed so onMapReady can test for null, but onCreate fills them with getDoubleExtra, which
     * yields 0.0 when an extra is missing, so a profile launched without coordinates puts its
     * marker at 0,0.
     */
    private Double latitude, longitude;
    /**
     * placesToVisitList and placesVisitedList are replaced by Intent extras and become null when
     * those extras are absent; interestList is replaced by the list read from Firebase; friendList
     * collects the follower UIDs read from Firebase.
     */
    private ArrayList<String> interestList, placesVisitedList, placesToVisitList, friendList, friendNameList, friendIdList;
    private ArrayList<String> friendsImgList, followerFriendList, followerFriendsImgList, followerFriendNameList;
    /**
     * linkAccountKeyList and linkAccountsList are parallel: index i of one pairs with index i of
     * the other, because the Firebase linkAccounts loop appends a key and its value together.
     */
    private ArrayList<String> followerFriendLinkAccountKeyList, followerFriendLinkAccountList, linkAccountKeyList, linkAccountsList;
    private Context mContext;
    private Intent intent;
    /**
     * Filled in loadUserData from the parallel link lists, for the five recognised keys only;
     * loadSocialApps shows or hides each icon from its keys.
     */
    private HashMap<String, String> linkAccountsMap;
    private SharedPreferencesUtil spu;
    /**
     * UIDs the logged-in user follows, parsed from the PREF_USER_FOLLOWING_LIST preference and
     * written back to it after every follow toggle.
     */
    private ArrayList<String> followingUIDList;
    /**
     * following says whether the logged-in user follows the displayed user; it picks the button
     * text and which branch addFollowing takes.
     */
    private boolean following = false, followingFollower = false;
    private DatabaseReference databaseReference;
    private GoogleMap mMap;
    /**
     * One handle per network, taken from linkAccountsList in loadUserData; each stays null until
     * Firebase data containing that key arrives.
     */
    private String instaAccLink, twitterAccLink, FbAccLink, websiteLink, linkedInAccLink;
    private CommonCode commonCode;
    private UserDetails userDetails;
    /**
     * Points at the dashboard's shared static list; it turns follower UIDs into names and images
     * and supplies the extras when a follower's profile is opened.
     */
    private ArrayList<UserDetails> userDetailsList;
    /**
     * Read once in onCreate, with "" as the default; addFollowing reads the same preference again
     * on its own instead of using this field.
     */
    private String loggedInUID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_nomad_profile);

        // Root of the database; the user node is reached below it as channels/users/<userID>.
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // The application context is used for Glide loads, for the views built at runtime and for
        // the package-manager lookups in onClick.
        mContext = getApplicationContext();
        commonCode = new CommonCode();
        spu = new SharedPreferencesUtil();

        // Local variable holding the launch Intent; the extras block further down reads from this
        // local.
        Intent intent = getIntent();
        // Every list gets created before any view method can read it, so the first loadUserData
        // call sees empty lists, not null, unless the Intent extras replace them with null.
        placesVisitedList = new ArrayList<>();
        interestList = new ArrayList<>();
        placesToVisitList = new ArrayList<>();
        linkAccountsList = new ArrayList<>();
        linkAccountKeyList = new ArrayList<>();
        friendList = new ArrayList<>();
        friendNameList = new ArrayList<>();
        friendIdList = new ArrayList<>();
        friendsImgList = new ArrayList<>();
        followingUIDList = new ArrayList<>();
        this.linkAccountsMap = new HashMap<>();

        // Default "" means no signed-in user id was saved.
        loggedInUID = spu.fetchSharedPreferences(NomadProfileActivity.this,
            "PREF_USER_ID", "");

        // Shows the included toolbar, which the layout may otherwise keep hidden.
        findViewById(R.id.include_toolbar).setVisibility(View.VISIBLE);

        mTxtUserName = (TextView) findViewById(R.id.txt_profile_view_username);
        mBtnFollow = (TextView) findViewById(R.id.capsule_view_tips);
        mTxtAboutUser = (TextView) findViewById(R.id.txt_profile_view_about);
        mTxtAtCity = (TextView) findViewById(R.id.txt_at_location);

        TextView mTxtTitleToVisit = (TextView) findViewById(R.id.txt_to_visit),
            mTxtTitlePlacesVisited = (TextView) findViewById(R.id.txt_places_visited),
            mTxtTitleInterests = (TextView) findViewById(R.id.txt_interests),
            mTxtTitleFriends = (TextView) findViewById(R.id.txt_friends),
            mTxtTitleSocial = (TextView) findViewById(R.id.txt_social);

        mImgProfilePic = (CircleImageView) findViewById(R.id.img_profile_picture);
        mImgAddPlacesToVisit = (CircleImageView) findViewById(R.id.img_add_place_to_visit);

        mImgFb = (CircleImageView) findViewById(R.id.img_1_fb);
        mImgMessenger = (CircleImageView) findViewById(R.id.img_2_messenger);
        mImgTwitter = (CircleImageView) findViewById(R.id.img_3_twitter);
        mImgInstagram = (CircleImageView) findViewById(R.id.img_4_insta);
        mImgLinkedIn = (CircleImageView) findViewById(R.id.img_5_linkedIn);
        mImgEmail = (CircleImageView) findViewById(R.id.img_6_email);
        mImgWebsite = (CircleImageView) findViewById(R.id.img_7_website);

        mRelativePlacesVisited = (RelativeLayout) findViewById(R.id.rl_view_places_visited);
        mRelativeInterests = (RelativeLayout) findViewById(R.id.rl_relative_view_interests);
        mRelativeFriendsTitle = (RelativeLayout) findViewById(R.id.rel_title_friends);

        mLinearPlaceToVisit = (LinearLayout) findViewById(R.id.ll_view_places_to_visit);
        mLinearPlacesVisited1 = (LinearLayout) findViewById(R.id.ll_view_places_visited_1);
        mLinearPlacesVisited2 = (LinearLayout) findViewById(R.id.ll_view_places_visited_2);
        mLinearInterests1 = (LinearLayout) findViewById(R.id.ll_view_interests_1);
        mLinearInterests2 = (LinearLayout) findViewById(R.id.ll_view_interests_2);

        mLinearUserFriends1 = (LinearLayout) findViewById(R.id.ll_friends_1);
        mLinearUserFriends2 = (LinearLayout) findViewById(R.id.ll_friends_2);

        // Looks up the map fragment by tag first so that, after the activity is recreated, the one
        // the fragment manager restored is reused and a second map is not added.
        FragmentManager fm = getSupportFragmentManager();
        SupportMapFragment supportMapFragment =
            (SupportMapFragment) fm.findFragmentByTag("mapFragment");

        if (supportMapFragment == null) {
            supportMapFragment = new SupportMapFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.mapFragmentLayout, supportMapFragment, "mapFragment");
            ft.commit();
            // Runs the add transaction now instead of on a later frame, so the fragment is
            // attached before getMapAsync is called on it.
            fm.executePendingTransactions();
        }

        // onMapReady places the marker using latitude, longitude and selectedAddress as they stand
        // when the callback runs.
        supportMapFragment.getMapAsync(this);

        // tf is used for body text and tf2 for the city line and the section titles.
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
            "fonts/GothamRoundedBook_21018-4.ttf"),
            tf2 = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/GothamRoundedMedium_21022.ttf"), tf3 =
            Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/GothamRoundedLight_21020.ttf");

        mTxtUserName.setTypeface(tf);
        mBtnFollow.setTypeface(tf);
        mTxtAboutUser.setTypeface(tf);
        mTxtAtCity.setTypeface(tf2);
        mTxtTitleToVisit.setTypeface(tf2);
        mTxtTitlePlacesVisited.setTypeface(tf2);
        mTxtTitleInterests.setTypeface(tf2);
        mTxtTitleFriends.setTypeface(tf2);
        mTxtTitleSocial.setTypeface(tf2);

        // Extras that are missing give null strings and lists and 0.0 coordinates;
        // viewFollowersProfile and other launchers must use these same keys.
        if (intent != null) {
            userID = intent.getStringExtra("senderId");
            userName = intent.getStringExtra("userFullName");
            currentLocation = intent.getStringExtra("currentLocation");
            latitude = intent.getDoubleExtra("latitude", 0.0);
            longitude = intent.getDoubleExtra("longitude", 0.0);
            placesToVisitList = intent.getStringArrayListExtra("placesToVisitList");
            placesVisitedList = intent.getStringArrayListExtra("placesVisitedList");
        }

        // The preference holds a JSON array of objects that each have one "followingUIDList" key,
        // for example [{"followingUIDList":"a"},{"followingUIDList":"b"}], which yields [a, b]; ""
        // means the list is empty and parsing is skipped.
        if (!spu.fetchSharedPreferences(NomadProfileActivity.this,
            "PREF_USER_FOLLOWING_LIST", "").equals("")) {

            try {
                JSONArray jsonArray = new JSONArray(spu.fetchSharedPreferences(NomadProfileActivity.this,
                    "PREF_USER_FOLLOWING_LIST", ""));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject myJsonObject = jsonArray.getJSONObject(i);

                    // Duplicate UIDs in the stored array are added only once.
                    if (!followingUIDList.contains(myJsonObject.getString("followingUIDList"))) {
                        followingUIDList.add(myJsonObject.getString("followingUIDList"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // following stays false when the stored list is empty or lacks userID.
        if (followingUIDList != null && followingUIDList.size() > 0) {
            this.following = followingUIDList.contains(userID);
        }

        // Without a senderId extra no Firebase read happens and the page shows only what the
        // Intent carried.
        if (userID != null) {
            DatabaseReference nomadReference = databaseReference.child("channels").child("users")
                .child(userID);

            // A single-value listener fires once with the node's current contents and does not
            // follow later changes.
            nomadReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    userDetails = new UserDetails();
                    // The snapshot value is wrapped in a one-entry map keyed by the node key, so
                    // the loop below visits exactly one value: the user's field map. A missing
                    // node gives a null value, which fails the instanceof test, so nothing is
                    // filled.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(dataSnapshot.getKey(), dataSnapshot.getValue());

                    for (Object postSnapshot : map.values()) {
                        if (postSnapshot instanceof Map) {
                            Map<String, Object> mapToBeFilled = (Map<String, Object>) postSnapshot;

                            // Each field is copied only when it is present and has the expected
                            // runtime type; a field that is absent or of another type leaves the
                            // matching member unchanged.
                            if (mapToBeFilled.containsKey("about") && mapToBeFilled.get("about")
                                instanceof String) {
                                userDetails
                                    .setAbout((String) mapToBeFilled.get("about"));
                                about = userDetails.getAbout();
                            }

                            if (mapToBeFilled.containsKey("email") && mapToBeFilled.get("email")
                                instanceof String) {
                                userDetails
                                    .setEmail((String) mapToBeFilled.get("email"));
                                emailLink = userDetails.getEmail();
                            }

                            if (mapToBeFilled.containsKey("profileImg350") && mapToBeFilled.get
                                ("profileImg350") instanceof String) {
                                userDetails
                                    .setProfileImg350((String) mapToBeFilled.get("profileImg350"));
                                if (userDetails.getProfileImg350() != null) {
                                    userProfileImg = userDetails.getProfileImg350();
                                }
                            }

                            // Only the keys of the followers map are used: each key is a follower
                            // UID, appended to friendList, and the values are ignored.
                            if (mapToBeFilled.containsKey("followers") && mapToBeFilled.get("followers")
                                instanceof Map) {
                                userDetails
                                    .setFollowers((HashMap<String, String>) mapToBeFilled.get("followers"));
                                if (userDetails.getFollowers() != null) {
                                    HashMap<String, String> hashMap = userDetails.getFollowers();
                                    Iterator it = hashMap.entrySet().iterator();

                                    while (it.hasNext()) {
                                        Map.Entry<String, String> pair = (Map.Entry<String, String>) it.next();
                                        friendList.add(pair.getKey());
                                    }
                                }
                            }

                            // Iteration follows HashMap order, so the order of the icons' source
                            // entries is not the order stored in Firebase; the key and value lists
                            // still stay aligned.
                            if (mapToBeFilled.containsKey("linkAccounts") && mapToBeFilled.get
                                ("linkAccounts") instanceof Map) {
                                userDetails
                                    .setLinkAccounts((HashMap<String, String>) mapToBeFilled.get("linkAccounts"));
                                if (userDetails.getLinkAccounts() != null) {
                                    HashMap<String, String> hashMap = userDetails.getLinkAccounts();
                                    Iterator it = hashMap.entrySet().iterator();

                                    while (it.hasNext()) {
                                        Map.Entry<String, String> pair = (Map.Entry<String, String>) it.next();
                                        linkAccountKeyList.add(pair.getKey());
                                        linkAccountsList.add(pair.getValue());
                                    }
                                }
                            }

                            // tipIdList is copied onto userDetails only; no view here reads it.
                            if (mapToBeFilled.containsKey("tipIdList") && mapToBeFilled.get
                                ("tipIdList") instanceof Map) {

                                userDetails
                                    .setTipIdList((HashMap<String, String>) mapToBeFilled.get(
                                        "tipIdList"));
                            }

                            // Firebase hands back JSON arrays as List objects, which is why this
                            // check tests List before casting to ArrayList.
                            if (mapToBeFilled.containsKey("interests") && mapToBeFilled.get
                                ("interests") instanceof List) {
                                userDetails
                                    .setInterests((ArrayList<String>) mapToBeFilled.get("interests"));
                                if (userDetails.getInterests() != null) {
                                    interestList = userDetails.getInterests();
                                }
                            }
                        }
                    }

                    // Second pass over the views, now with about, email, image, followers, link
                    // accounts and interests available.
                    loadUserData();
                    nomadReference.removeEventListener(this);
                }

                // On a cancelled read the page keeps the intent-only data shown by the first
                // loadUserData call.
                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            });
        }

        // Shares the dashboard's static list; the size read in the log call below requires that
        // list to be non-null when this activity starts.
        userDetailsList = NomadDashboardActivity.nomadUserList;

        Log.e("NomadProfileActivitySet", String.valueOf(userDetailsList.size()));
        // First pass, run before Firebase answers, so name, city, places and the follow state
        // appear at once; fields that come only from Firebase are still null here.
        loadUserData();

        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle(R.string.nomad);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The follow button and the six social icons registered here all route to onClick.
        mBtnFollow.setOnClickListener(this);
        mImgFb.setOnClickListener(this);
        mImgTwitter.setOnClickListener(this);
        mImgInstagram.setOnClickListener(this);
        mImgLinkedIn.setOnClickListener(this);
        mImgEmail.setOnClickListener(this);
        mImgWebsite.setOnClickListener(this);
    }

    /**
     * The toolbar's home arrow finishes this activity, returning to whatever screen started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Centres the camera on the point first, then animates to zoom level 10; the address, which
     * may be null, becomes the marker's title.
     */
    private void setMarkerOnMap(Double latitude, Double longitude, String address) {
        LatLng latLng = new LatLng(latitude, longitude);

        mMap.addMarker(new MarkerOptions().position(latLng).title(address));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(10));
    }

    /**
     * Keeps the map so setMarkerOnMap can draw on it; the marker is placed only when both
     * coordinates are non-null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (latitude != null && longitude != null) {
            setMarkerOnMap(latitude, longitude, selectedAddress);
        }
    }

    /**
     * The subscription flag is read on every click. For the Facebook, Twitter, Instagram,
     * LinkedIn, email and website icons, users without it get FragmentNomadProPage in
     * profile_container, on the back stack so Back returns to the profile; the follow button does
     * not depend on it.
     */
    @Override
    public void onClick(View v) {
        boolean intIsSubscribed = spu.fetchSharedPreferencesBoolean(NomadProfileActivity.this,
            "PREF_USER_SUBSCRIPTION", false);

        switch (v.getId()) {
            case R.id.img_1_fb:

                if (!intIsSubscribed) {
                    FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();
                    FragmentTransaction fragmentTransaction =
                        getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.replace(R.id.profile_container, fragmentNomadProPage,
                        "fragmentNomadProPage");
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.commit();
                } else {
                    Intent fbIntent = new Intent(Intent.ACTION_VIEW);
                    // getFacebookPageURL picks an app URI or the stored link depending on whether
                    // the Facebook app is installed; the resolveActivity check means nothing
                    // happens when no app can open that URI.
                    fbIntent.setData(Uri.parse(getFacebookPageURL(mContext)));

                    if (fbIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        startActivity(fbIntent);
                    }
                }

                break;
            case R.id.img_3_twitter:
                if (!intIsSubscribed) {
                    FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();
                    FragmentTransaction fragmentTransaction =
                        getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.replace(R.id.profile_container, fragmentNomadProPage,
                        "fragmentNomadProPage");
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.commit();
                } else {
                    try {
                        Intent twitterIntent = new Intent(Intent.ACTION_VIEW);

                        // Builds a web profile URL from the stored handle; if starting it throws,
                        // the catch retries with the hash-bang form of the same address.
                        twitterIntent.setData(Uri.parse("https://twitter.com/" + twitterAccLink));

                        if (twitterIntent.resolveActivity(mContext.getPackageManager()) != null) {
                            startActivity(twitterIntent);
                        }

                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/#!/" + twitterAccLink)));
                    }
                }
                break;
            case R.id.img_4_insta:

                if (!intIsSubscribed) {
                    FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();
                    FragmentTransaction fragmentTransaction =
                        getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.replace(R.id.profile_container, fragmentNomadProPage,
                        "fragmentNomadProPage");
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.commit();
                } else {
                    // A web URL is used in both the try and the catch path; an installed app that
                    // claims this host may open it, otherwise a browser does.
                    Uri uri = Uri.parse("http://instagram.com/" + instaAccLink);
                    Intent instaIntent = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        if (instaIntent.resolveActivity(mContext.getPackageManager()) != null) {
                            startActivity(instaIntent);
                        }
                    } catch (ActivityNotFoundException e) {
                        // Instagram app not found, open mobile website
                        Intent twitterIntent = new Intent(Intent.ACTION_VIEW);

                        twitterIntent.setData(
                            Uri.parse("http://instagram.com/" + instaAccLink));

                        if (twitterIntent.resolveActivity(mContext.getPackageManager()) != null) {
                            startActivity(twitterIntent);
                        }
                    }
                }
                break;
            case R.id.img_5_linkedIn:
                if (!intIsSubscribed) {
                    FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();
                    FragmentTransaction fragmentTransaction =
                        getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.replace(R.id.profile_container, fragmentNomadProPage,
                        "fragmentNomadProPage");
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.commit();
                } else {
                    // Tries the app-scheme URI first; when queryIntentActivities finds no default
                    // handler for it, the intent is rebuilt as a web URL that passes the stored
                    // value as the id parameter.
                    Intent linkedInIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                        ("linkedin://" + linkedInAccLink));
                    if (getPackageManager().queryIntentActivities(linkedInIntent,
                        PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                        linkedInIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.linkedin.com/profile/view?id=" +
                                linkedInAccLink));
                    }

                    if (linkedInIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        startActivity(linkedInIntent);
                    }
                }
                break;
            case R.id.img_6_email:
                if (!intIsSubscribed) {
                    FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();
                    FragmentTransaction fragmentTransaction =
                        getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.replace(R.id.profile_container, fragmentNomadProPage,
                        "fragmentNomadProPage");
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.commit();
                } else {
                    // Sends to the single address in emailLink through a chooser with no title;
                    // the email icon becomes visible only after emailLink is set, in loadUserData.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/html");
                    String[] recipients = {
                        emailLink
                    };
                    email.putExtra(Intent.EXTRA_EMAIL, recipients);
                    email.putExtra(Intent.EXTRA_SUBJECT, "Moving Nomads Help");
                    startActivity(Intent.createChooser(email, null));
                }
                break;
            case R.id.img_7_website:
                if (!intIsSubscribed) {
                    FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();
                    FragmentTransaction fragmentTransaction =
                        getSupportFragmentManager().beginTransaction();

                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.replace(R.id.profile_container, fragmentNomadProPage,
                        "fragmentNomadProPage");
                    fragmentTransaction.addToBackStack("moving_nomads");
                    fragmentTransaction.commit();
                } else {
                    if (!websiteLink.startsWith("http://") && !websiteLink.startsWith("https://")) {
                        websiteLink = "http://" + websiteLink;
                    }

                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteLink));

                    if (webIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        startActivity(webIntent);
                    }
                }
                break;
            // Toggles the follow state; it is not gated by the subscription flag.
            case R.id.capsule_view_tips:
                addFollowing();
                break;
        }
    }

    /**
     * To load the data on views from firebase.
     */
    private void loadUserData() {
        // Called twice from onCreate's flow, once with Intent data and once after the Firebase
        // read; the load methods clear their layouts before adding views, so the second pass
        // replaces the first instead of appending to it.
        if (userProfileImg != null && !userProfileImg.equals("")) {
            RequestOptions options = new RequestOptions();
            Glide.with(mContext)
                .load(userProfileImg)
                .apply(options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(mImgProfilePic);
        }

        // On the first pass about is still null, and setText(null) shows an empty field.
        mTxtAboutUser.setText(about);

        mTxtUserName.setText(userName);

        mTxtAtCity.setText(getString(R.string.profile_at_location) + " " + currentLocation);

        if (emailLink != null) {
            mImgEmail.setVisibility(View.VISIBLE);
        }

        // selectedAddress becomes the marker title when onMapReady runs.
        selectedAddress = currentLocation;

        if (following) {
            mBtnFollow.setText(R.string.tab_menu_following);
        } else {
            mBtnFollow.setText(R.string.follow);
        }

        // Walks the parallel lists and keeps only the five recognised keys, which are
        // case-sensitive ("linkedIn" with a capital I). For keys [twitter, blog] with values [h1,
        // h2], the map gets {twitter=h1}, twitterAccLink becomes h1 and blog is ignored.
        if (linkAccountKeyList != null) {
            for (int i = 0; i < linkAccountKeyList.size(); i++) {
                if (linkAccountKeyList.get(i) != null) {

                    switch (linkAccountKeyList.get(i)) {
                        case "twitter":
                            if (linkAccountKeyList.get(i) != null) {
                                linkAccountsMap
                                    .put(linkAccountKeyList.get(i), linkAccountsList.get(i));
                                twitterAccLink = linkAccountsList.get(i);
                            }
                            break;
                        case "facebook":
                            if (linkAccountKeyList.get(i) != null) {
                                linkAccountsMap
                                    .put(linkAccountKeyList.get(i), linkAccountsList.get(i));
                                FbAccLink = linkAccountsList.get(i);
                            }
                            break;
                        case "instagram":
                            if (linkAccountKeyList.get(i) != null) {
                                linkAccountsMap
                                    .put(linkAccountKeyList.get(i), linkAccountsList.get(i));
                                instaAccLink = linkAccountsList.get(i);
                            }
                            break;
                        case "linkedIn":
                            if (linkAccountKeyList.get(i) != null) {
                                linkAccountsMap
                                    .put(linkAccountKeyList.get(i), linkAccountsList.get(i));
                                linkedInAccLink = linkAccountsList.get(i);
                            }
                            break;
                        case "website":
                            if (linkAccountKeyList.get(i) != null) {
                                linkAccountsMap
                                    .put(linkAccountKeyList.get(i), linkAccountsList.get(i));
                                websiteLink = linkAccountsList.get(i);
                            }
                            break;
                    }
                }
            }
        }

        // Places visited, places to visit, interests, followers, then social icons; interests,
        // friends and icons are skipped when their source list is null.
        loadPlacesVisited();
        loadPlacesGoingTo();
        if (interestList != null) {
            loadInterests();
        }
        if (friendList != null) {
            loadUserFriends();
        }
        if (linkAccountKeyList != null) {
            loadSocialApps();
        }
    }

    /**
     * Writes two mirror entries: the logged-in user's following/<userID> and the displayed user's
     * followers/<logged-in id>, set to "YES" to follow and to null to remove. The flag, the button
     * text and the stored preference change only when the followers write succeeds; the following
     * write is not waited on.
     */
    public void addFollowing() {
        final DatabaseReference nomadReference = FirebaseDatabase.getInstance().getReference().child
            ("channels")
            .child("users").child(userID);

        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

        if (!following) {
            mDatabase.child("channels").child("users").child(spu.fetchSharedPreferences(NomadProfileActivity.this,
                "PREF_USER_ID", "")).child("following").child(userID).setValue("YES");

            nomadReference.child("followers").child(spu.fetchSharedPreferences(NomadProfileActivity.this,
                "PREF_USER_ID", "")).setValue("YES").addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    following = true;
                    mBtnFollow.setText(getResources().getString(R.string.tab_menu_following));
                    updateFollowingUIDListInSPU();
                    // Builds a UserDetails snapshot of the followed user from the Intent-derived
                    // fields, replacing the one that was filled from Firebase.
                    userDetails = new UserDetails();
                    userDetails.setSenderId(userID);
                    userDetails.setUserFullName(userName);
                    userDetails.setCity(currentLocation);
                    userDetails.setLatitude(String.valueOf(latitude));
                    userDetails.setLongitude(String.valueOf(longitude));
                    userDetails.setPlacesVisited(placesVisitedList);
                    userDetails.setPlacesGoingTo(placesToVisitList);
                }
            });
        } else {
            mDatabase.child("channels").child("users").child(spu.fetchSharedPreferences(NomadProfileActivity.this,
                "PREF_USER_ID", "")).child("following").child(userID).setValue(null);

            nomadReference.child("followers").child(spu.fetchSharedPreferences(NomadProfileActivity.this,
                "PREF_USER_ID", "")).setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    following = false;
                    mBtnFollow.setText(getResources().getString(R.string.follow));
                    updateFollowingUIDListInSPU();
                }
            });
        }
    }

    /**
     * Brings followingUIDList in line with the following flag, adding or removing userID with no
     * duplicates, then saves it in the same JSON shape that onCreate parses.
     */
    private void updateFollowingUIDListInSPU() {
        if (following) {
            if (!followingUIDList.contains(userID)) {
                followingUIDList.add(userID);
            }
        } else {
            if (followingUIDList.contains(userID)) {
                followingUIDList.remove(userID);
            }
        }

        // An empty list is saved as "" rather than "[]", which is the value onCreate tests before
        // parsing; unfollowing the last UID in [a] stores "".
        if (followingUIDList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (String uid : followingUIDList) {
                JSONObject myJsonObject = new JSONObject();

                try {
                    myJsonObject.put("followingUIDList", uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArray.put(myJsonObject);
            }

            spu.saveSharedPreferences(mContext, "PREF_USER_FOLLOWING_LIST",
                jsonArray.toString());
        } else {
            spu.saveSharedPreferences(mContext, "PREF_USER_FOLLOWING_LIST",
                "");
        }
    }

    /**
     * Method to add image and list of places to visit
     */
    private void loadPlacesGoingTo() {
        // Clears the row, then always adds the add-place icon first, followed by one capsule per
        // place to visit.
        mLinearPlaceToVisit.removeAllViewsInLayout();

        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
            "fonts/GothamRoundedBook_21018-4.ttf");

        CircleImageView imageView = new CircleImageView(mContext);
        // Post-decrement: the icon takes the current counter and the counter then drops by one, so
        // on the first call the icon gets 56920 and every capsule below gets 56919; each later
        // call moves both down by one.
        imageView.setId(placesVisitedId--);
        imageView.setImageResource(R.drawable.add_going_to_visit_places);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(NomadProfileActivity.this,
                    GetCitiesActivity.class);
                // Passes MyApplication.get_city_name under the key MyApplication.get_place_name;
                // the reply comes back through onActivityResult with REQUEST_CODE_ADDPLACETOVISIT.
                intent.putExtra(MyApplication.get_place_name, MyApplication.get_city_name);
                startActivityForResult(intent, REQUEST_CODE_ADDPLACETOVISIT);
            }
        });

        mLinearPlaceToVisit.addView(imageView);

        // A null or empty list leaves only the add icon in the row.
        if (placesToVisitList != null && placesToVisitList.size() > 0) {
            for (int i = 0; i < placesToVisitList.size(); i++) {
                TextView textView = new TextView(mContext);
                // Each capsule has at least 8dp width, an 8dp left margin and 16dp of horizontal
                // padding; dpToPx converts these for the screen density.
                textView.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);

                layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(R.drawable.capsule_selected);
                textView.setId(placesVisitedId);
                textView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext,
                    16), 0);

                textView.setGravity(Gravity.CENTER_VERTICAL);

                textView.setText(placesToVisitList.get(i));
                textView.setAllCaps(false);
                textView.setTextColor(mContext.getResources().getColor(R.color.black));

                // getDimension returns pixels; dividing by density turns that back into a dp
                // number, which is then applied as sp. A dimension of 13dp at density 2.0 gives
                // 26px, divided by 2.0 that is 13, so the text is 13sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13) /
                        getApplicationContext().getResources().getDisplayMetrics().density);

                textView.setTypeface(tf);
                textView.setAlpha(0.8f);

                mLinearPlaceToVisit.addView(textView);
            }
        }
    }

    /**
     * Method to add list of places visited
     */
    private void loadPlacesVisited() {
        // A null list leaves both rows and the header as they were; an empty list clears the rows
        // and hides the header.
        if (placesVisitedList != null) {
            mLinearPlacesVisited1.removeAllViewsInLayout();
            mLinearPlacesVisited2.removeAllViewsInLayout();

            Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/GothamRoundedBook_21018-4.ttf");

            if (placesVisitedList.size() == 0) {
                mRelativePlacesVisited.setVisibility(View.GONE);
            }

            if (placesVisitedList.size() > 0) {
                mRelativePlacesVisited.setVisibility(View.VISIBLE);

                for (int i = 0; i < placesVisitedList.size(); i++) {
                    // (i + 1) % 2 == 1 holds for even i, so items 0, 2, 4 go to the first row and
                    // 1, 3 to the second; five places give three capsules above and two below.
                    if ((i + 1) % 2 == 1) {
                        TextView textView = new TextView(mContext);
                        textView.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                                .WRAP_CONTENT);

                        layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                        textView.setLayoutParams(layoutParams);
                        textView.setBackgroundResource(R.drawable.capsule_selected);
                        textView.setId(placesVisitedId);
                        textView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx
                            (mContext, 16), 0);

                        textView.setGravity(Gravity.CENTER_VERTICAL);

                        textView.setText(placesVisitedList.get(i));
                        textView.setAllCaps(false);
                        textView.setTextColor(mContext.getResources().getColor(R.color.black));

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13) /
                                getApplicationContext().getResources().getDisplayMetrics().density);

                        textView.setTypeface(tf);
                        textView.setAlpha(0.8f);

                        mLinearPlacesVisited1.addView(textView);
                    } else {
                        TextView textView = new TextView(mContext);
                        textView.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                                .WRAP_CONTENT);

                        layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                        textView.setLayoutParams(layoutParams);
                        textView.setBackgroundResource(R.drawable.capsule_selected);
                        textView.setId(placesVisitedId);
                        textView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx
                            (mContext, 16), 0);

                        textView.setGravity(Gravity.CENTER_VERTICAL);

                        textView.setText(placesVisitedList.get(i));
                        textView.setAllCaps(false);
                        textView.setTextColor(mContext.getResources().getColor(R.color.black));

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13) /
                                getApplicationContext().getResources().getDisplayMetrics().density);

                        textView.setTypeface(tf);
                        textView.setAlpha(0.8f);

                        mLinearPlacesVisited2.addView(textView);
                    }
                }
            }
        }
    }

    /**
     * Method to add list of interests
     */
    private void loadInterests() {
        // Unlike loadPlacesVisited, the rows are cleared before the null check, though
        // loadUserData calls this only when interestList is non-null.
        mLinearInterests1.removeAllViewsInLayout();
        mLinearInterests2.removeAllViewsInLayout();

        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
            "fonts/GothamRoundedBook_21018-4.ttf");

        if (interestList != null) {
            if (interestList.size() == 0) {
                mRelativeInterests.setVisibility(View.GONE);
            }

            if (interestList.size() > 0) {
                mRelativeInterests.setVisibility(View.VISIBLE);

                for (int i = 0; i < interestList.size(); i++) {
                    // Even indices go to the first row and odd ones to the second, as with places
                    // visited; these capsules use the capsule_add_location background instead.
                    if ((i + 1) % 2 == 1) {
                        TextView textView = new TextView(mContext);
                        textView.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                                .WRAP_CONTENT);

                        layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                        textView.setLayoutParams(layoutParams);
                        textView.setBackgroundResource(R.drawable.capsule_add_location);
                        textView.setId(placesVisitedId);
                        textView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx
                            (mContext, 16), 0);

                        textView.setGravity(Gravity.CENTER_VERTICAL);

                        textView.setText(interestList.get(i));
                        textView.setAllCaps(false);
                        textView.setTextColor(mContext.getResources().getColor(R.color.black));

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13) /
                                getApplicationContext().getResources().getDisplayMetrics().density);

                        textView.setTypeface(tf);
                        textView.setAlpha(0.8f);

                        mLinearInterests1.addView(textView);
                    } else {
                        TextView textView = new TextView(mContext);
                        textView.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                                .WRAP_CONTENT);

                        layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                        textView.setLayoutParams(layoutParams);
                        textView.setBackgroundResource(R.drawable.capsule_add_location);
                        textView.setId(placesVisitedId);
                        textView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx
                            (mContext, 16), 0);

                        textView.setGravity(Gravity.CENTER_VERTICAL);

                        textView.setText(interestList.get(i));
                        textView.setAllCaps(false);
                        textView.setTextColor(mContext.getResources().getColor(R.color.black));

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13) /
                                getApplicationContext().getResources().getDisplayMetrics().density);

                        textView.setTypeface(tf);
                        textView.setAlpha(0.8f);

                        mLinearInterests2.addView(textView);
                    }
                }
            }
        }
    }

    /**
     * Resolves follower UIDs to dashboard entries, then builds one vertical column (avatar over
     * name) per match, alternating between two rows. Each matching entry appends to
     * friendsImgList, friendNameList and friendIdList together, so the three stay the same length
     * and index i refers to the same person in each.
     */
    private void loadUserFriends() {
        // Re-reads the dashboard list when the stored reference is null or empty, in case it has
        // been filled since onCreate.
        if (userDetailsList != null) {
            if (userDetailsList.size() == 0) {
                userDetailsList = NomadDashboardActivity.nomadUserList;
            }
        } else {
            userDetailsList = NomadDashboardActivity.nomadUserList;
        }

        // Each follower UID is compared with every dashboard entry; followers absent from that
        // list get no column, and an id that appears twice in it gives two columns.
        for (int i = 0; i < friendList.size(); i++) {
            for (UserDetails element : userDetailsList) {
                if (friendList.get(i).equals(element.getSenderId())) {
                    friendsImgList.add(element.getProfileImg100());
                    friendNameList.add(element.getUserFullName());
                    friendIdList.add(element.getSenderId());
                }
            }
        }
        mLinearUserFriends1.removeAllViewsInLayout();
        mLinearUserFriends2.removeAllViewsInLayout();

        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
            "fonts/GothamRoundedBook_21018-4.ttf");

        // The loop runs over friendNameList, so only followers matched above produce views.
        if (friendList != null && friendList.size() > 0) {
            for (int i = 0; i < friendNameList.size(); i++) {
                int imgWidth = commonCode.dpToPx(mContext, 64),
                    imgHeight = commonCode.dpToPx(mContext, 64);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth,
                    imgHeight);
                CircleImageView imageView = new CircleImageView(mContext);
                // Pre-increment gives every avatar a fresh id on each pass.
                imageView.setId(++friendsImgId);

                layoutParams.setMargins(0, 0, commonCode.dpToPx(mContext, 32), 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setBorderColor(mContext.getResources().getColor(R.color.colorAccent));
                imageView.setBorderWidth(4);

                // A null image URL falls back to the default user drawable.
                if (friendsImgList.size() > 0) {
                    if (friendsImgList.get(i) != null) {
                        RequestOptions options = new RequestOptions();
                        Glide.with(mContext)
                            .load(friendsImgList.get(i))
                            .apply(options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .into(imageView);
                    } else {
                        imageView.setImageResource(R.drawable.default_user_img);
                    }

                    RelativeLayout.LayoutParams textViewParam = new RelativeLayout
                        .LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    TextView textView = new TextView(mContext);
                    textView.setId(++friendsTextId);
                    // The name is held to the avatar's 64dp width, one line, with an ellipsis at
                    // the end.
                    textView.setMaxWidth(commonCode.dpToPx(mContext, 64));
                    textViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    textViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    textViewParam.setMargins(commonCode.dpToPx(mContext, 10), 0, 0, 0);
                    textView.setLayoutParams(textViewParam);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setAlpha(0.8f);
                    textView.setTextColor(mContext.getResources().getColor(R.color.friend_name));

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        getApplicationContext().getResources().getDimension
                            (R.dimen.txt_sub_title_13) /
                            getApplicationContext().getResources().getDisplayMetrics().density);

                    textView.setTypeface(tf);

                    if (friendNameList.size() > 0) {
                        textView.setText(friendNameList.get(i));
                    }

                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout
                        .LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                            .WRAP_CONTENT);
                    LinearLayout userFriendLayout = new LinearLayout(mContext);
                    userFriendLayout.setLayoutParams(relativeParams);
                    userFriendLayout.setId(++friendsId);

                    userFriendLayout.setOrientation(LinearLayout.VERTICAL);

                    userFriendLayout.addView(imageView);
                    userFriendLayout.addView(textView);

                    // Copies the loop index into a final local so the click listener can capture
                    // it; friendIdList.get(position) is the id of this same column's follower.
                    final int position = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewFollowersProfile(friendIdList.get(position));
                        }
                    });

                    // Even indices go to the first row and odd ones to the second.
                    if ((i + 1) % 2 == 1) {
                        mLinearUserFriends1.addView(userFriendLayout);
                    } else {
                        mLinearUserFriends2.addView(userFriendLayout);
                    }
                }

                // The friends title's top margin grows to 86dp once the second row has a column
                // and stays 48dp otherwise; it is set on every iteration, so the last one decides.
                // The cast requires the title's layout params to be RelativeLayout params.
                RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams)
                    mRelativeFriendsTitle.getLayoutParams();

                if (mLinearUserFriends2.getChildCount() > 0) {
                    marginParams.setMargins(marginParams.leftMargin, commonCode.dpToPx(mContext, 86),
                        marginParams.rightMargin, marginParams.bottomMargin);
                } else {
                    marginParams.setMargins(marginParams.leftMargin, commonCode.dpToPx(mContext, 48),
                        marginParams.rightMargin, marginParams.bottomMargin);
                }

                mRelativeFriendsTitle.setLayoutParams(marginParams);
            }
        }
    }

    /**
     * Looks up publicId in userDetailsList and, for each matching entry, starts a new instance of
     * this activity carrying the same extra keys that onCreate reads.
     */
    private void viewFollowersProfile(String publicId) {
        followerFriendList = new ArrayList<>();
        followerFriendsImgList = new ArrayList<>();
        followerFriendNameList = new ArrayList<>();
        followerFriendLinkAccountKeyList = new ArrayList<>();
        followerFriendLinkAccountList = new ArrayList<>();

        followerFriendList.clear();
        followerFriendsImgList.clear();
        followerFriendNameList.clear();
        followerFriendLinkAccountKeyList.clear();
        followerFriendLinkAccountList.clear();

        if (userDetailsList != null && publicId != null) {
            for (int i = 0; i < userDetailsList.size(); i++) {
                if (userDetailsList.get(i).getSenderId() != null &&
                    userDetailsList.get(i).getSenderId().equals(publicId)) {

                    Intent intent = new Intent(NomadProfileActivity.this, NomadProfileActivity.class);
                    intent.putExtra("senderId", userDetailsList.get(i).getSenderId());
                    intent.putExtra("userFullName", userDetailsList.get(i).getUserFullName());
                    intent.putExtra("currentLocation", userDetailsList.get(i).getCity());

                    // Coordinates are stored as strings and parsed with Double.valueOf, which
                    // throws NumberFormatException on non-numeric text; when either is null,
                    // neither extra is added and the new instance falls back to 0.0.
                    if (userDetailsList.get(i).getLatitude() != null && userDetailsList.get(i)
                        .getLongitude() != null) {
                        intent.putExtra("latitude",
                            Double.valueOf(userDetailsList.get(i).getLatitude()));
                        intent.putExtra("longitude",
                            Double.valueOf(userDetailsList.get(i).getLongitude()));
                    }

                    intent.putExtra("placesToVisitList", userDetailsList.get(i).getPlacesGoingTo());
                    intent.putExtra("placesVisitedList", userDetailsList.get(i).getPlacesVisited());

                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Sets the visibility of the Facebook, Instagram, LinkedIn, Twitter and website icons from
     * linkAccountsMap's keys; the email icon is handled in loadUserData.
     */
    private void loadSocialApps() {
        if (this.linkAccountsMap != null) {
            if (this.linkAccountsMap.containsKey("facebook")) {
                mImgFb.setVisibility(View.VISIBLE);
            } else {
                mImgFb.setVisibility(View.GONE);
            }

            if (this.linkAccountsMap.containsKey("instagram")) {
                mImgInstagram.setVisibility(View.VISIBLE);
            } else {
                mImgInstagram.setVisibility(View.GONE);
            }

            if (this.linkAccountsMap.containsKey("linkedIn")) {
                mImgLinkedIn.setVisibility(View.VISIBLE);
            } else {
                mImgLinkedIn.setVisibility(View.GONE);
            }

            if (this.linkAccountsMap.containsKey("twitter")) {
                mImgTwitter.setVisibility(View.VISIBLE);
            } else {
                mImgTwitter.setVisibility(View.GONE);
            }

            if (this.linkAccountsMap.containsKey("website")) {
                mImgWebsite.setVisibility(View.VISIBLE);
            } else {
                mImgWebsite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns an app URI when the Facebook package is installed and the raw FbAccLink when it is
     * not, which onClick then tries to open.
     */
    public String getFacebookPageURL(Context context) {
        final String facebookUrl = FbAccLink;

        PackageManager packageManager = context.getPackageManager();

        try {
            // The long version code is narrowed to int before the comparison below.
            int versionCode = (int) packageManager.getPackageInfo("com.facebook.katana", 0).getLongVersionCode();
            if (versionCode >= 3002850) { // newer versions of
                // fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else { // older versions of fb app
                return "fb://profile/" + facebookUrl.replaceAll("\\D+", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; // normal web url
        }
    }

    /**
     * Passes every result, with this activity's fragment manager, to FragmentNomadProPage's static
     * handler after the default processing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentNomadProPage.onHostActivityResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }
}
