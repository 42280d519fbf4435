/*
 * Reads the bundled cities.json asset, shows one "name, Country" row per city in a ListView built
 * in code, and on a tap returns that city's name, country and coordinates as a RESULT_OK Intent,
 * then finishes. City objects and row labels are appended in the same loop, so a row's position is
 * also its city's index in cities.
 */
package com.gardera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lists the cities of the app's city data (assets/cities.json); a tap returns the city, its
 * country and its coordinates to the caller.
 */
public class GetCitiesActivity extends AppCompatActivity {

    private final ArrayList<JSONObject> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = new ArrayList<>();
        try {
            InputStream is = getAssets().open("cities.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            JSONArray places = new JSONObject(new String(buffer, "UTF-8")).getJSONObject("place").getJSONArray("places");
            for (int i = 0; i < places.length(); i++) {
                JSONObject city = places.getJSONObject(i);
                // The object goes in before its label, so a city without "Country" ends the loop
                // with cities one entry longer than names; rows still line up with their objects
                // because the extra entry is last.
                cities.add(city);
                names.add(cityName(city) + ", " + city.getString("Country"));
            }
        } catch (IOException | JSONException e) {
            // On a read or parse failure the screen still opens, listing only the rows built
            // before the error.
            e.printStackTrace();
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject city = cities.get(position);
                Intent data = new Intent();
                data.putExtra("city_name", cityName(city));
                data.putExtra("country_name", city.optString("Country"));
                // optDouble gives NaN when the value is missing or not a number; the JSON key
                // "long" is sent as the extra "lng".
                data.putExtra("lat", city.optDouble("lat"));
                data.putExtra("lng", city.optDouble("long"));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }

    private static String cityName(JSONObject city) {
        // Keeps the text before the first comma, so "Lisbon, Portugal" becomes "Lisbon"; a missing
        // name gives an empty string.
        return city.optString("name").split(",")[0].trim();
    }
}
