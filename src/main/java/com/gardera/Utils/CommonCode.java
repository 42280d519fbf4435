/*
 * Gathers helper routines shared across the app: writing and listening to Firebase Realtime
 * Database nodes, reverse and forward geocoding through the platform Geocoder and through an HTTP
 * call to the Google Geocoding web API, Base64 and resize conversions for bitmaps, parsing the
 * cached city list from shared preferences into Places objects, and resetting stored login and
 * filter state. Two preference helpers are held as fields, and each key is read through the helper
 * that the reset methods write it with, such as MONTH_SELECTED through A_spu_Utils. Reset runs
 * top-down: logout clears account keys, then calls the filter reset, which in turn clears
 * continent and month flags.
 */
package com.gardera.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.gardera.Models.Places;
import com.gardera.Models.TipDetails;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.gardeRa.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonCode {

    /**
     * Helper for the account, profile, city-list and tips-loaded keys; the second helper,
     * A_spu_Utils, handles the filter and month-selection keys.
     */
    private SharedPreferencesUtil spu = new SharedPreferencesUtil();
    private SharedPreferencesUtils A_spu_Utils = new SharedPreferencesUtils();

    /**
     * Stores the whole user object at channels/users/<senderId>; setValue replaces any data
     * already under that node, so the sender id must be set and distinct for each user.
     */
    public void writeNewUser(DatabaseReference myRef, UserDetails userDetails) {

        myRef.child("channels").child("users").child(userDetails.getSenderId()).setValue(userDetails);

    }

    /**
     * Stores the tip under tips/<tipId>, replacing any tip that already has the same id.
     */
    public void addNewTip(DatabaseReference myRef, TipDetails tipDetails) {

        myRef.child("tips").child(tipDetails.getTipId()).setValue(tipDetails);

    }

    /**
     * Attaches a persistent listener: it fires with the current data and again on every later
     * change until the caller removes it from the same reference.
     */
    public void readUserInfo(DatabaseReference myRef, ValueEventListener vel) {

        myRef.addValueEventListener(vel);
    }

    /**
     * Fires the listener once with the current data and then detaches it automatically.
     */
    public void singleEventListener(DatabaseReference myRef, ValueEventListener vel) {
        myRef.addListenerForSingleValueEvent(vel);
    }

    /**
     * Returns the contents of the bundled asset interest.json as one string; on an IOException it
     * returns whatever was read before the failure, or an empty string if the asset could not be
     * opened.
     */
    public String getJSONString(Context context) {
        String json = "";
        try {

            InputStream is = context.getAssets().open("interest.json");

            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            InputStreamReader isr = new InputStreamReader(is);

            // Reads in chunks of 100 characters; read returns the count actually filled, so only
            // that many characters are appended from each chunk.
            int size = 100;
            char[] buffer = new char[size];

            int read;

            while ((read = isr.read(buffer)) > 0) {

                json += String.copyValueOf(buffer, 0, read);

            }
            isr.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the screen's horizontal physical dpi relative to the 160 dpi baseline and
        // rounds to the nearest pixel; for example, with xdpi 320, 10 dp becomes 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }


    /**
     * Reverse-geocodes one point and returns a three-item list: locality, country name, then the
     * string form of the geocoder result list. Returns null when the geocoder finds no address; an
     * IOException from the geocoder is passed to the caller.
     */
    public ArrayList<String> getCityNameByCoordinates(Context context, double lat, double lon) throws IOException {
        ArrayList<String> locationDetail = new ArrayList<>();

        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = gcd.getFromLocation(lat, lon, 1);
        Log.e("geocoder",gcd.getFromLocation(lat, lon, 1) + "");
        if (addresses != null && addresses.size() > 0) {
            locationDetail.add(addresses.get(0).getLocality());
            locationDetail.add(addresses.get(0).getCountryName());
            locationDetail.add(gcd.getFromLocation(lat, lon, 1) + "");
            return locationDetail;
        } else return null;

    }

    /**
     * Forward-geocodes free text, asking for up to five matches and using the first; returns null
     * if nothing matches or the lookup throws IOException.
     */
    public static LatLng getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            address = coder.getFromLocationName(strAddress, 5);
            // Retries once when the geocoder returns null; a second null counts as no match.
            if (address == null) {
                address = coder.getFromLocationName(strAddress, 5);
            }
            if (address != null && address.size() > 0) {
                Address location = address.get(0);
                location.getLatitude();
                location.getLongitude();

                p1 = new LatLng(location.getLatitude(), location.getLongitude());
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return p1;
    }

    /**
     * Encodes as JPEG at quality 100, so transparency is lost; Base64.DEFAULT inserts line breaks,
     * which getBitmapFromBase64 accepts because it decodes with the same flag.
     */
    public String getBase64FromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return base64;
    }

    /**
     * Returns null when the bytes are not a decodable image; malformed Base64 makes Base64.decode
     * throw IllegalArgumentException.
     */
    public Bitmap getBitmapFromBase64(String base64Img) throws IOException {
        byte[] decodedByte = Base64.decode(base64Img, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Fits the image within 350 px on its longer side while keeping its proportions; an image
     * already within 350 px on both sides is returned unchanged.
     */
    public Bitmap resizeBitmapImg(Bitmap myBitmap) {
        int originalHeight = myBitmap.getHeight();
        int originalWidth = myBitmap.getWidth();
        // Stays 350 in the else branch below, where the width is the longer side or the sides are
        // equal.
        int newWidth = 350;

        // If the height or width is greater than 350
        if (originalHeight > 350 || originalWidth > 350) {
            int newHeight;
            // Note this might make the image look ugly there better algorithms
            // that fix this problem, however this method should work in
            // general.
            // if height is greater than width
            if (originalHeight > originalWidth) {
                // shrink the width by the same percentage as the height
                newWidth = originalWidth - (originalHeight - 350) * 100 / originalHeight * originalWidth / 100;
                newHeight = 350;

            } else {
                // shrink the height by the same percentage as the width
                newHeight = originalHeight - (originalWidth - 350) * 100 / originalWidth * originalHeight / 100;
            }

            // Worked example, width 700 and height 1400: newWidth = 700 - (1050*100/1400 =
            // 75)*700/100 = 175 and newHeight is 350, so both scales are 0.25. Integer division
            // truncates the percentage, so the two scales can differ slightly.
            float scaleWidth = ((float) newWidth) / originalWidth;
            float scaleHeight = ((float) newHeight) / originalHeight;
            // Create a matrix for the scaling and add the scaling data

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // Creates a new scaled bitmap from the whole source; the filter flag is false, so no
            // bilinear filtering is applied.
            myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, originalWidth, originalHeight, matrix, false);
        }

        return myBitmap;
    }


    /**
     * Applies the same proportional shrink as resizeBitmapImg but with a 100 px limit; for width
     * 400 and height 200 the else branch gives newHeight = 200 - (300*100/400 = 75)*200/100 = 50
     * and newWidth 100, so both scales are 0.25.
     */
    public Bitmap resizeBitmapImgThumbnail(Bitmap myBitmap) {
        int originalHeight = myBitmap.getHeight();
        int originalWidth = myBitmap.getWidth();
        int newWidth = 100;

        // If the height or width is greater than 100
        if (originalHeight > 100 || originalWidth > 100) {
            int newHeight;
            // Note this might make the image look ugly there better algorithms
            // that fix this problem, however this method should work in
            // general.
            // if height is greater than width
            if (originalHeight > originalWidth) {
                // shrink the width by the same percentage as the height
                newWidth = originalWidth - (originalHeight - 100) * 100 / originalHeight * originalWidth / 100;
                newHeight = 100;

            } else {
                // shrink the height by the same percentage as the width
                newHeight = originalHeight - (originalWidth - 100) * 100 / originalWidth * originalHeight / 100;
            }

            float scaleWidth = ((float) newWidth) / originalWidth;
            float scaleHeight = ((float) newHeight) / originalHeight;
            // Create a matrix for the scaling and add the scaling data

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, originalWidth, originalHeight, matrix, false);
        }

        return myBitmap;
    }

    /**
     * Returns false when there is no active network; otherwise it reports whether that network is
     * connected.
     */
    public static boolean checkInternetConnectivity(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Builds Places from the JSON cached under PREF_CITY_DETAILS_LIST, which must have the shape
     * {"place":{"places":[...]}} with every key read below present in each place. On JSONException
     * it shows a toast and returns the places parsed before the error, so the result can be
     * partial or empty.
     */
    public ArrayList<Places> MakeJsonRequest(Context context, ArrayList<Integer> budExtraArr) {
        ArrayList<Integer> bud = new ArrayList<>();
        JSONObject secondJsonJbj;
        JSONArray jsonArray, jsonArr, jsonArrTemp;
        JSONObject tempJsonObj;
        ArrayList<Places> mArrayList = new ArrayList<>();
        try {

            Log.e("response", spu.fetchSharedPreferences(context, "PREF_CITY_DETAILS_LIST", ""));
            // An empty or missing preference makes this constructor throw JSONException, which is
            // handled by the toast branch below.
            secondJsonJbj = new JSONObject(spu.fetchSharedPreferences(context, "PREF_CITY_DETAILS_LIST", ""));
            jsonArray = secondJsonJbj.getJSONObject("place").getJSONArray("places");

            for (int i = 0; i < jsonArray.length(); i++) {


                JSONObject temp = jsonArray.getJSONObject(i);

                Places mPlaces = new Places();
                mPlaces.setId(temp.getString("id"));
                mPlaces.setName(temp.getString("name"));
                mPlaces.setInternet(temp.getString("internet"));
                mPlaces.setWorkplaces(temp.getString("workplaces"));
                mPlaces.setBudget(temp.getString("budget"));
                // The budget string must hold an integer; parseInt throws NumberFormatException
                // otherwise, and the JSONException handler does not catch it.
                bud.add(Integer.parseInt(temp.getString("budget")));
                mPlaces.setNight(temp.getString("night"));
                mPlaces.setEnglish(temp.getString("english"));
                mPlaces.setSafe(temp.getString("safe"));
                mPlaces.setLat(temp.getString("lat"));
                mPlaces.setLongi(temp.getString("long"));

                // These keys contain spaces and capital letters and must match the cached JSON
                // exactly.
                mPlaces.setCheapestHotelPrice(temp.getString("Cheapest Hotel Price"));
                mPlaces.setAccCityId(temp.getString("City ID"));
                mPlaces.setContinent(temp.getString("Continent"));

                // tag types of the place
                jsonArr = temp.getJSONObject("tags").getJSONArray("code");
                ArrayList<String> tags_desc_type = new ArrayList<>();

                // The list is set inside the loop, so an empty code array never calls
                // setTags_type_arr and the field keeps its Places default.
                for (int k = 0; k < jsonArr.length(); k++) {
                    tags_desc_type.add(jsonArr.getJSONObject(k).getString("type"));
                    mPlaces.setTags_type_arr(tags_desc_type);
                }
                // weather types and ids per month
                jsonArrTemp = temp.getJSONObject("weather").getJSONArray("code");
                ArrayList<String> jar = new ArrayList<>();
                ArrayList<String> jar_id = new ArrayList<>();
                // Type and id are appended in step, so both lists share indexes;
                // getMonthlyTemperature reads the type list with a 0-based month (January is 0),
                // so the list needs an entry at each such index.
                for (int j = 0; j < jsonArrTemp.length(); j++) {
                    tempJsonObj = jsonArrTemp.getJSONObject(j);
                    jar.add(tempJsonObj.getString("type"));
                    jar_id.add(tempJsonObj.getString("id"));
                    mPlaces.setWeather_id_arrs(jar_id);
                    mPlaces.setWeather_typr_arrs(jar);
                }

                // A place is added only after all its fields parse, so a failure partway through
                // leaves that place out.
                mArrayList.add(mPlaces);
            }

        } catch (JSONException j) {
            j.printStackTrace();
            Toast.makeText(FacebookSdk.getApplicationContext(), R.string.parse_internet, Toast.LENGTH_LONG).show();
        }

        return mArrayList;
    }

    /**
     * Picks the month from MONTH_SELECTED, where a single space means no selection and falls back
     * to the current month; for example, in March with nothing selected, Calendar.MONTH is 2 and
     * the third weather type is returned. A stored value must be a parsable integer within the
     * list's range.
     */
    public String getMonthlyTemperature(Context mContext, Places places) {

        Calendar calendar = Calendar.getInstance();
        int month = 0;
        String t = "";
        String attr = A_spu_Utils.fechSharedPreferenes(mContext, "MONTH_SELECTED", " ");
        if (attr.equals(" ")) {
            month = calendar.get(Calendar.MONTH);
        } else {
            month = Integer.parseInt(attr);
        }

        t = places.getWeather_typr_arrs().get(month);
        return t;

    }

    /**
     * Uses the same month rule as getMonthlyTemperature: a single space in MONTH_SELECTED means
     * the current month.
     */
    public String getCheapCost(Context mContext, Places places) {

        Calendar calendar = Calendar.getInstance();
        int month = 0;
        String t = "";
        String attr = A_spu_Utils.fechSharedPreferenes(mContext, "MONTH_SELECTED", " ");

        if (attr.equals(" ")) {
            month = calendar.get(Calendar.MONTH);
        } else {
            month = Integer.parseInt(attr);
        }

        t = places.getWeather_typr_arrs().get(month);
        return t;
    }

    /******************************
     * Logs an error message when logging is enabled
     *
     * @return void
     ******************************/
    public static void printLoge(String tag, String msg) {
        if (MyApplication.logStatus)
            Log.e(tag, msg);
    }


    /*********************************
     * Function to get city name
     *
     * @param currentLatitude
     * @param currentLongitude
     * @return city name
     ********************************/
    public String getLocationCityName(double currentLatitude, double currentLongitude) {
        // Formats the point as "lat,lon"; for example, 12.5 and 77.6 give "12.5,77.6". This runs a
        // blocking HTTP request, so Android requires it to be called off the main thread; it
        // returns null when no locality is found or the request fails.
        String location = currentLatitude + "," + currentLongitude;
        JSONObject locationJsonObject = getLocationFormGoogle(location.trim());
        String address = "";
        address = getCityAddress(locationJsonObject);
        return address;
    }

    /*********************** Getting JSON Object
     *
     * @param locationAddress
     * @return Object of JSONObject
     *********************************/
    private JSONObject getLocationFormGoogle(String locationAddress) {
        String address = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + locationAddress;
        HttpGet httpGet = new HttpGet(address);
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder builder = new StringBuilder();
        try {
            // Any IOException leaves the builder with whatever was read, often nothing; parsing
            // below then fails and an empty JSONObject is returned.
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
            int b;
            // Reads the UTF-8 response character by character.
            while ((b = stream.read()) != -1) {
                builder.append((char) b);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shuts down the client's connections after the read, whether or not it succeeded.
        client.getConnectionManager().shutdown();
        // Starts as an empty object so that a parse failure still returns a non-null value, which
        // getCityAddress treats as having no results.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /***************************
     * Getting city name form JSON Object
     *
     * @param jsonObject
     * @return Nullable city name
     ********************************/
    private String getCityAddress(JSONObject jsonObject) {
        // Looks only at the first result and returns the long_name of the first address component
        // whose types include "locality"; it returns null if none match, if the response has no
        // results, or if a JSONException occurs.
        String text = "";
        if (jsonObject.has("results")) {
            try {
                JSONArray resultArray = jsonObject.getJSONArray("results");
                if (resultArray.length() > 0) {
                    JSONArray jsonArray = resultArray.getJSONObject(0).getJSONArray("address_components");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        JSONArray jsonArray1 = jsonObject1.getJSONArray("types");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            // A component can list several types; any one equal to "locality"
                            // selects it, and the method returns at once.
                            if (jsonArray1.getString(j).equals("locality")) {
                                text = jsonObject1.getString("long_name");
                                return text;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*****************************************
     * Function to check android version
     *
     * @return true if andriod version greater than 22
     ***************************************/
    public static boolean checkAndroidVerSionFor23() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 onward, the level where runtime
        // permissions apply.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /*******************************
     * Get city ID form Latitude lnngitude
     *
     * @param latLng
     * @return city ID
     ******************************/
    public static int getIdFromLatLang(String latLng) {
        // Takes the digits after the first '.' within the first eight characters: "12.345678901"
        // has length 12, so a = 4 and substring(3, 8) gives 34567, while a string of eight or
        // fewer characters such as "1.25" yields 25. Without a '.', indexOf returns -1 and parsing
        // starts at index 0; a '.' at index 7 or later in a longer string leaves no digits or an
        // invalid range, and an exception is thrown.
        int id;
        if (latLng.length() > 8) {
            int a = latLng.length() - 8;
            id = Integer.parseInt(latLng.substring(latLng.indexOf(".") + 1, latLng.length() - a));
        } else
            id = Integer.parseInt(latLng.substring(latLng.indexOf(".") + 1, latLng.length()));
        return id;
    }

    /**
     * Logs the user out locally by overwriting stored account, profile, location, social and
     * tip-category values with empty strings or false, then resets every filter through
     * ResetSpubtnsClicked.
     */
    public void ResetAllSPUFiltersandLOGOUT(Context context) {

        SharedPreferencesUtil spUtil = new SharedPreferencesUtil();

        // This local spu is a SharedPreferencesUtils and shadows the field of the other helper
        // type, so PREF_DISTANCE_FORM_ME below goes through the same helper as the filter keys.
        SharedPreferencesUtils spu = new SharedPreferencesUtils();
        spUtil.saveSharedPreferencesBoolean(context, "PREF_USER_SUBSCRIPTION", false);
        spUtil.saveSharedPreferencesBoolean(context, "PREF_LOGGED_IN", false);
        spUtil.saveSharedPreferences(context, "PREF_LOGIN_TYPE", "");
        spUtil.saveSharedPreferencesBoolean(context, "PREF_VERIFY_EMAIL_AFTER_SIGNUP", false);

        spUtil.saveSharedPreferencesBoolean(context, "PREF_USER_PROFILE_SET", false);
        spUtil.saveSharedPreferences(context, "profileImg350", "");
        spUtil.saveSharedPreferences(context, "profileImg100", "");
        spUtil.saveSharedPreferences(context, "PREF_USER_ID", "");
        spUtil.saveSharedPreferences(context, "PREF_USER_NAME", "");
        spUtil.saveSharedPreferences(context, "PREF_USER_FIRST_NAME", "");
        spUtil.saveSharedPreferences(context, "PREF_USER_LAST_NAME", "");
        spUtil.saveSharedPreferences(context, "PREF_USER_FULL_NAME", "");
        spUtil.saveSharedPreferences(context, "PREF_USER_EMAIL", "");

        spUtil.saveSharedPreferences(context, "PREF_USER_CURRENT_LOCATION", "");

        spUtil.saveSharedPreferences(context, "PREF_PLACES_VISITED_ARRAYLIST", "");
        spUtil.saveSharedPreferences(context, "PREF_USER_PLACES_GOING_TO", "");
        spUtil.saveSharedPreferences(context, "PREF_USER_FOLLOWERS_LIST", "");
        spUtil.saveSharedPreferences(context, "PREF_USER_FOLLOWING_LIST", "");
        spUtil.saveSharedPreferences(context, "PREF_INTERESTS_ARRAYLIST", "");
        spUtil.saveSharedPreferences(context, "PREF_LINK_ACCOUNT_KEYS_ARRAYLIST", "");
        spUtil.saveSharedPreferences(context, "PREF_LINK_ACCOUNTS_ARRAYLIST", "");
        spUtil.saveSharedPreferences(context, "PREF_CURRENT_LATITUDE", "");
        spUtil.saveSharedPreferences(context, "PREF_CURRENT_LONGITUDE", "");
        spUtil.saveSharedPreferencesBoolean(context, "PREF_USER_IN_PROGRESS", false);
        spUtil.saveSharedPreferencesBoolean(context, "PREF_USER_PRO_STATUS", false);
        spUtil.saveSharedPreferencesBoolean(context, "PREF_USER_PRO_EXPIRY", false);

        spUtil.saveSharedPreferencesBoolean(context, "PREF_PROFILE_TIPS", false);
        spUtil.saveSharedPreferences(context, "PREF_TIP_CATEGORY_LIST", "");
        spUtil.saveSharedPreferencesBoolean(context, "PREF_CATEGORY_INTERNET", false);
        spUtil.saveSharedPreferencesBoolean(context, "PREF_CATEGORY_STAYING", false);
        spUtil.saveSharedPreferencesBoolean(context, "PREF_CATEGORY_EXPLORE", false);
        spUtil.saveSharedPreferencesBoolean(context, "PREF_CATEGORY_OTHERS", false);
        spUtil.saveSharedPreferencesBoolean(context, "PREF_CATEGORY_INTERNET_MAP", false);
        spUtil.saveSharedPreferencesBoolean(context, "PREF_CATEGORY_STAYING_MAP", false);
        spUtil.saveSharedPreferencesBoolean(context, "PREF_CATEGORY_EXPLORE_MAP", false);
        spUtil.saveSharedPreferencesBoolean(context, "PREF_CATEGORY_OTHERS_MAP", false);

        ResetSpubtnsClicked(context);

        spu.saveSharedPreferences(context, "PREF_DISTANCE_FORM_ME", "");

        // Stores the open count as the string "0" rather than a number, so readers must parse it.
        spUtil.saveSharedPreferences(context, "PREF_APP_OPEN_COUNT", "0");


    }

    /**
     * Restores the default filter state: random ordering on; every other sort, price, temperature,
     * terrain and nightlife filter off; MONTH_SELECTED back to the single-space value that
     * getMonthlyTemperature treats as the current month; and slider values emptied.
     */
    public void ResetSpubtnsClicked(Context context) {

        A_spu_Utils.saveSharedPreferencesBoolean(context, "random_btn_clicked", true);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "most_upvoted_btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "Budget_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "Luxry_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "prize_range_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "warm_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "cold_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "TempRange_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "TempRange_ONLYBtn_clicked_0TO40", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "clean_air_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "beach_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "Scenic_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "city_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "mountains_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "nightlife_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferences(context, "MONTH_SELECTED", " ");


        A_spu_Utils.saveSharedPreferences(context, "Seek_TempColdMin_btn_Clicked", "");
        A_spu_Utils.saveSharedPreferences(context, "Seek_TempColdMaxp_btn_Clicked", "");
        A_spu_Utils.saveSharedPreferences(context, "Seek_TempWarmMin_btn_Clicked", "");
        A_spu_Utils.saveSharedPreferences(context, "Seek_TempWarmMaxp_btn_Clicked", "");
        A_spu_Utils.saveSharedPreferences(context, "Seek_internet_btn_Clicked", "");
        A_spu_Utils.saveSharedPreferences(context, "Seek_Loc_btn_Clicked", "");
        A_spu_Utils.saveSharedPreferences(context, "Seek_saveText_prize_Min", "");
        A_spu_Utils.saveSharedPreferences(context, "Seek_saveText_prize_Max", "");
        A_spu_Utils.saveSharedPreferences(context, "Seek_saveText_temp_range_Min", "");
        A_spu_Utils.saveSharedPreferences(context, "Seek_saveText_temp_range_Max", "");

        // PREF_TIPS_LOADED is kept with the account keys in spu, not with the filter keys, so it
        // is cleared through that helper.
        spu.saveSharedPreferencesBoolean(context, "PREF_TIPS_LOADED", false);


        A_spu_Utils.saveSharedPreferencesBoolean(context, "Seek_BAR_Temp_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "Seek_BAR_internet_btn_Clicked", false);

        ClearContinentsSPU(context);
        ClearMonthSPU(context);
        ClearMonthSPUButtonClicked(context);

    }

    private void ClearMonthSPU(Context context) {

        A_spu_Utils.saveSharedPreferencesBoolean(context, "DEC_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "Jan_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "FEB_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "MAR_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "APR_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "MAY_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "JUN_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "JUL_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "AUG_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "SEP_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "OCT_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "NOV_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "DEC_Clicked", false);
    }

    /**
     * Clears the *_btn_Clicked month keys, which are separate from the *_Clicked keys cleared by
     * ClearMonthSPU.
     */
    private void ClearMonthSPUButtonClicked(Context context) {

        A_spu_Utils.saveSharedPreferencesBoolean(context, "Jan_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "FEB_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "MAR_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "APR_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "MAY_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "JUN_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "JUL_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "AUG_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "SEP_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "OCT_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "NOV_btn_Clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "DEC_btn_Clicked", false);


    }

    private void ClearContinentsSPU(Context context) {


        A_spu_Utils.saveSharedPreferencesBoolean(context, "asia_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "africa_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "Antartica_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "Europe_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "Australia_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "south_africa_Btn_clicked", false);
        A_spu_Utils.saveSharedPreferencesBoolean(context, "north_america_Btn_clicked", false);
    }


}
