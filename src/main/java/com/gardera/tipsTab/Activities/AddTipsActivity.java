/*
 * onCreate lists a prompt row followed by every place in placesList order, so spinner row i stands
 * for placesList.get(i - 1); in edit mode it also fills the form from the passed tip. saveTip
 * checks the description, city and category in that order and stops with a toast at the first one
 * missing. It then builds a TipDetails from the form, the preferences and the chosen place, writes
 * it through CommonCode and the user's tipIdList, and for a new tip only raises the city's counter
 * in a transaction. The result goes back without waiting for any of these writes.
 */
package com.gardera.tipsTab.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.gardera.Models.Places;
import com.gardera.Models.TipDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.gardeRa.NomadDashboardActivity;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Adds a tip, or edits one when started with "edit_tip"="true" and a "tipDetailsObj". The city
 * is one of the dashboard's places (NomadDashboardActivity.placesList) and gives the tip its
 * coordinates. Saving writes tips/<tipId> and the user's tipIdList, raises tipCount/<city> for a
 * new tip, and returns "operation" and "modifiedTipObj" to the caller.
 */
public class AddTipsActivity extends AppCompatActivity {

    private Context mContext;
    private SharedPreferencesUtil spu;
    private EditText mEdtDescription, mEdtLocation;
    private Spinner mSpinnerCity;
    private CheckBox mChkInternet, mChkStaying, mChkExplore, mChkOthers;
    /**
     * True only when the intent says "edit_tip"="true" and also carries a tip object.
     */
    private boolean isEdit;
    private TipDetails editTipObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tips);
        mContext = AddTipsActivity.this;
        spu = new SharedPreferencesUtil();
        mEdtDescription = findViewById(R.id.edt_tip_description);
        mEdtLocation = findViewById(R.id.edt_tip_location);
        mSpinnerCity = findViewById(R.id.spinner_tip_city);
        mChkInternet = findViewById(R.id.chk_tip_internet);
        mChkStaying = findViewById(R.id.chk_tip_staying);
        mChkExplore = findViewById(R.id.chk_tip_explore);
        mChkOthers = findViewById(R.id.chk_tip_others);
        Button btnSave = findViewById(R.id.btn_save_tip);

        ArrayList<String> cityNames = new ArrayList<>();
        cityNames.add(getString(R.string.add_tip_select_city));
        // placesList is filled by the dashboard's onCreate, so this loop needs that to have run
        // earlier in this process.
        for (Places place : NomadDashboardActivity.placesList) {
            cityNames.add(place.getName());
        }
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCity.setAdapter(cityAdapter);

        // The literal goes first, so a missing extra counts as not editing.
        if ("true".equals(getIntent().getStringExtra("edit_tip"))) {
            editTipObj = (TipDetails) getIntent().getSerializableExtra("tipDetailsObj");
        }
        isEdit = editTipObj != null;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isEdit ? R.string.add_tip_edit_title : R.string.add_tip_title);
        }
        if (isEdit) {
            mEdtDescription.setText(editTipObj.getTipDescription());
            mEdtLocation.setText(editTipObj.getTipLocation());
            ArrayList<String> categories = editTipObj.getTipCategories();
            if (categories != null) {
                // These strings must match the ones saveTip writes, or an edited tip loses its
                // ticked categories.
                mChkInternet.setChecked(categories.contains("Internet/Sim"));
                mChkStaying.setChecked(categories.contains("Staying"));
                mChkExplore.setChecked(categories.contains("Explore"));
                mChkOthers.setChecked(categories.contains("Others"));
            }
            // The old city is found by its full name. With no match, the spinner stays on the
            // prompt row and saving asks for a city again.
            String oldCity = editTipObj.getTipLatLong() != null ? editTipObj.getTipLatLong().get("cityName") : null;
            for (int i = 1; i < cityNames.size(); i++) {
                if (cityNames.get(i).equals(oldCity)) {
                    mSpinnerCity.setSelection(i);
                    break;
                }
            }
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTip();
            }
        });
    }

    private void saveTip() {
        String description = mEdtDescription.getText().toString().trim();
        int cityPos = mSpinnerCity.getSelectedItemPosition();
        ArrayList<String> categories = new ArrayList<>();
        if (mChkInternet.isChecked()) categories.add("Internet/Sim");
        if (mChkStaying.isChecked()) categories.add("Staying");
        if (mChkExplore.isChecked()) categories.add("Explore");
        if (mChkOthers.isChecked()) categories.add("Others");
        // Checks run in the order description, city, categories, and only the first failing one
        // shows its toast.
        if (description.isEmpty()) {
            Toast.makeText(mContext, R.string.add_tip_enter_description, Toast.LENGTH_SHORT).show();
            return;
        }
        // Row 0 is the prompt, and -1 means nothing is selected.
        if (cityPos < 1) {
            Toast.makeText(mContext, R.string.add_tip_select_city, Toast.LENGTH_SHORT).show();
            return;
        }
        if (categories.isEmpty()) {
            Toast.makeText(mContext, R.string.add_tip_select_category, Toast.LENGTH_SHORT).show();
            return;
        }

        // Row i maps back to placesList index i - 1.
        Places city = NomadDashboardActivity.placesList.get(cityPos - 1);
        String cityName = city.getName();
        // tipCount and the tip lists match on the city name before its first comma
        final String shortCity = cityName.split(",")[0];
        String location = mEdtLocation.getText().toString().trim();
        // An empty location becomes the full city name. Otherwise the short name is appended when
        // missing, so "Cafe Central" in "Lisbon, Portugal" becomes "Cafe Central, Lisbon". The
        // check is case-sensitive.
        if (location.isEmpty()) {
            location = cityName;
        } else if (!location.contains(shortCity)) {
            location = location + ", " + shortCity;
        }
        String userId = spu.fetchSharedPreferences(mContext, "PREF_USER_ID", "");
        String userName = spu.fetchSharedPreferences(mContext, "PREF_USER_FULL_NAME", "");
        // Falls back to PREF_USER_NAME when no full name is stored.
        if (userName.isEmpty()) {
            userName = spu.fetchSharedPreferences(mContext, "PREF_USER_NAME", "");
        }

        TipDetails tip = new TipDetails();
        if (isEdit) {
            // An edit keeps the original tip's id, date and upvotes.
            tip.setTipId(editTipObj.getTipId());
            tip.setTipDate(editTipObj.getTipDate());
            tip.setUpvotes(editTipObj.getUpvotes());
        } else {
            // A new tip's id is the current time in milliseconds. Its date is the day, the short
            // English month name and the four-digit year.
            tip.setTipId(String.valueOf(System.currentTimeMillis()));
            tip.setTipDate(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()));
        }
        // The flag is cleared on every save, edits included.
        tip.setTipFlag(false);
        tip.setTipLocation(location);
        tip.setSenderId(userId);
        tip.setUserName(userName);
        tip.setProfileImg100(spu.fetchSharedPreferences(mContext, "profileImg100", ""));
        tip.setTipCategories(categories);
        tip.setTipDescription(description);
        HashMap<String, String> latLong = new HashMap<>();
        latLong.put("tipLatitude", city.getLat());
        latLong.put("tipLongitude", city.getLongi());
        latLong.put("cityName", cityName);
        tip.setTipLatLong(latLong);

        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        new CommonCode().addNewTip(dbRef, tip);
        // Key and value are both the tip id, so an edit writes the same entry again.
        dbRef.child("channels").child("users").child(userId).child("tipIdList").child(tip.getTipId()).setValue(tip.getTipId());
        // Only a new tip changes the counter; moving an edited tip to another city leaves both
        // counts as they were.
        if (!isEdit) {
            dbRef.child("tipCount").child(shortCity).runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    // The counter is kept as a string, and a missing node counts as 0, so the
                    // first tip of a city stores "1". Firebase may run this more than once when
                    // writes collide.
                    int count = 0;
                    if (mutableData.getValue() != null) {
                        count = Integer.parseInt(mutableData.getValue().toString());
                    }
                    mutableData.setValue(String.valueOf(count + 1));
                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                }
            });
        }

        // The result is sent without waiting for the writes. "operation" is "editTip" or "addTip",
        // and "modifiedTipObj" carries the tip as saved.
        Intent result = new Intent();
        result.putExtra("operation", isEdit ? "editTip" : "addTip");
        result.putExtra("modifiedTipObj", tip);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
