package com.gardera.cityTab.Utils;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtils;
import com.gardera.gardeRa.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

/**
 * Looks up a place ID by name through an autosuggest web service, keeping the last parsed values
 * in static fields shared by every caller.
 */
public class GetPlacesAPI {

    /** Path on the flight server, whose address is R.string.flight_server_url. */
    private static final String API_URL = "/apiservices/autosuggest/v1.0/IN/INR/en-US/?query=";
    private static final String API_KEY = "&YOUR_API_KEY";
    private static String MAIN_URL = "/apiservices/autosuggest/v1.0/IN/INR/en-US/?query=&YOUR_API_KEY";

    private static SharedPreferencesUtils spu = new SharedPreferencesUtils();
    private static String Json_placeid;
    private static String Json_placename;
    private static String Json_countryname;
    private static String Sourceplace_ID;

    /**
     * The source string is URL-encoded as the query value, so "New York" becomes "New%20York".
     * The call waits for the answer, which Volley delivers on the main thread, so it must run on
     * another thread.
     */
    public static String getplace(final String source) {
        String flight = MyApplication.mContext.getString(R.string.flight_server_url) + API_URL + Uri.encode(source) + API_KEY;
        // MAIN_URL is overwritten on every call, so after a call it holds the last URL built
        // rather than the initial constant.
        MAIN_URL = flight;
        Log.e("MAinurl", MAIN_URL + "");
        // The request is queued and answered later through the listeners, so the fields are set
        // only when a response arrives; either listener then releases the waiting call.
        final CountDownLatch answered = new CountDownLatch(1);
        Sourceplace_ID = null;
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                flight, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());
                        JSONArray places;
                        try {
                            places = response.getJSONArray("Places");
                            // The fields end up holding the values of the last entry in Places,
                            // while the ID is kept only for an entry whose name equals the source,
                            // ignoring case.
                            for (int i = 0; i < places.length(); i++) {
                                JSONObject place = places
                                        .getJSONObject(i);
                                Json_placeid = place.getString("PlaceId");
                                Json_placename = place.getString("PlaceName");
                                Json_countryname = place.getString("CountryName");
                                // If no entry matches, Sourceplace_ID stays null.
                                if (source.equalsIgnoreCase(Json_placename)) {
                                    Sourceplace_ID = Json_placeid;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MyApplication.mContext, "Parse Error: .. ", Toast.LENGTH_LONG).show();
                        }
                        answered.countDown();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any exception from showing the message is caught and printed, so an error
                // response never throws out of the listener.
                try {
                    Toast.makeText(MyApplication.mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }catch (Exception e){e.printStackTrace();}
                answered.countDown();

            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        try {
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The answer has been parsed, so this is the id of the requested place, or null.
        return Sourceplace_ID;
    }

}
