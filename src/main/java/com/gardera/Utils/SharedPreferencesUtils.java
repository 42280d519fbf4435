/*
 * Stores and reads string and boolean values in a private SharedPreferences file named
 * "MsDataPrefs", which is a separate file from the one used by SharedPreferencesUtil. A value
 * saved through one class cannot be read through the other, even when both use the same key
 * string. The key constants cover location and address entries and many filter choices, such as
 * months, temperature and price ranges, and button states. All saves use apply except
 * saveSharedPreferencesString, which uses commit and blocks until the write finishes. Each fetch
 * returns the caller's default when the key is absent.
 */
package com.gardera.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds no fields besides constants and reopens the file on every call, so separate instances read
 * and write the same data.
 */
public class SharedPreferencesUtils {

    // Preferences Name
    public static final String PREFS_NAME = "MsDataPrefs";

    // Location and address preferences
    public static final String PREF_DISTANCE_FORM_ME = "PREF_DISTANCE_FORM_ME";
    public static final String PREF_WORK_ADDRESS = "PREF_WORK_ADDRESS";
    public static final String PREF_WORK_LATLANG = "PREF_WORK_LATLANG";
    public static final String PREF_HOME_ADDRESS = "PREF_HOME_ADDRESS";
    public static final String PREF_HOME_LATLANG = "PREF_HOME_LATLANG";
    public static final String PREF_CURRENT_PALCE_NAME = "PREF_CURRENT_PALCE_NAME";
    public static final String PREF_FILTER_ACTIVITY = "PREF_FILTER_ACTIVITY";

    // Filter preferences
    public static final String MONTH_SELECTED = "MONTH_SELECTED";
    public static final String TempRange_Btn_clicked = "TempRange_Btn_clicked";
    public static final String TempRange_ONLYBtn_clicked_0TO40 = "TempRange_ONLYBtn_clicked_0TO40";
    public static final String prize_range_Btn_clicked = "prize_range_Btn_clicked";

    public static final String Seek_Loc_btn_Clicked = "Seek_Loc_btn_Clicked";
    public static final String Seek_saveText_temp_range_Min = "Seek_saveText_temp_range_Min";
    public static final String Seek_saveText_temp_range_Max = "Seek_saveText_temp_range_Max";
    public static final String Seek_saveText_prize_Min = "Seek_saveText_prize_Min";
    public static final String Seek_saveText_prize_Max = "Seek_saveText_prize_Max";
    public static final String Seek_internet_btn_Clicked = "Seek_internet_btn_Clicked";
    /**
     * Several constants here store under a string that differs from their Java name. This one
     * writes "Seek_TempColdMin_btn_Clicked", so stored data lives under the string values shown.
     */
    public static final String Seek_TempCold_Min_btn_Clicked = "Seek_TempColdMin_btn_Clicked";
    public static final String Seek_TempCold_Max_btn_Clicked = "Seek_TempColdMaxp_btn_Clicked";
    public static final String Seek_TempWarm_Min_btn_Clicked = "Seek_TempWarmMin_btn_Clicked";
    public static final String Seek_TempWarm_Max_btn_Clicked = "Seek_TempWarmMaxp_btn_Clicked";

    public static final String Seek_BAR_internet_btn_Clicked = "Seek_BAR_internet_btn_Clicked";
    /**
     * This constant's persisted key is "Seek_BAR_Temp_btn_Clicked". Anything reading that literal
     * string reaches the same entry as this constant.
     */
    public static final String Seek_BAR_Loc_btn_Clicked = "Seek_BAR_Temp_btn_Clicked";


    public static final String Current_User_Lat = "Current_User_Lat";
    public static final String Current_User_Long = "Current_User_Long";
    public static final String Redirect_User_Source = "Redirect_User_Source";
    public static final String Redirect_User_Destination = "Redirect_User_Destination";

    public static final String most_upvoted_btn_clicked = "most_upvoted_btn_clicked";
    public static final String random_btn_clicked = "random_btn_clicked";

    /**
     * These month keys and the "_btn_Clicked" month keys below are different strings, so each
     * month has two independent stored entries.
     */
    public static final String Jan_Clicked= "Jan_Clicked";
    public static final String FEB_Clicked= "FEB_Clicked";
    public static final String MAR_Clicked= "MAR_Clicked";
    public static final String APR_Clicked= "APR_Clicked";
    public static final String MAY_Clicked= "MAY_Clicked";
    public static final String JUN_Clicked= "JUN_Clicked";
    public static final String JUL_Clicked= "JUL_Clicked";
    public static final String AUG_Clicked= "AUG_Clicked";
    public static final String SEP_Clicked= "SEP_Clicked";
    public static final String OCT_Clicked= "OCT_Clicked";
    public static final String NOV_Clicked= "NOV_Clicked";
    public static final String DEC_Clicked= "DEC_Clicked";

    public static final String Jan_btn_Clicked= "Jan_btn_Clicked";
    public static final String FEB_btn_Clicked= "FEB_btn_Clicked";
    public static final String MAR_btn_Clicked= "MAR_btn_Clicked";
    public static final String APR_btn_Clicked= "APR_btn_Clicked";
    public static final String MAY_btn_Clicked= "MAY_btn_Clicked";
    public static final String JUN_btn_Clicked= "JUN_btn_Clicked";
    public static final String JUL_btn_Clicked= "JUL_btn_Clicked";
    public static final String AUG_btn_Clicked= "AUG_btn_Clicked";
    public static final String SEP_btn_Clicked= "SEP_btn_Clicked";
    public static final String OCT_btn_Clicked= "OCT_btn_Clicked";
    public static final String NOV_btn_Clicked= "NOV_btn_Clicked";
    public static final String DEC_btn_Clicked= "DEC_btn_Clicked";

    /**
     * Each filter constant is a separate key, so saving one choice leaves every other stored
     * choice unchanged.
     */
    public static final String Budget_Btn_clicked= "Budget_Btn_clicked";
    public static final String Luxry_Btn_clicked= "Luxry_Btn_clicked";
    public static final String warm_Btn_clicked= "warm_Btn_clicked";
    public static final String cold_Btn_clicked= "cold_Btn_clicked";
    public static final String Scenic_Btn_clicked= "Scenic_Btn_clicked";
    public static final String city_Btn_clicked= "city_Btn_clicked";
    public static final String nightlifeBtn_clicked= "nightlife_Btn_clicked";
    public static final String Europe_Btn_clicked= "Europe_Btn_clicked";
    public static final String north_america_Btn_clicked= "north_america_Btn_clicked";
    public static final String Australia_Btn_clicked= "Australia_Btn_clicked";
    public static final String asia_Btn_clicked= "asia_Btn_clicked";
    public static final String africa_Btn_clicked= "africa_Btn_clicked";
    public static final String south_africa_Btn_clicked= "south_africa_Btn_clicked";
    public static final String Antartica_Btn_clicked= "Antartica_Btn_clicked";
    public static final String clean_air_Btn_clicked= "clean_air_Btn_clicked";
    public static final String beach_Btn_clicked= "beach_Btn_clicked";
    public static final String mountains_Btn_clicked= "mountains_Btn_clicked";


    /**
     * Save the data as string to the shared preerences
     */
    public void saveSharedPreferences(Context context, String Key, String value) {

        // All methods in this class share the "MsDataPrefs" file.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        // A null value removes the key, so later fetches return the caller's default.
        editor.putString(Key, value);
        // apply makes the value visible to fetches at once but writes to disk in the background,
        // so a write failure is not reported here.
        editor.apply();
    }

    /**
     * Get the data from the shared prefernces
     */
    public String fechSharedPreferenes(Context context, String key1, String defaultValue) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default is returned only for a missing key. A key saved as a boolean makes getString
        // throw ClassCastException.
        return (settings.getString(key1, defaultValue));

    }

    /**
     * Get the data from the shared prefernces
     */
    public boolean fechSharedPreferenesBoolean(Context context, String key1, boolean defaultValue) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reads only keys saved with saveSharedPreferencesBoolean. A string such as "true" is not
        // converted, and getBoolean throws ClassCastException on it.
        return (settings.getBoolean(key1, defaultValue));

    }

    /**
     * Save the data as boolean to the shared preerences
     */
    public void saveSharedPreferencesBoolean(Context context, String Key, boolean value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The boolean is stored with its own type, so it must be read with
        // fechSharedPreferenesBoolean.
        editor.putBoolean(Key, value);
        editor.apply();
    }

    /**
     * Save string to shared preferences
     */
    public void saveSharedPreferencesString(Context context, String Key, String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Stores the value the same way as saveSharedPreferences, so either fetch method for
        // strings reads it back.
        editor.putString(Key, value);
        // commit writes to disk before returning and reports success as a boolean, but that result
        // is not checked here. Calling this on the main thread blocks it until the write
        // completes.
        editor.commit();
    }

    /**
     * Get the data from the shared preferences
     */
    public String fechSharedPreferenesString(Context context, String key1, String defaultValue) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reads the same way as fechSharedPreferenes, so a key written by either string save
        // method returns its stored value, or the default when the key is absent.
        return (settings.getString(key1, defaultValue));

    }
}
