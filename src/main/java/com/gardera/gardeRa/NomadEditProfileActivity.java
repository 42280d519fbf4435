/*
 * Runs the profile setup and edit screen. It gathers a display name, about text, current location,
 * visited places, interest chips, linked social accounts and a profile picture, then saves them.
 * onCreate picks where the prefilled data comes from by the stored login type: Facebook Graph
 * requests, the cached name, or the full profile that an earlier save left in shared preferences.
 * Places arrive from GetCitiesActivity through onActivityResult and are drawn as chips split over
 * two rows. A cropped or Facebook picture is resized into bmp and uploaded to Firebase Storage as
 * a large copy and a thumbnail. Saving runs validateUserDetails first, which fills
 * selectedInterestList, linkedAccounts and the coordinates; setUserDetails then writes shared
 * preferences and the Firebase Database, and a delayed handler opens the dashboard.
 */
package com.gardera.gardeRa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.gardera.GetCitiesActivity;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for the location views and the set-up button. The
 * selection state of interests and places lives in its fields, so the save methods read whatever
 * the chip listeners and activity results left there.
 */
public class NomadEditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for picking the current location. Its result replaces the location field and
     * also adds the place to the visited list.
     */
    private static final int REQUEST_CODE_GETCITIES = 1;
    /**
     * Request code for adding a visited place only. This result leaves the location field
     * untouched.
     */
    private static final int REQUEST_CODE_GETPLACESVISITED = 2;
    private CircleImageView mImgEditProfilePic;
    /**
     * Form inputs. validateUserDetails and setUserDetails read their text directly, and
     * setUserProfile or the Facebook callback fill them when the screen opens.
     */
    private EditText mEdtNameContent, mEdtAboutContent, mEdtCurrentLocationContent, mEdtFbAccContent, mEdtTwitterAccContent, mEdtInstaAccContent, mEdtLinkedInAccContent, mEdtWebAccContent;
    /**
     * mTxtAboutTitle has a space and the first name appended to whatever text the layout gave it.
     * mTxtCurrLocPlaceholder opens the city picker through onClick.
     */
    TextView mTxtAboutTitle, mTxtCurrentLocationTitle, mTxtCurrLocPlaceholder;
    /**
     * The Graph me request writes fb_id, and GetBitmapAsync reads it to build the picture URL.
     * location holds the current location text: it is rebuilt from city and country when a place
     * is picked and re-read from the field on save.
     */
    private String fb_id, about, location, id;
    /**
     * Resized picture waiting for upload. saveProfileImgsToFirebaseStorage compresses this field,
     * so it must be set before that call; a null value means nothing is uploaded.
     */
    private Bitmap bmp;
    /**
     * first_name starts as the cached user name and is replaced by the Facebook first name.
     * last_name is only filled on the Facebook path; otherwise it stays null, and setUserDetails
     * then leaves it out of the database map.
     */
    private String first_name, last_name, emailId;
    /**
     * Progress dialog shown while saving. hideDialog sets it back to null, so a second dismiss
     * does nothing.
     */
    private ProgressDialog progressDialog;
    /**
     * mCurrentLocation opens the city picker through onClick. mRelativePlacesVisitedContent is the
     * places section, hidden while citiesVisitedList is empty.
     */
    RelativeLayout mCurrentLocation, mRelativePlacesVisitedContent;
    /**
     * profileImg350 and profileImg100 hold Firebase Storage download URLs. Each is set only after
     * its upload and URL lookup succeed. setUserDetails includes the thumbnail only when the large
     * one is also set.
     */
    private Uri profileImg350, profileImg100, imgPath, profile_picture;
    /**
     * One id shared by every visited-place chip. The chips are reached through references captured
     * in their listeners, not looked up by id.
     */
    int placesVisitedId = 8983;
    /**
     * Coordinates of the current location. onSelectCityResult sets them from the picker, and
     * validateUserDetails overwrites them by geocoding the field text before they are stored.
     */
    double lat, lng;
    /**
     * citiesVisitedList feeds the two chip rows; picker, Facebook and save adds check contains
     * first, so a chip's text identifies its entry for removal. selectedInterestList is rebuilt
     * from the chip flags on validation. userInterests holds every label in chip order. The last
     * two are parallel value and key lists for linked accounts.
     */
    private ArrayList<String> citiesVisitedList, selectedInterestList, userInterests, linkedAccountsList, linkAccountKeyList;
    /**
     * Two chip rows: a place at an even index of citiesVisitedList goes into row 1, and one at an
     * odd index into row 2.
     */
    private LinearLayout mLinearPlacesVisited1, mLinearPlacesVisited2;
    private CommonCode commonCode;
    /**
     * Root reference of the Firebase Realtime Database; every write here goes under the channels
     * node.
     */
    private DatabaseReference mDatabase;
    /**
     * Reused across saves. validateUserDetails sets the coordinates on it, and setUserDetails sets
     * the rest before copying the non-null values into the update maps.
     */
    private UserDetails userDetails;
    /**
     * Shared preferences helper; every cached profile value and flag read or written in this
     * activity goes through it.
     */
    private SharedPreferencesUtil spu;
    private Context mContext;
    GoogleApiAvailability googleAPI;
    /**
     * Result code of the Play services availability check made in onCreate.
     */
    int status;
    Intent intent;

    private String img350Base64;

    /**
     * Linked accounts keyed by facebook, instagram, linkedIn, twitter and website. Each validation
     * clears and rebuilds it; setUserProfile fills it from preferences.
     */
    private HashMap<String, String> linkedAccounts;

    /**
     * Selection flag per interest chip, indexed like userInterests. The chip listeners toggle it,
     * setUserProfile sets it from saved interests, and validateUserDetails turns it back into
     * labels.
     */
    boolean arrayInterestBtnClicked[];

    /**
     * Read from the EDIT preference. The value "main" sends back navigation to MainActivity; any
     * other value sends it to NomadDashboardActivity.
     */
    String edit;

    /**
     * Builds the form in a fixed order: preferences and Firebase setup, interest labels, then the
     * prefill for the chosen login type, and only after that the interest chips. The chips must
     * come last because setUserProfile sets the flags that the chip loops read for their first
     * look.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock applies only where the portrait_only boolean resource is true.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_edit_profile);

        mContext = this;

        spu = new SharedPreferencesUtil();
        edit = spu.fetchSharedPreferences(mContext, "EDIT", "edit");
        Log.d("edit",edit);

        // Cached account data. The name prefills the form on the sign-up and login paths, and id
        // is the key for the user's database node and storage folder.
        first_name = spu.fetchSharedPreferences(mContext, "PREF_USER_NAME", "user_name");
        emailId = spu.fetchSharedPreferences(mContext, "PREF_USER_EMAIL", "email_id");
        id = spu.fetchSharedPreferences(mContext, "PREF_USER_ID", "user_id");


        intent = this.getIntent();
        // Current Facebook token; both Graph requests below are built with it.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        String loginType = spu.fetchSharedPreferences(mContext, "PREF_LOGIN_TYPE", "");
        boolean verifyEmail = spu.fetchSharedPreferencesBoolean(mContext, "PREF_VERIFY_EMAIL_AFTER_SIGNUP", false);
        // Runs only for an email sign-up with no Facebook token whose verification mail has not
        // yet been flagged as sent. The user is reloaded first so isEmailVerified reflects the
        // server, and an account that is still unverified gets the mail.
        if (accessToken == null && loginType.equalsIgnoreCase("sign_up") && !verifyEmail) {
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null)
                user.reload().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            if (!user.isEmailVerified()) {
                                verifyEmailAddress(user);
                            }
                        }
                    }
                });
        }

        userDetails = new UserDetails();
        commonCode = new CommonCode();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        //instatiating Google API
        googleAPI = GoogleApiAvailability.getInstance();
        status = googleAPI.isGooglePlayServicesAvailable(mContext);
        citiesVisitedList = new ArrayList<>();
        selectedInterestList = new ArrayList<>();
        userInterests = new ArrayList<>();
        linkedAccountsList = new ArrayList<>();
        linkAccountKeyList = new ArrayList<>();
        linkedAccounts = new HashMap<>();

        // One flag per interest; 31 matches the FIELD1 to FIELD31 keys read from each JSON row
        // below.
        arrayInterestBtnClicked = new boolean[31];

        Toolbar editProfileToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(editProfileToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.edit_profile);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //bind views
        TextView txtInterestsTitle = (TextView) findViewById(R.id.txt_interests_title);
        mTxtAboutTitle = (TextView) findViewById(R.id.txt_about_username_title);
        TextView txtNameTitle = (TextView) findViewById(R.id.txt_name_title);
        TextView txtTapToSelect = (TextView) findViewById(R.id.txt_tap_to_select);
        mTxtCurrentLocationTitle = (TextView) findViewById(R.id.txt_current_location_title);
        mTxtCurrLocPlaceholder = (TextView) findViewById(R.id.txt_curr_loc_placeholder);
        TextView txtPlacesVisitedTitle = (TextView) findViewById(R.id.txt_places_visited_title);
        TextView txtLinkAccTitle = (TextView) findViewById(R.id.txt_link_acc_title);
        TextView txtWebsiteTitle = (TextView) findViewById(R.id.txt_website_title);
        TextView txtFbTitle = (TextView) findViewById(R.id.txt_fb_title);
        TextView txtTwitterTitle = (TextView) findViewById(R.id.txt_twitter_title);
        TextView txtInstaTitle = (TextView) findViewById(R.id.txt_insta_title);
        TextView txtLinkedinTitle = (TextView) findViewById(R.id.txt_linkedin_title);
        TextView txtEditProfileBottom = (TextView) findViewById(R.id.txt_edit_profile_bottom);

        mEdtAboutContent = (EditText) findViewById(R.id.edt_about_content);
        mEdtNameContent = (EditText) findViewById(R.id.edt_name_content);
        mEdtCurrentLocationContent = (EditText) findViewById(R.id.edt_curr_loc_content);
        mEdtWebAccContent = (EditText) findViewById(R.id.edt_website_acc);
        mEdtFbAccContent = (EditText) findViewById(R.id.edt_fb_acc);
        mEdtTwitterAccContent = (EditText) findViewById(R.id.edt_twitter_acc);
        mEdtInstaAccContent = (EditText) findViewById(R.id.edt_insta_acc);
        mEdtLinkedInAccContent = (EditText) findViewById(R.id.edt_linkedin_acc);

        Button btnAddLocation = (Button) findViewById(R.id.btn_add_location);
        Button btnSetUpProfile = (Button) findViewById(R.id.btn_set_up_profile);
        mImgEditProfilePic = (CircleImageView) findViewById(R.id.img_add_profile_picture);
        LinearLayout llInterests1 = (LinearLayout) findViewById(R.id.ll_interests_1);
        LinearLayout llInterests2 = (LinearLayout) findViewById(R.id.ll_interests_2);
        LinearLayout llInterests3 = (LinearLayout) findViewById(R.id.ll_interests_3);
        mRelativePlacesVisitedContent = (RelativeLayout) findViewById(R.id.rl_places_visited_buttons);
        mCurrentLocation = (RelativeLayout) findViewById(R.id.rl_current_loc_content);
        mLinearPlacesVisited1 = (LinearLayout) findViewById(R.id.ll_places_visited_1);
        mLinearPlacesVisited2 = (LinearLayout) findViewById(R.id.ll_places_visited_2);

        //set fonts
        Typeface typefaceGothamRoundedBook = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        Typeface typefaceGothamRoundedMedium = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedMedium_21022.ttf");
        Typeface typefaceGothamRoundedLight = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedLight_21020.ttf");

        mTxtAboutTitle.setTypeface(typefaceGothamRoundedMedium);
        txtNameTitle.setTypeface(typefaceGothamRoundedMedium);
        txtInterestsTitle.setTypeface(typefaceGothamRoundedMedium);
        txtTapToSelect.setTypeface(typefaceGothamRoundedBook);
        mTxtCurrentLocationTitle.setTypeface(typefaceGothamRoundedMedium);
        mTxtCurrLocPlaceholder.setTypeface(typefaceGothamRoundedBook);
        txtPlacesVisitedTitle.setTypeface(typefaceGothamRoundedMedium);
        txtLinkAccTitle.setTypeface(typefaceGothamRoundedMedium);
        txtWebsiteTitle.setTypeface(typefaceGothamRoundedMedium);
        txtFbTitle.setTypeface(typefaceGothamRoundedMedium);
        txtTwitterTitle.setTypeface(typefaceGothamRoundedMedium);
        txtInstaTitle.setTypeface(typefaceGothamRoundedMedium);
        txtLinkedinTitle.setTypeface(typefaceGothamRoundedMedium);
        txtEditProfileBottom.setTypeface(typefaceGothamRoundedLight);

        mEdtAboutContent.setTypeface(typefaceGothamRoundedBook);
        mEdtNameContent.setTypeface(typefaceGothamRoundedBook);
        mEdtCurrentLocationContent.setTypeface(typefaceGothamRoundedBook);
        mEdtFbAccContent.setTypeface(typefaceGothamRoundedBook);
        mEdtTwitterAccContent.setTypeface(typefaceGothamRoundedBook);
        mEdtInstaAccContent.setTypeface(typefaceGothamRoundedBook);
        mEdtLinkedInAccContent.setTypeface(typefaceGothamRoundedBook);
        mEdtWebAccContent.setTypeface(typefaceGothamRoundedBook);
        btnAddLocation.setTypeface(typefaceGothamRoundedBook);


        //retrieve list of interests from json
        try {
            // The interest labels come from a JSON array supplied by CommonCode. Each row adds
            // FIELD1 to FIELD31 in order, and optString gives an empty label for a missing key, so
            // chip i always shows userInterests.get(i).
            JSONArray ja = new JSONArray(commonCode.getJSONString(mContext));
            JSONObject jo;
            for (int i = 0; i < ja.length(); i++) {
                jo = ja.getJSONObject(i);
                userInterests.add(jo.optString("FIELD1"));
                userInterests.add(jo.optString("FIELD2"));
                userInterests.add(jo.optString("FIELD3"));
                userInterests.add(jo.optString("FIELD4"));
                userInterests.add(jo.optString("FIELD5"));
                userInterests.add(jo.optString("FIELD6"));
                userInterests.add(jo.optString("FIELD7"));
                userInterests.add(jo.optString("FIELD8"));
                userInterests.add(jo.optString("FIELD9"));
                userInterests.add(jo.optString("FIELD10"));
                userInterests.add(jo.optString("FIELD11"));
                userInterests.add(jo.optString("FIELD12"));
                userInterests.add(jo.optString("FIELD13"));
                userInterests.add(jo.optString("FIELD14"));
                userInterests.add(jo.optString("FIELD15"));
                userInterests.add(jo.optString("FIELD16"));
                userInterests.add(jo.optString("FIELD17"));
                userInterests.add(jo.optString("FIELD18"));
                userInterests.add(jo.optString("FIELD19"));
                userInterests.add(jo.optString("FIELD20"));
                userInterests.add(jo.optString("FIELD21"));
                userInterests.add(jo.optString("FIELD22"));
                userInterests.add(jo.optString("FIELD23"));
                userInterests.add(jo.optString("FIELD24"));
                userInterests.add(jo.optString("FIELD25"));
                userInterests.add(jo.optString("FIELD26"));
                userInterests.add(jo.optString("FIELD27"));
                userInterests.add(jo.optString("FIELD28"));
                userInterests.add(jo.optString("FIELD29"));
                userInterests.add(jo.optString("FIELD30"));
                userInterests.add(jo.optString("FIELD31"));


            }
        } catch (JSONException e) {
            // A malformed array leaves userInterests with the rows read before the error, and the
            // chip loops draw only those.
            e.printStackTrace();
        }

        // get the FB info
        if (spu.fetchSharedPreferences(mContext, "PREF_LOGIN_TYPE", "").equals("fb_login")) {
            // The login type chooses the prefill. fb_login asks the Graph API; sign_up and login
            // use the cached name; any other value, including the "-1" written after a save,
            // restores the saved profile through setUserProfile.
            AccessToken currentToken = AccessToken.getCurrentAccessToken();
            if (currentToken == null || currentToken.isExpired()) {
                // With a missing or expired token the problem is only logged, so the form stays
                // empty and the user fills it by hand.
                Log.e("Fb", "login again");
            } else {
                // Clears the picture before the Facebook picture is loaded.
                mImgEditProfilePic.setImageURI(null);
                // Reads the user's posts with their place field. Each tagged place adds a "city,
                // country" entry; for example, city Lyon and country France give "Lyon, France".
                // The entry is skipped when the same text is already listed.
                GraphRequest request = GraphRequest.newGraphPathRequest(
                        accessToken, "/me/posts", new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {

                                Log.e("response_place", response.toString());
                                FacebookRequestError error = response.getError();
                                if (error != null) {
                                    Log.e("Error", error + " : -1 : " + error.getErrorCode());
                                }
                                // Without connectivity the parsing is skipped, but
                                // loadPlacesVisited still runs below, so the section's visibility
                                // is still set.
                                if (CommonCode.checkInternetConnectivity(mContext)) {
                                    try {
                                        String postsResult = response.getJSONObject().toString();
                                        JSONObject postsObject = new JSONObject(postsResult);
                                        JSONArray posts = postsObject.getJSONArray("data");
                                        if (posts != null) {
                                            for (int i = 0; i < posts.length(); i++) {
                                                JSONObject placeJsonObj = posts.getJSONObject(i);

                                                if (placeJsonObj != null) {
                                                    JSONObject placeJson = placeJsonObj.optJSONObject("place");

                                                    if (placeJson != null) {

                                                        placeJson.optString("name");
                                                        JSONObject locationJson = placeJson.optJSONObject("location");
                                                        String city = locationJson.optString("city");
                                                        String country = locationJson.optString("country");

                                                        if (!citiesVisitedList.contains(city + ", " + country)) {
                                                            citiesVisitedList.add(city + ", " + country);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The chips are drawn here rather than in onCreate because this
                                // callback arrives after onCreate has returned.
                                loadPlacesVisited();
                                Log.e("citiesVisitedList", citiesVisitedList.size() + "");
                            }
                        });
                /* make the API call */
                Bundle parameter = new Bundle();
                // Only the place field of each post is requested; the parser reads nothing else.
                parameter.putString("fields", "place");
                request.setParameters(parameter);
                // Runs asynchronously; the callback above is delivered later.
                request.executeAsync();
                try {
                    // Profile request; its callback fills the form and starts the picture
                    // download.
                    GraphRequest meRequest = GraphRequest.newMeRequest(
                            accessToken,
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    FacebookRequestError error = response.getError();

                                    if (error != null) {
                                        Log.e("Error", error + " : -1 : " + error.getErrorCode());
                                    }

                                    if (CommonCode.checkInternetConnectivity(mContext)) {
                                        String jsonresult = response.getJSONObject().toString();
                                        try {
                                            JSONObject jsonObject = new JSONObject(jsonresult);
                                            // fb_id is set before GetBitmapAsync starts, because
                                            // that task builds its picture URL from this field. It
                                            // is also cached as PREF_FB_ID.
                                            fb_id = jsonObject.optString("id");
                                            spu.saveSharedPreferences(mContext, "PREF_FB_ID", fb_id);
                                            Log.e("fb_id",fb_id );

                                            about = jsonObject.optString("about");
                                            if (about == null)
                                                about = "";

                                            first_name = jsonObject.optString("first_name");
                                            last_name = jsonObject.optString("last_name");
                                            //get fb bitmap from fb id
                                            new GetBitmapAsync().execute();

                                            first_name = jsonObject.optString("first_name");
                                            // Appends a space and the first name to the title text
                                            // from the layout.
                                            mTxtAboutTitle.append(" " + jsonObject.optString("first_name"));
                                            mEdtAboutContent.setText(about);
                                            // Full name shown as the first and last names joined
                                            // by one space.
                                            mEdtNameContent.setText(jsonObject.optString("first_name") + " " + jsonObject.optString("last_name"));
                                            // Unlike optString, getString throws when the key is
                                            // absent. That jumps to the catch and leaves the later
                                            // fields (website, location, picture and email) unset.
                                            mEdtFbAccContent.setText(jsonObject.getString("link"));
                                            mEdtWebAccContent.setText(jsonObject.optString("website"));
                                            // The location name comes from the nested location
                                            // object; a missing object also ends parsing at this
                                            // point.
                                            location = jsonObject.getJSONObject("location").getString("name");
                                            if (location == null)
                                                location = "";

                                            mEdtCurrentLocationContent.setText(location);
                                            // Picasso shows the picture URL at once;
                                            // GetBitmapAsync later replaces the image with its own
                                            // downloaded bitmap in onPostExecute.
                                            Picasso.with(NomadEditProfileActivity.this).load(jsonObject.getJSONObject("picture").getJSONObject("data").getString("url")).into(mImgEditProfilePic);
                                            // The Facebook email replaces the cached one, and it
                                            // is the value setUserDetails stores.
                                            emailId = jsonObject.getString("email");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                    Bundle parameters = new Bundle();
                    // The fields the callback reads; picture.type(large) asks for the large
                    // picture URL.
                    parameters.putString("fields", "id,first_name,last_name,picture.type(large),about,location,email,website,link");
                    meRequest.setParameters(parameters);
                    meRequest.executeAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (spu.fetchSharedPreferences(mContext, "PREF_LOGIN_TYPE", "").equals("sign_up")) {
            // Sign-up path: only the cached name prefills the form. citiesVisitedList is still
            // empty at this point, so loadPlacesVisited hides the places section.
            mTxtAboutTitle.append(" " + first_name);
            mEdtNameContent.setText(first_name);
            loadPlacesVisited();
        } else if (spu.fetchSharedPreferences(mContext, "PREF_LOGIN_TYPE", "").equals("login")) {
            mTxtAboutTitle.append(" " + first_name);
            mEdtNameContent.setText(first_name);
            loadPlacesVisited();
        } else {
            // Restores everything saved by the previous setUserDetails.
            setUserProfile();
        }

        // The labels are split into three rows by thirds using integer division. With 31 labels,
        // size / 3 is 10, so row 1 holds indices 0 to 9, row 2 holds 10 to 19, and row 3 holds 20
        // to 30, taking the remainder.
        for (int i = 0; i < (userInterests.size() / 3); i++) {
            final TextView mBtnInterest1 = new TextView(mContext);
            mBtnInterest1.setMinimumWidth(commonCode.dpToPx(mContext, 8));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
            mBtnInterest1.setLayoutParams(layoutParams);
            mBtnInterest1.setBackgroundResource(R.drawable.capsule_default);
            // Ids run upward from 3000 by label index, so chip ids stay distinct across the three
            // rows.
            mBtnInterest1.setId(3000 + i);
            mBtnInterest1.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
            mBtnInterest1.setGravity(Gravity.CENTER_VERTICAL);
            mBtnInterest1.setText(userInterests.get(i));
            mBtnInterest1.setAllCaps(false);
            mBtnInterest1.setTextColor(mContext.getResources().getColor(R.color.font_content_description));
            // getDimension returns pixels; dividing by density gives the dp number, which is then
            // applied as sp.
            mBtnInterest1.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.txt_sub_title_13) / getResources().getDisplayMetrics().density);
            mBtnInterest1.setTypeface(typefaceGothamRoundedBook);
            mBtnInterest1.setAlpha((float) 0.8);

            // Copy of the loop index that the click listener can capture.
            final int finalI = i;
            mBtnInterest1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Flipping the flag is the whole selection state; validateUserDetails reads
                    // these flags, not the chip's appearance.
                    arrayInterestBtnClicked[finalI] = !arrayInterestBtnClicked[finalI];

                    if (arrayInterestBtnClicked[finalI]) {
                        mBtnInterest1.setBackgroundResource(R.drawable.capsule_selected);
                        mBtnInterest1.setTextColor(mContext.getResources().getColor(R.color.black));
                    } else {
                        mBtnInterest1.setBackgroundResource(R.drawable.capsule_default);
                        mBtnInterest1.setTextColor(mContext.getResources().getColor(R.color.font_content_description));
                    }

                    // Padding is set again because replacing the background can replace the view's
                    // padding with the drawable's.
                    mBtnInterest1.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);

                }
            });

            // The chip's first look follows the flag, which setUserProfile may already have set
            // for saved interests.
            if (arrayInterestBtnClicked[i]) {
                mBtnInterest1.setBackgroundResource(R.drawable.capsule_selected);
                mBtnInterest1.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                mBtnInterest1.setBackgroundResource(R.drawable.capsule_default);
                mBtnInterest1.setTextColor(mContext.getResources().getColor(R.color.font_content_description));
            }

            mBtnInterest1.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);

            llInterests1.addView(mBtnInterest1);

        }

        // Second third of the labels, with the same chip setup. The index stays global, so flags
        // and ids line up with userInterests.
        for (int i = (userInterests.size() / 3); i < ((userInterests.size() / 3) * 2); i++) {
            final TextView mBtnInterest2 = new TextView(mContext);
            mBtnInterest2.setMinimumWidth(commonCode.dpToPx(mContext, 8));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
            mBtnInterest2.setLayoutParams(layoutParams);
            mBtnInterest2.setBackgroundResource(R.drawable.capsule_default);
            mBtnInterest2.setId(3000 + i);
            mBtnInterest2.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
            mBtnInterest2.setGravity(Gravity.CENTER_VERTICAL);
            mBtnInterest2.setText(userInterests.get(i));
            mBtnInterest2.setAllCaps(false);
            mBtnInterest2.setTextColor(mContext.getResources().getColor(R.color.font_content_description));
            mBtnInterest2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.txt_sub_title_13) / getResources().getDisplayMetrics().density);
            mBtnInterest2.setTypeface(typefaceGothamRoundedBook);
            mBtnInterest2.setAlpha((float) 0.8);

            final int finalI = i;
            mBtnInterest2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    arrayInterestBtnClicked[finalI] = !arrayInterestBtnClicked[finalI];

                    if (arrayInterestBtnClicked[finalI]) {
                        mBtnInterest2.setBackgroundResource(R.drawable.capsule_selected);
                        mBtnInterest2.setTextColor(mContext.getResources().getColor(R.color.black));
                    } else {
                        mBtnInterest2.setBackgroundResource(R.drawable.capsule_default);
                        mBtnInterest2.setTextColor(mContext.getResources().getColor(R.color.font_content_description));
                    }

                    mBtnInterest2.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);

                }
            });

            if (arrayInterestBtnClicked[i]) {
                mBtnInterest2.setBackgroundResource(R.drawable.capsule_selected);
                mBtnInterest2.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                mBtnInterest2.setBackgroundResource(R.drawable.capsule_default);
                mBtnInterest2.setTextColor(mContext.getResources().getColor(R.color.font_content_description));
            }

            mBtnInterest2.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);

            llInterests2.addView(mBtnInterest2);

        }

        // The last row runs to the end of the list, so any remainder from the division lands here.
        for (int i = ((userInterests.size() / 3) * 2); i < userInterests.size(); i++) {
            final TextView mBtnInterest3 = new TextView(mContext);
            mBtnInterest3.setMinimumWidth(commonCode.dpToPx(mContext, 8));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
            mBtnInterest3.setLayoutParams(layoutParams);
            mBtnInterest3.setBackgroundResource(R.drawable.capsule_default);
            mBtnInterest3.setId(3000 + i);
            mBtnInterest3.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
            mBtnInterest3.setGravity(Gravity.CENTER_VERTICAL);
            mBtnInterest3.setText(userInterests.get(i));
            mBtnInterest3.setAllCaps(false);
            mBtnInterest3.setTextColor(mContext.getResources().getColor(R.color.font_content_description));
            mBtnInterest3.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.txt_sub_title_13) / getResources().getDisplayMetrics().density);
            mBtnInterest3.setTypeface(typefaceGothamRoundedBook);
            mBtnInterest3.setAlpha((float) 0.8);

            final int finalI = i;
            mBtnInterest3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    arrayInterestBtnClicked[finalI] = !arrayInterestBtnClicked[finalI];

                    if (arrayInterestBtnClicked[finalI]) {
                        mBtnInterest3.setBackgroundResource(R.drawable.capsule_selected);
                        mBtnInterest3.setTextColor(mContext.getResources().getColor(R.color.black));
                    } else {
                        mBtnInterest3.setBackgroundResource(R.drawable.capsule_default);
                        mBtnInterest3.setTextColor(mContext.getResources().getColor(R.color.font_content_description));
                    }

                    mBtnInterest3.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);

                }
            });

            if (arrayInterestBtnClicked[i]) {
                mBtnInterest3.setBackgroundResource(R.drawable.capsule_selected);
                mBtnInterest3.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                mBtnInterest3.setBackgroundResource(R.drawable.capsule_default);
                mBtnInterest3.setTextColor(mContext.getResources().getColor(R.color.font_content_description));
            }

            mBtnInterest3.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);

            llInterests3.addView(mBtnInterest3);

        }

        //prefill the website field with the URL prefix when it gets focus
        mEdtWebAccContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // A focused, empty website field gets the http_url prefix, and the cursor moves after
            // it so typing continues the URL.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus) {
                    if (TextUtils.isEmpty(mEdtWebAccContent.getText().toString())) {
                        mEdtWebAccContent.setText(getResources().getString(R.string.http_url));
                    }
                    mEdtWebAccContent.setSelection(mEdtWebAccContent.getText().length());
                }

            }
        });

        //prefill the Facebook field with the Facebook URL prefix when it gets focus
        mEdtFbAccContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The Facebook field is seeded with facebook_url because validateUserDetails only
            // accepts text that contains that prefix with something after it.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(mEdtFbAccContent.getText().toString())) {
                        mEdtFbAccContent.setText(getResources().getString(R.string.facebook_url));
                    }
                    mEdtFbAccContent.setSelection(mEdtFbAccContent.getText().length());
                }
            }
        });

        //prefill the Twitter field with the handle sign when it gets focus
        mEdtTwitterAccContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The handle sign is stripped again on save, so a field holding only the sign counts
            // as empty there.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(mEdtTwitterAccContent.getText().toString())) {
                        mEdtTwitterAccContent.setText(getResources().getString(R.string.social_sign));
                    }
                    mEdtTwitterAccContent.setSelection(mEdtTwitterAccContent.getText().length());
                }
            }
        });

        //prefill the Instagram field with the handle sign when it gets focus
        mEdtInstaAccContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(mEdtInstaAccContent.getText().toString())) {
                        mEdtInstaAccContent.setText(getResources().getString(R.string.social_sign));
                    }
                    mEdtInstaAccContent.setSelection(mEdtInstaAccContent.getText().length());
                }
            }
        });

        //prefill the LinkedIn field with the handle sign when it gets focus
        mEdtLinkedInAccContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Same seeding. On save the sign is removed from the LinkedIn value, but the text is
            // not trimmed.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(mEdtLinkedInAccContent.getText().toString())) {
                        mEdtLinkedInAccContent.setText(getResources().getString(R.string.social_sign));
                    }
                    mEdtLinkedInAccContent.setSelection(mEdtLinkedInAccContent.getText().length());
                }
            }
        });

        // These views and the set-up button route to onClick below; the interest and place chips
        // use their own listeners.
        mEdtCurrentLocationContent.setOnClickListener(this);
        mTxtCurrLocPlaceholder.setOnClickListener(this);
        btnSetUpProfile.setOnClickListener(this);
        btnAddLocation.setOnClickListener(this);
        mCurrentLocation.setOnClickListener(this);

    }



    /**
     * Sends the verification mail. Only after success is PREF_VERIFY_EMAIL_AFTER_SIGNUP set, which
     * stops onCreate from sending it again, and the notice is shown. A failed send leaves the flag
     * false, so the next opening tries again.
     */
    private void verifyEmailAddress(final FirebaseUser user) {
        user.sendEmailVerification().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    spu.saveSharedPreferencesBoolean(mContext, "PREF_VERIFY_EMAIL_AFTER_SIGNUP", true);
                    showVerificationEmailSentAlert(user);
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so the user must press OK. It only informs and changes no
     * state.
     */
    private void showVerificationEmailSentAlert(final FirebaseUser user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(NomadEditProfileActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.account_created));
        builder.setMessage(getApplicationContext().getResources().getString(R.string.verify_email_signup));

        builder.setPositiveButton(getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Inflates done_menu and makes the done item visible; selecting that item saves like the
     * set-up button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done_menu, menu);
        menu.findItem(R.id.menu_done).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The done item runs the same save as the set-up button in onClick. The home item returns to
     * MainActivity or the dashboard depending on edit.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {

            // Validation comes first because it fills selectedInterestList, linkedAccounts and the
            // coordinates that setUserDetails writes. If it fails, a toast has already been shown
            // and nothing is saved.
            if (validateUserDetails()) {
                try {
                    setUserDetails();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dashboard opens after a fixed 2000 ms, whether or not the asynchronous
                // database writes started by setUserDetails have finished.
                showDialog();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent i = new Intent(NomadEditProfileActivity.this, NomadDashboardActivity.class);
                        i.putExtra("user_id", id);
                        startActivity(i);
                        finish();
                        // After saving, PREF_USER_PROFILE_SET is true and the login type becomes
                        // "-1". The next opening of this screen therefore restores the profile
                        // through setUserProfile instead of using the sign-up or Facebook prefill.
                        spu.saveSharedPreferencesBoolean(mContext, "PREF_USER_PROFILE_SET", true);
                        spu.saveSharedPreferences(NomadEditProfileActivity.this, "PREF_LOGIN_TYPE", "-1");
                        hideDialog();
                    }
                }, 2000);

            }
        }
        if (item.getItemId() == android.R.id.home) {

            if (edit.equals("main")) {
                Intent iCurrent = new Intent(this, MainActivity.class);
                startActivity(iCurrent);
            } else {
                Intent iCurrent = new Intent(this, NomadDashboardActivity.class);
                startActivity(iCurrent);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the form in order and stops at the first problem with a toast: empty name, empty
     * location, no interest selected, a location that cannot be geocoded, a bad Facebook link, a
     * bad website, and finally no linked account at all. Passing also leaves its results in
     * fields: selectedInterestList, lat, lng, the coordinates on userDetails, and linkedAccounts.
     */
    private boolean validateUserDetails() {

        if (TextUtils.isEmpty(mEdtNameContent.getText().toString())) {
            Toast.makeText(mContext, R.string.select_name, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(mEdtCurrentLocationContent.getText().toString())) {
            Toast.makeText(mContext, R.string.select_location, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Rebuilt from the chip flags on every call; a label that appears twice in userInterests
        // is added only once.
        selectedInterestList.clear();
        for (int i = 0; i < arrayInterestBtnClicked.length; i++) {
            if (arrayInterestBtnClicked[i] && !selectedInterestList.contains(userInterests.get(i))) {
                selectedInterestList.add(userInterests.get(i));
            }
        }

        if (selectedInterestList.size() == 0) {
            Toast.makeText(mContext, R.string.select_interest, Toast.LENGTH_SHORT).show();
            return false;
        }

        // CommonCode.getLocationFromAddress turns the typed place into coordinates; a null result
        // means no match, and validation fails.
        location = mEdtCurrentLocationContent.getText().toString();
        if (!TextUtils.isEmpty(location)) {
            LatLng latlng = CommonCode.getLocationFromAddress(this, location);
            if (latlng == null) {
                Toast.makeText(mContext, R.string.select_valid_location, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                lat = latlng.latitude;
                lng = latlng.longitude;
                userDetails.setLatitude(String.valueOf(lat));
                userDetails.setLongitude((String.valueOf(lng)));
            }
        }


        // Cleared so that accounts removed from the form since the last attempt do not linger.
        linkedAccounts.clear();
        if (!TextUtils.isEmpty(mEdtFbAccContent.getText().toString())) {
            String fbLink = mEdtFbAccContent.getText().toString();
            if (fbLink.contains(getResources().getString(R.string.facebook_url))) {
                // Example: the facebook_url prefix followed by a user name passes, and the whole
                // text is stored. The prefix alone, as left by the focus seeding, leaves an empty
                // remainder and fails, as does text without the prefix.
                String fbUser = fbLink.replace(getResources().getString(R.string.facebook_url), "");
                if (fbUser == null || fbUser.equals("")) {
                    Toast.makeText(mContext, R.string.facebool_link, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    linkedAccounts.put("facebook", mEdtFbAccContent.getText().toString());
                }
            } else {
                Toast.makeText(mContext, R.string.facebool_link, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (!TextUtils.isEmpty(mEdtInstaAccContent.getText().toString())) {
            // Example: "@name " becomes "name". A field holding only "@" becomes empty and is
            // skipped rather than rejected.
            String instUser = mEdtInstaAccContent.getText().toString().replace("@", "").trim();
            if (instUser != null && !instUser.equals("")) {
                linkedAccounts.put("instagram", instUser);
            }
        }

        if (!TextUtils.isEmpty(mEdtLinkedInAccContent.getText().toString())) {
            // Unlike Instagram, this text is not trimmed after the "@" is removed.
            String linkedInUser = mEdtLinkedInAccContent.getText().toString().replace("@", "");
            if (linkedInUser != null && !linkedInUser.equals("")) {
                linkedAccounts.put("linkedIn", linkedInUser);
            }
        }

        if (!TextUtils.isEmpty(mEdtTwitterAccContent.getText().toString())) {
            String twitterUser = mEdtTwitterAccContent.getText().toString().replace("@", "");
            if (twitterUser != null && !twitterUser.equals("")) {
                linkedAccounts.put("twitter", twitterUser);
            }
        }

        if (!TextUtils.isEmpty(mEdtWebAccContent.getText().toString())) {
            // An invalid website fails validation; a valid one is stored exactly as typed, prefix
            // included.
            if (!checkURL(mEdtWebAccContent.getText().toString())) {
                Toast.makeText(mContext, R.string.enter_website, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                linkedAccounts.put("website", mEdtWebAccContent.getText().toString());
            }
        }

        // At least one linked account is required; an empty map leaves values empty and validation
        // fails below.
        ArrayList<String> values = new ArrayList<>();

        for (Map.Entry<String, String> entry : linkedAccounts.entrySet()) {
            if (entry.getValue() != "") {
                values.add(entry.getValue().toString());
            }
            Log.e("linkAccValues", entry.getValue().toString());
        }
        if (values.size() == 0) {
            Toast.makeText(mContext, R.string.linked_account, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Copies the validated form into userDetails and builds two maps: a full one for the user's
     * node and a smaller one for the newusers node. It saves the same data to shared preferences
     * as JSON arrays for setUserProfile, then writes to Firebase.
     */
    private void setUserDetails() throws JSONException {
        location=mEdtCurrentLocationContent.getText().toString();
        // The current location is also recorded as a visited place unless it is already listed.
        if (!citiesVisitedList.contains(mEdtCurrentLocationContent.getText().toString())) {
            citiesVisitedList.add(mEdtCurrentLocationContent.getText().toString());
        }
        userDetails.setSenderId(id);
        userDetails.setUserFirstName(first_name);
        userDetails.setUserLastName(last_name);
        userDetails.setUserFullName(mEdtNameContent.getText().toString());
        userDetails.setAbout(mEdtAboutContent.getText().toString());
        // The image URLs exist only if an upload has finished; the thumbnail URL is included only
        // when the large one is also set.
        if (profileImg350 != null) {
            userDetails.setProfileImg350(profileImg350.toString());
            // the thumbnail upload may not have finished yet
            if (profileImg100 != null) {
                userDetails.setProfileImg100(profileImg100.toString());
            }
        }
        userDetails.setInterests(selectedInterestList);
        userDetails.setCity(mEdtCurrentLocationContent.getText().toString());
        userDetails.setPlacesVisited(citiesVisitedList);
        userDetails.setEmail(emailId);
        userDetails.setLinkAccounts(linkedAccounts);
        // inProgress is set to null and later put into usermap; in updateChildren, a null value
        // removes that child from the user's node.
        userDetails.setInProgress(null);

        // usermap gets every non-null profile value. usermapNew holds only the id, thumbnail, full
        // name, city, coordinates and visited places.
        final HashMap usermap = new HashMap();
        final HashMap usermapNew = new HashMap();

        // Null values are left out, so updateChildren keeps the stored value for those keys.
        if (userDetails.getSenderId() != null) {
            usermap.put("senderId", userDetails.getSenderId());
            usermapNew.put("senderId", userDetails.getSenderId());
        }
        if (userDetails.getProfileImg350() != null) {
            usermap.put("profileImg350", userDetails.getProfileImg350());
        }
        if (userDetails.getProfileImg100() != null) {
            usermap.put("profileImg100", userDetails.getProfileImg100());
            usermapNew.put("profileImg100", userDetails.getProfileImg100());
        }
        if (userDetails.getUserFirstName() != null) {
            usermap.put("userFirstName", userDetails.getUserFirstName());
        }
        if (userDetails.getUserLastName() != null) {
            usermap.put("userLastName", userDetails.getUserLastName());
        }
        if (userDetails.getUserFullName() != null) {
            usermap.put("userFullName", userDetails.getUserFullName());
            usermapNew.put("userFullName", userDetails.getUserFullName());
        }
        if (userDetails.getAbout() != null) {
            usermap.put("about", userDetails.getAbout());
        }
        if (userDetails.getInterests() != null) {
            usermap.put("interests", userDetails.getInterests());
        }
        if (userDetails.getCity() != null) {
            usermap.put("city", userDetails.getCity());
            usermapNew.put("city", userDetails.getCity());
        }
        if (userDetails.getLatitude() != null) {
            usermap.put("latitude", userDetails.getLatitude());
            usermapNew.put("latitude", userDetails.getLatitude());
        }
        if (userDetails.getLongitude() != null) {
            usermap.put("longitude", userDetails.getLongitude());
            usermapNew.put("longitude", userDetails.getLongitude());
        }
        if (userDetails.getPlacesVisited() != null) {
            usermap.put("placesVisited", userDetails.getPlacesVisited());
            usermapNew.put("placesVisited", userDetails.getPlacesVisited());
        }
        if (userDetails.getLinkAccounts() != null) {
            usermap.put("linkAccounts", userDetails.getLinkAccounts());
        }
        usermap.put("inProgress", userDetails.getInProgress());

        // The preference payloads are JSON arrays of one-key objects, the format setUserProfile
        // parses back.
        final JSONArray jsonInterestsArray = new JSONArray();
        final JSONArray jsonInterestsArrayList = new JSONArray();
        final JSONArray jsonPlacesVisitedArrayList = new JSONArray();
        final JSONArray jsonLinkAccArrayList = new JSONArray();
        final JSONArray jsonLinkAccKeyArrayList = new JSONArray();

        //storing interests checkbox position with true or false
        for (Boolean s : arrayInterestBtnClicked) {
            // One object per flag, 31 in all, recording whether each interest position is
            // selected.
            JSONObject jsonInterestPosition = new JSONObject();
            try {
                jsonInterestPosition.put("interests_position", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonInterestsArray.put(jsonInterestPosition);
        }

        //storing list of interests arraylist
        for (String s : selectedInterestList) {
            JSONObject jsonInterest = new JSONObject();
            try {
                jsonInterest.put("interests", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonInterestsArrayList.put(jsonInterest);
        }

        //storing places visited arraylist
        for (String s : citiesVisitedList) {
            JSONObject jsonPlaceVisited = new JSONObject();
            try {
                jsonPlaceVisited.put("placesVisited", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonPlacesVisitedArrayList.put(jsonPlaceVisited);
        }

        linkedAccountsList.clear();
        // Values and keys go to two parallel arrays. Both are read from the same unchanged map,
        // and setUserProfile pairs them again by index.
        linkedAccountsList.addAll(linkedAccounts.values());
        //load link account values from hashmap
        for (String s : linkedAccountsList) {
            JSONObject jsonLinkAcc = new JSONObject();
            try {
                jsonLinkAcc.put("linkedAccounts", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonLinkAccArrayList.put(jsonLinkAcc);
        }

        //load link account keys from hashmap
        linkAccountKeyList.clear();
        linkAccountKeyList.addAll(linkedAccounts.keySet());
        for (String s : linkAccountKeyList) {
            JSONObject jsonLinkAccKey = new JSONObject();
            try {
                jsonLinkAccKey.put("linkedAccountKeys", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonLinkAccKeyArrayList.put(jsonLinkAccKey);
        }

        // The profile cached here is what the next opening of the screen restores.
        spu.saveSharedPreferences(mContext, "profileImg350", userDetails.getProfileImg350());
        spu.saveSharedPreferences(mContext, "profileImg100", userDetails.getProfileImg100());
        spu.saveSharedPreferences(mContext, "PREF_USER_FIRST_NAME", userDetails.getUserFirstName());
        spu.saveSharedPreferences(mContext, "PREF_USER_LAST_NAME", userDetails.getUserLastName());
        spu.saveSharedPreferences(mContext, "PREF_USER_FULL_NAME", userDetails.getUserFullName());
        spu.saveSharedPreferences(mContext, "PREF_USER_ABOUT", userDetails.getAbout());
        spu.saveSharedPreferences(mContext, "PREF_INTERESTS_POSITION_LIST", jsonInterestsArray.toString());
        spu.saveSharedPreferences(mContext, "PREF_INTERESTS_ARRAYLIST", jsonInterestsArrayList.toString());
        spu.saveSharedPreferences(mContext, "PREF_USER_CURRENT_LOCATION", userDetails.getCity());
        spu.saveSharedPreferences(mContext, "PREF_CURRENT_LATITUDE", userDetails.getLatitude());
        spu.saveSharedPreferences(mContext, "PREF_CURRENT_LONGITUDE", userDetails.getLongitude());
        spu.saveSharedPreferences(mContext, "PREF_PLACES_VISITED_ARRAYLIST", jsonPlacesVisitedArrayList.toString());
        spu.saveSharedPreferences(mContext, "PREF_LINK_ACCOUNTS_ARRAYLIST", jsonLinkAccArrayList.toString());
        spu.saveSharedPreferences(mContext, "PREF_LINK_ACCOUNT_KEYS_ARRAYLIST", jsonLinkAccKeyArrayList.toString());

        // Reads channels/free, then the user's node, and only then writes. Both reads happen
        // before the update, so the inProgress check sees the old node.
        mDatabase.child("channels").child("free").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot finalSnapshot) {
                mDatabase.child("channels").child("users")
                        .child(userDetails.getSenderId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(finalSnapshot.getValue()!=null) {
                            // When free holds "1" and the user's node still has inProgress, the
                            // user gets status profree with lifetime expiry, and
                            // PREF_USER_SUBSCRIPTION is set to true.
                            if (dataSnapshot.hasChild("inProgress") && finalSnapshot.getValue().toString().equals("1")) {
                                usermap.put("status", "profree");
                                usermap.put("expiry", "lifetime");
                                spu.saveSharedPreferencesBoolean(mContext, "PREF_USER_SUBSCRIPTION", true);
                            }
                        }
                        // The newusers write starts only after the users write succeeds; if the
                        // users write fails, newusers is not written.
                        mDatabase.child("channels").child("users")
                                .child(userDetails.getSenderId()).updateChildren(usermap).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                mDatabase.child("channels").child("newusers").
                                        child(userDetails.getSenderId()).updateChildren(usermapNew).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        usermapNew.clear();
                                    }
                                });
                                // usermap is cleared as soon as the newusers write has been
                                // started, without waiting for it to finish.
                                usermap.clear();
                            }
                        });
                    }

                    // A cancelled read is ignored, and nothing is written.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * The location views open GetCitiesActivity for the current location, and the add button opens
     * it to add a visited place. The set-up button saves like the done menu item.
     */
    @Override
    public void onClick(View view) {
        boolean userSubscribed = spu.fetchSharedPreferencesBoolean(NomadEditProfileActivity.this, "PREF_USER_SUBSCRIPTION", false);
        switch (view.getId()) {
            case R.id.rl_current_loc_content:
            case R.id.edt_curr_loc_content:
            case R.id.txt_curr_loc_placeholder:
                Intent getCitiesActivityIntentCurrent = new Intent(NomadEditProfileActivity.this, GetCitiesActivity.class);
                // The extra key and value are static constants of MyApplication, the same for both
                // picker launches.
                getCitiesActivityIntentCurrent.putExtra(MyApplication.get_place_name, MyApplication.get_city_name);
                startActivityForResult(getCitiesActivityIntentCurrent, REQUEST_CODE_GETCITIES);
                break;

            case R.id.btn_add_location:
                Intent getCitiesActivityIntent = new Intent(NomadEditProfileActivity.this, GetCitiesActivity.class);
                getCitiesActivityIntent.putExtra(MyApplication.get_place_name, MyApplication.get_city_name);
                startActivityForResult(getCitiesActivityIntent, REQUEST_CODE_GETPLACESVISITED);
                break;

            case R.id.btn_set_up_profile:
                if (validateUserDetails()) {
                    try {
                        setUserDetails();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    showDialog();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent i = new Intent(NomadEditProfileActivity.this, NomadDashboardActivity.class);
                            i.putExtra("user_id", id);
                            startActivity(i);
                            finish();
                            spu.saveSharedPreferencesBoolean(mContext, "PREF_USER_PROFILE_SET", true);
                            spu.saveSharedPreferences(NomadEditProfileActivity.this, "PREF_LOGIN_TYPE", "-1");
                            hideDialog();
                        }
                    }, 2000);
                }
                break;
        }
    }

    /**
     * For request 101, the results are gathered into a map by permission. The map starts with fine
     * location marked granted, so it counts as granted when it is not among the results. Other
     * request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 101: {
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Handles results only when the result code is RESULT_OK. Cropper results go to
     * onSelectFromGalleryResult, code 100 to onCaptureImageResult, and current-location picks to
     * onSelectCityResult; visited-place picks are added here. A cancelled pick changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {

            // The image cropper's result, or 100: camera capture
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                onSelectFromGalleryResult(intent);
            } else if (requestCode == 100) {
                onCaptureImageResult(intent);
            } else if (requestCode == REQUEST_CODE_GETCITIES) {
                onSelectCityResult(intent);
            } else if(requestCode==REQUEST_CODE_GETPLACESVISITED) {
                // The name starts as a single space, so a result with neither extra gives " ".
                // With both extras, "Lyon" and "France" become "Lyon, France"; with only a
                // country, it is just the country.
                String itemName = " ";

                if (intent.hasExtra("city_name")) {
                    itemName = intent.getStringExtra("city_name");
                }

                if (intent.hasExtra("country_name")) {
                    if (intent.hasExtra("city_name") && intent.getStringExtra("city_name") != null) {
                        itemName = itemName + ", " + intent.getStringExtra("country_name");
                    } else {
                        itemName = intent.getStringExtra("country_name");
                    }
                }
                Log.e("placeVisited", itemName);

                // A new place gets one chip via addPlacesVisited, which uses the list size after
                // this add to pick the row; repeats are ignored.
                if (!citiesVisitedList.contains(itemName)) {
                    citiesVisitedList.add(itemName);
                    addPlacesVisited(itemName);
                }
            }
        }

    }


    /**
     * Shows the cropped picture, decodes and resizes it into bmp, then uploads it. The upload must
     * follow the decode because it compresses bmp. If the cropper gave no URI, bmp keeps its
     * earlier value.
     */
    private void onSelectFromGalleryResult(Intent data) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        ImageView thumb_nail_image = (ImageView) findViewById(R.id.img_add_profile_picture);
        thumb_nail_image.setImageURI(result.getUri());
        if (result.getUri() != null) {
            try {
                bmp = commonCode.resizeBitmapImg(MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), result.getUri()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        saveProfileImgsToFirebaseStorage(result.getUri());


    }

    /**
     * Decodes the returned image and shows it at full size, then replaces bmp with a resized copy
     * read again through MediaStore. A null intent does nothing.
     */
    private void onCaptureImageResult(Intent data) {
        if (data != null) {
            Uri selectedImage = data.getData();
            try {
                bmp = BitmapFactory.decodeStream(getContentResolver()
                        .openInputStream(selectedImage));
                mImgEditProfilePic.setImageBitmap(bmp);
                bmp = commonCode.resizeBitmapImg(MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData()));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds "city, country" the same way as the visited-place branch, shows it in the location
     * field, and adds it as a visited place with a chip if it is new. With neither extra, location
     * keeps its previous text.
     */
    private void onSelectCityResult(Intent data) {

        if (data.hasExtra("city_name")) {
            location = data.getStringExtra("city_name");
        }

        if (data.hasExtra("country_name")) {
            if (data.hasExtra("city_name") && data.getStringExtra("city_name") != null) {
                location = location + ", " + data.getStringExtra("country_name");
            } else {
                location = data.getStringExtra("country_name");
            }
        }
        // lat and lng fall back to fixed defaults when the picker sends none; validateUserDetails
        // later replaces both by geocoding the field text.
        lat = data.getDoubleExtra("lat", 89.567);
        lng = data.getDoubleExtra("lng", 23.764);

        mEdtCurrentLocationContent.setText(location);
        if (!citiesVisitedList.contains(location)) {
            citiesVisitedList.add(location);
            addPlacesVisited(location);
        }

    }


    /**
     * Draws chips for the whole list without clearing the rows first, so a caller that redraws
     * must empty both rows beforehand, as showAlertDialog does. Even indices go to row 1 and odd
     * indices to row 2: with three places, indices 0 and 2 land in row 1 and index 1 in row 2. An
     * empty list hides the section.
     */
    private void loadPlacesVisited() {

        Typeface typefaceGothamRoundedBook = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");

        Log.e("citiesVisitedList", citiesVisitedList.size() + "");
        if (citiesVisitedList.size()==0) {
            mRelativePlacesVisitedContent.setVisibility(View.GONE);
        }
        if (citiesVisitedList.size() > 0) {
            mRelativePlacesVisitedContent.setVisibility(View.VISIBLE);
            for (int i = 0; i < citiesVisitedList.size(); i++) {
                // (i + 1) % 2 == 1 holds exactly when i is even.
                if ((i + 1) % 2 == 1) {
                    final TextView mTxtPlacesVisited1 = new TextView(mContext);
                    mTxtPlacesVisited1.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                    mTxtPlacesVisited1.setLayoutParams(layoutParams);
                    mTxtPlacesVisited1.setBackgroundResource(R.drawable.capsule_places_visited);
                    mTxtPlacesVisited1.setId(placesVisitedId);
                    mTxtPlacesVisited1.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                    mTxtPlacesVisited1.setGravity(Gravity.CENTER_VERTICAL);
                    mTxtPlacesVisited1.setText(citiesVisitedList.get(i));
                    mTxtPlacesVisited1.setAllCaps(false);
                    mTxtPlacesVisited1.setTextColor(mContext.getResources().getColor(R.color.black));
                    mTxtPlacesVisited1.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.txt_sub_title_13) / getResources().getDisplayMetrics().density);
                    mTxtPlacesVisited1.setTypeface(typefaceGothamRoundedBook);
                    mTxtPlacesVisited1.setAlpha((float) 0.8);

                    final int finalI = i;
                    mTxtPlacesVisited1.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // On long press the city is read from the list at the index this chip
                            // was built with, and deletion is offered.
                            showAlertDialog(mLinearPlacesVisited1, mTxtPlacesVisited1, citiesVisitedList.get(finalI));
                            return true;
                        }
                    });
                    mLinearPlacesVisited1.addView(mTxtPlacesVisited1);
                } else {
                    final TextView mTxtPlacesVisited2 = new TextView(mContext);
                    mTxtPlacesVisited2.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                    mTxtPlacesVisited2.setLayoutParams(layoutParams);
                    mTxtPlacesVisited2.setBackgroundResource(R.drawable.capsule_places_visited);
                    mTxtPlacesVisited2.setId(placesVisitedId);
                    mTxtPlacesVisited2.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                    mTxtPlacesVisited2.setGravity(Gravity.CENTER_VERTICAL);
                    mTxtPlacesVisited2.setText(citiesVisitedList.get(i));
                    mTxtPlacesVisited2.setAllCaps(false);
                    mTxtPlacesVisited2.setTextColor(mContext.getResources().getColor(R.color.black));
                    mTxtPlacesVisited2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.txt_sub_title_13) / getResources().getDisplayMetrics().density);
                    mTxtPlacesVisited2.setTypeface(typefaceGothamRoundedBook);
                    mTxtPlacesVisited2.setAlpha((float) 0.8);

                    final int finalI = i;
                    mTxtPlacesVisited2.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showAlertDialog(mLinearPlacesVisited2, mTxtPlacesVisited2, citiesVisitedList.get(finalI));
                            return true;
                        }
                    });
                    mLinearPlacesVisited2.addView(mTxtPlacesVisited2);
                }
            }
        }
    }

    /**
     * Adds one chip for a place already appended to citiesVisitedList. It picks the row from the
     * new size so the result matches loadPlacesVisited: an odd size means the place sits at an
     * even index, so it goes in row 1. With size 1 the chip goes to row 1; with size 2, to row 2.
     */
    private void addPlacesVisited(final String place) {


        Typeface typefaceGothamRoundedBook = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        // Shown unconditionally, since the list is non-empty once a place has been appended.
        mRelativePlacesVisitedContent.setVisibility(View.VISIBLE);
        if (citiesVisitedList.size() > 0) {

            if (citiesVisitedList.size() % 2 == 1) {
                final TextView mTxtPlacesVisited4 = new TextView(mContext);
                mTxtPlacesVisited4.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                mTxtPlacesVisited4.setLayoutParams(layoutParams);
                mTxtPlacesVisited4.setBackgroundResource(R.drawable.capsule_places_visited);
                mTxtPlacesVisited4.setId(placesVisitedId);
                mTxtPlacesVisited4.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                mTxtPlacesVisited4.setGravity(Gravity.CENTER_VERTICAL);
                mTxtPlacesVisited4.setText(place);
                mTxtPlacesVisited4.setAllCaps(false);
                mTxtPlacesVisited4.setTextColor(mContext.getResources().getColor(R.color.black));
                mTxtPlacesVisited4.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.txt_sub_title_13) / getResources().getDisplayMetrics().density);
                mTxtPlacesVisited4.setTypeface(typefaceGothamRoundedBook);
                mTxtPlacesVisited4.setAlpha((float) 0.8);
                // The listener captures the place text itself rather than an index.
                mTxtPlacesVisited4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showAlertDialog(mLinearPlacesVisited1, mTxtPlacesVisited4, place);
                        return true;
                    }
                });
                mLinearPlacesVisited1.addView(mTxtPlacesVisited4);
            } else {
                final TextView mTxtPlacesVisited4 = new TextView(mContext);
                mTxtPlacesVisited4.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                mTxtPlacesVisited4.setLayoutParams(layoutParams);
                mTxtPlacesVisited4.setBackgroundResource(R.drawable.capsule_places_visited);
                mTxtPlacesVisited4.setId(placesVisitedId);
                mTxtPlacesVisited4.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                mTxtPlacesVisited4.setGravity(Gravity.CENTER_VERTICAL);
                mTxtPlacesVisited4.setText(place);
                mTxtPlacesVisited4.setAllCaps(false);
                mTxtPlacesVisited4.setTextColor(mContext.getResources().getColor(R.color.black));
                mTxtPlacesVisited4.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.txt_sub_title_13) / getResources().getDisplayMetrics().density);
                mTxtPlacesVisited4.setTypeface(typefaceGothamRoundedBook);
                mTxtPlacesVisited4.setAlpha((float) 0.8);
                mTxtPlacesVisited4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showAlertDialog(mLinearPlacesVisited2, mTxtPlacesVisited4, place);
                        return true;
                    }
                });
                mLinearPlacesVisited2.addView(mTxtPlacesVisited4);
            }
        }
    }

    /**
     * Restores the profile that setUserDetails saved to preferences: picture, about, name,
     * location, visited places, linked accounts and interest flags, then draws the place chips. It
     * runs in onCreate before the interest chips are built, so the flags it sets show as selected.
     */
    private void setUserProfile() {
        if (spu.fetchSharedPreferences(mContext, "profileImg350", "") != null && !spu.fetchSharedPreferences(mContext, "profileImg350", "").equals("")) {

            if (spu.fetchSharedPreferences(mContext, "profileImg350", "") != null && !spu.fetchSharedPreferences(mContext, "profileImg350", "").equals("")) {
                RequestOptions options = new RequestOptions();

                // Glide loads the cached large-image download URL with its automatic disk cache;
                // an empty value leaves the default picture.
                Glide.with(mContext)
                        .load(spu.fetchSharedPreferences(mContext, "profileImg350", ""))
                        .apply(options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(mImgEditProfilePic);
            }
        }
        mEdtAboutContent.setText(spu.fetchSharedPreferences(mContext, "PREF_USER_ABOUT", ""));
        mEdtNameContent.setText(spu.fetchSharedPreferences(mContext, "PREF_USER_FULL_NAME", ""));
        location = spu.fetchSharedPreferences(mContext, "PREF_USER_CURRENT_LOCATION", "");
        mEdtCurrentLocationContent.setText(spu.fetchSharedPreferences(mContext, "PREF_USER_CURRENT_LOCATION", ""));

            /*list of places visited*/
        try {
            // Each object's placesVisited value is appended. If the stored text is missing or not
            // a JSON array, the exception is caught and the list stays as it was.
            JSONArray ja = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_PLACES_VISITED_ARRAYLIST", ""));
            JSONObject jo;
            for (int i = 0; i < ja.length(); i++) {
                jo = ja.getJSONObject(i);
                citiesVisitedList.add(jo.getString("placesVisited"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

            /*load link accounts*/
        try {
            // Values and keys were stored as two parallel arrays and are matched again here by
            // index.
            JSONArray array = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_LINK_ACCOUNTS_ARRAYLIST", ""));
            JSONObject object;

            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                linkedAccountsList.add(object.getString("linkedAccounts"));
            }

            JSONArray keysArray = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_LINK_ACCOUNT_KEYS_ARRAYLIST", ""));
            JSONObject keyObject;

            for (int i = 0; i < keysArray.length(); i++) {
                keyObject = keysArray.getJSONObject(i);
                linkAccountKeyList.add(keyObject.getString("linkedAccountKeys"));
            }

            for (int key = 0; key < linkAccountKeyList.size(); key++) {
                if (linkAccountKeyList.get(key) != null) {
                    int keyVal = -1;
                    // The key names map to 0 to 4; an unknown key stays -1 and fills nothing.
                    switch (linkAccountKeyList.get(key)) {
                        case "facebook":
                            keyVal = 0;
                            break;
                        case "instagram":
                            keyVal = 1;
                            break;
                        case "linkedIn":
                            keyVal = 2;
                            break;
                        case "twitter":
                            keyVal = 3;
                            break;
                        case "website":
                            keyVal = 4;
                            break;
                    }

                    switch (keyVal) {
                        case 0:
                            linkedAccounts.put(linkAccountKeyList.get(key), linkedAccountsList.get(key));
                            // The Facebook and website text replaces the field contents; the three
                            // handle fields below are appended to instead.
                            mEdtFbAccContent.setText(linkedAccountsList.get(key));
                            break;
                        case 1:
                            linkedAccounts.put(linkAccountKeyList.get(key), linkedAccountsList.get(key));
                            mEdtInstaAccContent.append(linkedAccountsList.get(key));
                            break;
                        case 2:
                            linkedAccounts.put(linkAccountKeyList.get(key), linkedAccountsList.get(key));
                            mEdtLinkedInAccContent.append(linkedAccountsList.get(key));
                            break;
                        case 3:
                            linkedAccounts.put(linkAccountKeyList.get(key), linkedAccountsList.get(key));
                            mEdtTwitterAccContent.append(linkedAccountsList.get(key));
                            break;
                        case 4:
                            linkedAccounts.put(linkAccountKeyList.get(key), linkedAccountsList.get(key));
                            mEdtWebAccContent.setText(linkedAccountsList.get(key));
                            break;
                    }
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Each saved interest label is added once, and every position in userInterests holding
            // that label gets its flag set.
            JSONArray array = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_INTERESTS_ARRAYLIST", ""));
            JSONObject object;

            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);

                if (!selectedInterestList.contains(object.getString("interests"))) {
                    selectedInterestList.add(object.getString("interests"));
                    for (int j = 0; j < userInterests.size(); j++) {
                        if (selectedInterestList.get(i).equals(userInterests.get(j))) {
                            arrayInterestBtnClicked[j] = true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mEdtCurrentLocationContent.setText(spu.fetchSharedPreferences(mContext, "PREF_USER_CURRENT_LOCATION", ""));
        // The restored places are drawn here because citiesVisitedList has just been filled.
        loadPlacesVisited();

    }

    /**
     * Opens the cropper with guidelines, a fixed 1:1 rectangle and a requested output of 400 by
     * 400. The result comes back to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void selectImageDialog(View v) {

        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("")
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setRequestedSize(400, 400)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .start(this);

    }

    /**
     * Returns 18 random characters drawn from 26 uppercase letters and 10 digits. nextFloat is
     * below 1, so the index runs from 0 to 35. One string names both image sizes of an upload.
     */
    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder saltStr = new StringBuilder();
        Random rnd = new Random();
        while (saltStr.length() < 18) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            saltStr.append(SALTCHARS.charAt(index));
        }
        return saltStr.toString();

    }

    /**
     * Uploads bmp as a quality-100 JPEG, plus a thumbnail, under Profile Pictures/<id>/ with the
     * random string plus 350 or 100 as the file name. After each upload it deletes the file named
     * by the previously cached URL, then stores the new download URL in the database and in
     * preferences. When bmp is null, both buffers stay empty and nothing is uploaded.
     */
    private void saveProfileImgsToFirebaseStorage(Uri imgUri) {

        final ByteArrayOutputStream baos350 = new ByteArrayOutputStream();
        final ByteArrayOutputStream baos100 = new ByteArrayOutputStream();
        Bitmap bitmap100 = null;

        if (bmp != null) {
            try {
                // GetBitmapAsync passes a web address as imgUri, so on the Facebook path the
                // thumbnail is made from bmp; otherwise the picture is read again through the
                // content resolver.
                if (spu.fetchSharedPreferences(mContext, "PREF_LOGIN_TYPE", "").equals("fb_login")) {
                    bitmap100 = commonCode.resizeBitmapImgThumbnail(bmp);
                } else {
                    bitmap100 = commonCode.resizeBitmapImgThumbnail(MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imgUri));
                }
            } catch (IOException e) {
                // If the thumbnail cannot be made, its buffer stays empty and only the large image
                // is uploaded.
                e.printStackTrace();
            }

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos350);
            if (bitmap100 != null) {
                bitmap100.compress(Bitmap.CompressFormat.JPEG, 100, baos100);
            }
        }


        byte[] bytes350 = baos350.toByteArray();
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        String randomString = getSaltString();
        String getImgSize350 = String.valueOf(350);
        String temp350 = (randomString + getImgSize350);
        String images350 = "Profile Pictures/" + id + "/" + temp350;
        final StorageReference ref350 = storageRef.child(images350 + ".jpg");
        // An empty buffer means there is no picture, so no upload starts.
        if (bytes350.length > 0) {
            try {
                UploadTask uploadTask = ref350.putBytes(bytes350);
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Toast.makeText(mContext, "uploaded successfully", Toast.LENGTH_SHORT).show();
                        // The previous large image is deleted before its cached URL is overwritten
                        // below; an empty cache means there is nothing to delete.
                        if (spu.fetchSharedPreferences(mContext, "profileImg350", "") != null && !spu.fetchSharedPreferences(mContext, "profileImg350", "").equals("")) {
                            FirebaseStorage.getInstance().getReferenceFromUrl(spu.fetchSharedPreferences(mContext, "profileImg350", "")).delete();
                        }
                        ref350.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri downloadPhotoUrl) {
                                downloadPhotoUrl.toString();
                                profileImg350 = downloadPhotoUrl;

                                if (profileImg350 != null) {
                                    mDatabase.child("channels").child("users").
                                            child(id).child("profileImg350").setValue(profileImg350.toString());
                                    // For the large image, the cached URL is saved right after the
                                    // database write starts; the thumbnail below waits for its
                                    // write to succeed.
                                    spu.saveSharedPreferences(mContext, "profileImg350", profileImg350.toString());
                                }
                            }
                        });


                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("imgstostorage", exception.getLocalizedMessage());
                        exception.printStackTrace();
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Upload 100 px image
        byte[] bytes100 = baos100.toByteArray();
        String getImgSize100 = String.valueOf(100);
        // Same random prefix as the large image, so the two files differ only in their 350 or 100
        // ending.
        final String temp100 = (randomString + getImgSize100);
        String images100 = "Profile Pictures/" + id + "/" + temp100;
        final StorageReference ref100 = storageRef.child(images100 + ".jpg");
        if (bytes100.length > 0) {
            try {
                UploadTask uploadTask = ref100.putBytes(bytes100);
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Toast.makeText(mContext, "uploaded successfully", Toast.LENGTH_SHORT).show();

                        // As with the large image, the old thumbnail named by the cached URL is
                        // deleted before the new URL replaces it in preferences.
                        if (spu.fetchSharedPreferences(mContext, "profileImg100", "") != null && !spu.fetchSharedPreferences(mContext, "profileImg100", "").equals("")) {
                            FirebaseStorage.getInstance().getReferenceFromUrl(spu.fetchSharedPreferences(mContext, "profileImg100", "")).delete();
                        }
                        ref100.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri downloadPhotoUrl) {
                                downloadPhotoUrl.toString();

                                profileImg100 = downloadPhotoUrl;
                                if (profileImg100 != null) {
                                    mDatabase.child("channels").child("users").
                                            child(id).child("profileImg100").setValue(profileImg100.toString()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            spu.saveSharedPreferences(mContext, "profileImg100", profileImg100.toString());
                                        }
                                    });
                                }
                            }
                        });

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("imgstostorage", exception.getLocalizedMessage());
                        exception.printStackTrace();
                    }

                });
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Downloads the large Facebook picture for fb_id on a background thread, resizes it into bmp
     * and starts the uploads from there; onPostExecute then shows the bitmap on the main thread.
     * fb_id must be set before execute is called.
     */
    private class GetBitmapAsync extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... voids) {

            try {
                URL MyUrl = new URL("https://graph.facebook.com/" + fb_id + "/picture?type=large");
                InputStream is = (InputStream) MyUrl.getContent();
                bmp = BitmapFactory.decodeStream(is);
                is.close();
                Uri profile_picture_uri = null;
                try {
                    // The picture address is turned into a Uri for
                    // saveProfileImgsToFirebaseStorage, which reads only bmp on the Facebook path.
                    profile_picture_uri = Uri.parse(MyUrl.toURI().toString());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                // A failed decode leaves bmp null, so no upload starts and onPostExecute sets a
                // null bitmap.
                if (bmp != null) {
                    bmp = commonCode.resizeBitmapImg(bmp);
                    saveProfileImgsToFirebaseStorage(profile_picture_uri);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            mImgEditProfilePic.setImageBitmap(bmp);
        }
    }

    /**
     * Asks before removing a visited place. On delete, the city is dropped from citiesVisitedList
     * and both rows are rebuilt from scratch, because a chip's row depends on index parity and
     * removing one place moves every later place to the other row.
     */
    private void showAlertDialog(final LinearLayout linearLayout, final TextView view, final String city) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.delete_places_to_visit));
        builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                citiesVisitedList.remove(citiesVisitedList.indexOf(city));
                mLinearPlacesVisited1.removeAllViewsInLayout();
                mLinearPlacesVisited2.removeAllViewsInLayout();
                // The row that held the chip is cleared again with removeAllViews, which also
                // requests a new layout.
                linearLayout.removeAllViews();
                loadPlacesVisited();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // Show the progress dialog box
    private void showDialog() {

        // Creates a fresh non-cancelable progress dialog on each call. It is not shown while the
        // activity is finishing, and a BadTokenException from a window that is no longer valid is
        // caught.
        try {
            progressDialog = new ProgressDialog(NomadEditProfileActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.saving_details));
            progressDialog.setCanceledOnTouchOutside(false);

            if (!this.isFinishing())
                progressDialog.show();
            progressDialog.setCancelable(false);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    // Dismiss the progress dialog box
    private void hideDialog() {

        // Dismissed and dropped, so a repeat call does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Accepts text that matches Patterns.WEB_URL. Otherwise it accepts the text only when
     * URLUtil.isNetworkUrl sees an http or https address and java.net.URL can parse it; anything
     * else is rejected.
     */
    public static boolean checkURL(CharSequence input) {
        Pattern URL_PATTERN = Patterns.WEB_URL;
        boolean isURL = URL_PATTERN.matcher(input).matches();
        if (!isURL) {
            String urlString = input + "";
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    new URL(urlString);
                    isURL = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isURL;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Replaces the default back action. Like the home button, it opens MainActivity when edit is
     * "main" and the dashboard otherwise, then finishes this screen without saving.
     */
    @Override
    public void onBackPressed() {
        if (edit.equals("main")) {
            Intent iCurrent = new Intent(this, MainActivity.class);
            startActivity(iCurrent);
        } else {
            Intent iCurrent = new Intent(this, NomadDashboardActivity.class);
            startActivity(iCurrent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
