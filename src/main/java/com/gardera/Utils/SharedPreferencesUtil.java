/*
 * Stores and reads typed values (string, long, boolean, an object's string form, and list data
 * already encoded as a string) in one private SharedPreferences file named by PREFS_NAME, under
 * the key constants declared below. Each save method opens an editor, puts one value and calls
 * apply. Each fetch method reads one key and returns the caller's default when that key is absent.
 * The class holds no state and reopens the file by name on every call, so any instance gives the
 * same results. A key must be read back with the same type it was saved with: string, long and
 * boolean getters do not convert between stored types.
 */
package com.gardera.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple utility class to save and fetch preferences
 */
public class SharedPreferencesUtil {

    // Preferences constant
    public static final String PREFS_NAME = "MOVING_NOMADS";

    // Profile static constants
    public static final String PREF_FB_ID = "PREF_FB_ID";
    /**
     * The string value of each constant, not its Java name, is the key written to the file, so
     * changing a value makes anything saved under the old string unreachable, even though it stays
     * stored.
     */
    public static final String PREF_USER_ID = "PREF_USER_ID";
    public static final String PREF_FIRST_TIME_LOCATION = "PREF_FIRST_TIME_LOCATION";
    public static final String PREF_INTERESTS_ARRAYLIST = "PREF_INTERESTS_ARRAYLIST";
    public static final String PREF_INTERESTS_POSITION_LIST = "PREF_INTERESTS_POSITION_LIST";
    public static final String PREF_USER_CURRENT_LOCATION = "PREF_USER_CURRENT_LOCATION";
    public static final String PREF_CURRENT_LATITUDE = "PREF_CURRENT_LATITUDE";
    public static final String PREF_CURRENT_LONGITUDE = "PREF_CURRENT_LONGITUDE";
    public static final String PREF_USER_FOLLOWERS_LIST = "PREF_USER_FOLLOWERS_LIST";
    public static final String PREF_USER_FOLLOWING_LIST = "PREF_USER_FOLLOWING_LIST";
    public static final String PREF_USER_PLACES_GOING_TO = "PREF_USER_PLACES_GOING_TO";
    public static final String PREF_LINK_ACCOUNTS_ARRAYLIST = "PREF_LINK_ACCOUNTS_ARRAYLIST";
    public static final String PREF_LINK_ACCOUNT_KEYS_ARRAYLIST = "PREF_LINK_ACCOUNT_KEYS_ARRAYLIST";
    public static final String PREF_USER_SKILLS = "PREF_USER_SKILLS";
    public static final String PREF_PLACES_VISITED_ARRAYLIST = "PREF_PLACES_VISITED_ARRAYLIST";

    // Pro status and subscription static constants
    public static final String PREF_USER_PRO_STATUS = "PREF_USER_PRO_STATUS";
    public static final String PREF_USER_PRO_EXPIRY = "PREF_USER_PRO_EXPIRY";
    public static final String PREF_USER_SUBSCRIPTION = "PREF_USER_SUBSCRIPTION";


    // User details static constants
    public static final String PREF_USER_IN_PROGRESS ="PREF_USER_IN_PROGRESS";
    public static final String PREF_USER_PROFILE_SET ="PREF_USER_PROFILE_SET";
    public static final String PREF_USER_ABOUT = "PREF_USER_ABOUT";
    public static final String PREF_USER_EMAIL ="PREF_USER_EMAIL";
    public static final String PREF_USER_NAME = "PREF_USER_NAME";
    public static final String PREF_USER_FULL_NAME = "PREF_USER_FULL_NAME";
    public static final String PREF_USER_FIRST_NAME = "PREF_USER_FIRST_NAME";
    public static final String PREF_USER_LAST_NAME = "PREF_USER_LAST_NAME";

    // Category static constants
    public static final String PREF_CATEGORY_EXPLORE = "PREF_CATEGORY_EXPLORE";
    public static final String PREF_CATEGORY_INTERNET = "PREF_CATEGORY_INTERNET";
    public static final String PREF_CATEGORY_STAYING = "PREF_CATEGORY_STAYING";
    public static final String PREF_CATEGORY_OTHERS = "PREF_CATEGORY_OTHERS";

    // Map category static constants
    public static final String PREF_CATEGORY_EXPLORE_MAP = "PREF_CATEGORY_EXPLORE_MAP";
    public static final String PREF_CATEGORY_INTERNET_MAP = "PREF_CATEGORY_INTERNET_MAP";
    public static final String PREF_CATEGORY_STAYING_MAP = "PREF_CATEGORY_STAYING_MAP";
    public static final String PREF_CATEGORY_OTHERS_MAP = "PREF_CATEGORY_OTHERS_MAP";

    // Tip static constants
    public static final String PREF_TIP_ID = "PREF_TIP_ID";
    public static final String PREF_TIP_DESCRIPTION = "PREF_TIP_DESCRIPTION";
    public static final String PREF_TIP_LOCATION = "PREF_TIP_LOCATION";
    public static final String PREF_TIP_USER_PROFILE_PIC = "PREF_TIP_USER_PROFILE_PIC";
    public static final String PREF_TIP_CATEGORY_LIST = "PREF_TIP_CATEGORY_LIST";
    public static final String EDIT = "EDIT";


    // Tip button highlight static constant
    public static final String PREF_TIP_FAB_HIGHLIGHT = "PREF_TIP_FAB_HIGHLIGHT";

    // Verify email static constants
    public static final String PREF_VERIFY_EMAIL_AFTER_SIGNUP = "PREF_VERIFY_EMAIL_AFTER_SIGNUP";

    // Profile pic quality static constants
    public static final String profileImg350 = "profileImg350";
    public static final String profileImg100 = "profileImg100";

    // Login Type
    public static final String PREF_LOGIN_TYPE = "PREF_LOGIN_TYPE";
    public static final String PREF_LOGGED_IN = "PREF_LOGGED_IN";

    // Tip list static constants
    public static final String PREF_TIP_LIST = "PREF_TIP_LIST";
    public static final String PREF_PROFILE_TIPS = "PREF_PROFILE_TIPS";
    public static final String PREF_TIPS_LOADED = "PREF_TIPS_LOADED";

    // City Static Constants
    public static final String PREF_CITY_DETAILS_FILE_VERSION = "PREF_CITY_DETAILS_FILE_VERSION";
    public static final String PREF_CITY_DETAILS_URL = "PREF_CITY_DETAILS_URL";
    public static final String PREF_CITY_DETAILS_LIST = "PREF_CITY_DETAILS_LIST";

    //in apps
    public static final String PREFS_TIP_NOTIFICATION_SENT = "PREFS_TIP_NOTIFICATION_SENT";
    public static final String PREFS_CANCEL_INAPP_CARD = "PREFS_CANCEL_INAPP_CARD";
    public static final String PREF_APP_OPEN_COUNT = "PREF_APP_OPEN_COUNT";

    // Save the data as string
    public void saveSharedPreferences(Context context, String Key, String value) {

        // Every method here opens the same "MOVING_NOMADS" file, so a key
        // written by one method is visible to all the others in this class.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Passing a null value to putString removes the key, so a later fetchSharedPreferences on
        // it returns the caller's default instead of null.
        editor.putString(Key, value);
        // apply updates the in-memory copy at once, so a fetch right after this call already sees
        // the value. It writes to disk in the background and reports no failure to the caller.
        editor.apply();
    }

    // Get the saved data from the shared preferences
    public String fetchSharedPreferences(Context context, String key1, String defaultValue) {

        // Opening the file by name on each call reuses the same underlying preferences object, so
        // a read here sees values saved by any other method of this class.
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default is returned only when the key is missing. If the key was saved as a long or
        // boolean, getString throws ClassCastException instead.
        return (settings.getString(key1, defaultValue));
    }

    // Save the data as long
    public void saveSharedPreferencesLong(Context context, String Key, long value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Keys written here must be read with fetchSharedPreferencesLong. The string getters in
        // this class throw on a key stored as a long.
        editor.putLong(Key, value);
        editor.apply();
    }

    // Get the saved data from the shared preferences
    public long fetchSharedPreferencesLong(Context context, String key1, long defaultValue) {

        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // If the key holds a string, for example one written by saveSharedPreferences, getLong
        // throws ClassCastException instead of parsing it.
        return (settings.getLong(key1, defaultValue));
    }

    // Get the saved data from the shared preferences
    public boolean fetchSharedPreferencesBoolean(Context context, String key1,
                                                 boolean defaultValue) {

        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue only when the key is absent. A key saved as a string, such as
        // "true", is not converted and makes getBoolean throw ClassCastException.
        return (settings.getBoolean(key1, defaultValue));
    }

    // Save the data as boolean
    public void saveSharedPreferencesBoolean(Context context, String Key, boolean value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Pair this with fetchSharedPreferencesBoolean; fetchSharedPreferences on the same key
        // would throw because the stored type is boolean.
        editor.putBoolean(Key, value);
        editor.apply();

    }

    // Saves an object as its string value
    public void saveSharedPreferencesObject(Context context, String Key, Object value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Only the toString form is kept, so an Integer 42 is stored as "42", and a null value
        // becomes the four-character string "null" rather than removing the key.
        editor.putString(Key, String.valueOf(value));
        editor.apply();
    }

    // Get the saved string value of an object
    public String fetchSharedPreferencesObject(Context context, String key1,
                                               Object defaultValue) {

        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default goes through String.valueOf as well, so a missing key with default 7 returns
        // "7", and with a null default returns "null". The caller always gets a string and must
        // parse it back into an object.
        return (settings.getString(key1, String.valueOf(defaultValue)));
    }

    // Save the list data as string
    public void saveSharedPreferencesList(Context context, String Key, String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Writes the same way as saveSharedPreferences. The list must already be encoded into one
        // string by the caller, and this method does not check or change that encoding.
        editor.putString(Key, value);
        editor.apply();
    }

    // Get the saved data from the shared preferences
    public String fetchSharedPreferencesList(Context context, String key1, String defaultValue) {

        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns the stored string exactly as saved. Decoding it back into a list is left to the
        // caller, which must use the same format that was used to save it.
        return (settings.getString(key1, defaultValue));
    }
}
