/*
 * Keeps the running Application in static fields at startup, initializes the Facebook SDK there,
 * and offers one lazily created Volley request queue.
 */
package com.gardera.gardeRa;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;

public class MyApplication extends Application {

    // GetCitiesActivity is started with this extra: it picks a place by its city name
    public static String get_place_name = "get_place_name";
    /**
     * Its value matches the "city_name" extra that GetCitiesActivity puts in its result.
     */
    public static String get_city_name = "city_name";
    public static boolean logStatus = false;
    public static boolean mIsLifetime_pro_managed = false;
    public static Context mContext;
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate runs, getInstance returns null and mContext is null.
        mInstance = this;
        mContext = getApplicationContext();
        FacebookSdk.sdkInitialize(mContext);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is built on the first request and reused after that; it needs mContext, so
        // this works only after onCreate.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mRequestQueue.add(request);
    }
}
