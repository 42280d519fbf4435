/*
 * Builds the filter form from the layout, fills every checkbox and text field from the stored
 * preferences, and on Apply checks the numbers, writes every field back and returns RESULT_OK.
 * Leaving by back skips the save, so the stored filters stay as they were and the caller gets the
 * default canceled result. The month spinner is the one value translated between its screen
 * position and its stored text.
 */
package com.gardera.cityTab.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtils;

/**
 * Advanced filter for the city list: distance from me, price range, luxury, temperature range for
 * a month, and internet. Apply stores the choices in "MsDataPrefs", where
 * FragmentNomadHome.GetPlacesFilterList reads them on resume.
 */
public class NomadHomeFilterActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the Context for every preference read and write and for the
     * Toast.
     */
    private Context mContext;
    private SharedPreferencesUtils A_spu_Utils;
    private CheckBox mChkDistance, mChkPrice, mChkLuxury, mChkTempRange, mChkInternet;
    private EditText mEdtDistance, mEdtPriceMin, mEdtPriceMax, mEdtTempMin, mEdtTempMax, mEdtInternet;
    private Spinner mSpinnerMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomad_home_filter);
        mContext = NomadHomeFilterActivity.this;
        A_spu_Utils = new SharedPreferencesUtils();
        // getSupportActionBar returns null when the theme has no action bar, so the title is set
        // only when there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.home_filter_title);
        }
        mChkDistance = findViewById(R.id.chk_filter_distance);
        mEdtDistance = findViewById(R.id.edt_filter_distance);
        mChkPrice = findViewById(R.id.chk_filter_price);
        mEdtPriceMin = findViewById(R.id.edt_filter_price_min);
        mEdtPriceMax = findViewById(R.id.edt_filter_price_max);
        mChkLuxury = findViewById(R.id.chk_filter_luxury);
        mChkTempRange = findViewById(R.id.chk_filter_temp_range);
        mEdtTempMin = findViewById(R.id.edt_filter_temp_min);
        mEdtTempMax = findViewById(R.id.edt_filter_temp_max);
        mSpinnerMonth = findViewById(R.id.spinner_filter_month);
        mChkInternet = findViewById(R.id.chk_filter_internet);
        mEdtInternet = findViewById(R.id.edt_filter_internet);
        Button btnApply = findViewById(R.id.btn_filter_apply);

        // With nothing stored yet, boxes start unchecked and fields empty, from the false and ""
        // defaults.
        mChkDistance.setChecked(A_spu_Utils.fechSharedPreferenesBoolean(mContext, SharedPreferencesUtils.Seek_BAR_Loc_btn_Clicked, false));
        mEdtDistance.setText(A_spu_Utils.fechSharedPreferenes(mContext, SharedPreferencesUtils.PREF_DISTANCE_FORM_ME, ""));
        mChkPrice.setChecked(A_spu_Utils.fechSharedPreferenesBoolean(mContext, SharedPreferencesUtils.prize_range_Btn_clicked, false));
        mEdtPriceMin.setText(A_spu_Utils.fechSharedPreferenes(mContext, SharedPreferencesUtils.Seek_saveText_prize_Min, ""));
        mEdtPriceMax.setText(A_spu_Utils.fechSharedPreferenes(mContext, SharedPreferencesUtils.Seek_saveText_prize_Max, ""));
        mChkLuxury.setChecked(A_spu_Utils.fechSharedPreferenesBoolean(mContext, SharedPreferencesUtils.Luxry_Btn_clicked, false));
        mChkTempRange.setChecked(A_spu_Utils.fechSharedPreferenesBoolean(mContext, SharedPreferencesUtils.TempRange_Btn_clicked, false));
        mEdtTempMin.setText(A_spu_Utils.fechSharedPreferenes(mContext, SharedPreferencesUtils.Seek_saveText_temp_range_Min, ""));
        mEdtTempMax.setText(A_spu_Utils.fechSharedPreferenes(mContext, SharedPreferencesUtils.Seek_saveText_temp_range_Max, ""));
        mChkInternet.setChecked(A_spu_Utils.fechSharedPreferenesBoolean(mContext, SharedPreferencesUtils.Seek_BAR_internet_btn_Clicked, false));
        mEdtInternet.setText(A_spu_Utils.fechSharedPreferenes(mContext, SharedPreferencesUtils.Seek_internet_btn_Clicked, ""));
        // Spinner item 0 is "current month" (stored as " "), items 1..12 are months "0".."11"
        String month = A_spu_Utils.fechSharedPreferenes(mContext, SharedPreferencesUtils.MONTH_SELECTED, " ");
        // Restoring inverts the save mapping: a stored "2" selects position 3 and a blank value
        // selects position 0.
        mSpinnerMonth.setSelection(month.trim().isEmpty() ? 0 : Integer.parseInt(month) + 1);

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home list parses these numbers, so a switched-on filter needs valid ones
                if ((mChkDistance.isChecked() && !isNumber(mEdtDistance))
                        || (mChkPrice.isChecked() && !(isNumber(mEdtPriceMin) && isNumber(mEdtPriceMax)))
                        || (mChkTempRange.isChecked() && !(isNumber(mEdtTempMin) && isNumber(mEdtTempMax)))
                        || (mChkInternet.isChecked() && !isNumber(mEdtInternet))) {
                    // Integer.parseInt on the trimmed text decides validity, so "12" and "-5" pass
                    // while "", "12.5" and "1,000" fail; luxury has no number and is never
                    // checked. On any failure nothing is saved and the screen stays open.
                    Toast.makeText(mContext, R.string.home_filter_enter_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Text fields are saved even when their box is off, so values typed for a
                // switched-off filter come back the next time the screen opens, unchecked and
                // never validated.
                A_spu_Utils.saveSharedPreferencesBoolean(mContext, SharedPreferencesUtils.Seek_BAR_Loc_btn_Clicked, mChkDistance.isChecked());
                A_spu_Utils.saveSharedPreferences(mContext, SharedPreferencesUtils.PREF_DISTANCE_FORM_ME, text(mEdtDistance));
                A_spu_Utils.saveSharedPreferencesBoolean(mContext, SharedPreferencesUtils.prize_range_Btn_clicked, mChkPrice.isChecked());
                A_spu_Utils.saveSharedPreferences(mContext, SharedPreferencesUtils.Seek_saveText_prize_Min, text(mEdtPriceMin));
                A_spu_Utils.saveSharedPreferences(mContext, SharedPreferencesUtils.Seek_saveText_prize_Max, text(mEdtPriceMax));
                A_spu_Utils.saveSharedPreferencesBoolean(mContext, SharedPreferencesUtils.Luxry_Btn_clicked, mChkLuxury.isChecked());
                A_spu_Utils.saveSharedPreferencesBoolean(mContext, SharedPreferencesUtils.TempRange_Btn_clicked, mChkTempRange.isChecked());
                A_spu_Utils.saveSharedPreferences(mContext, SharedPreferencesUtils.Seek_saveText_temp_range_Min, text(mEdtTempMin));
                A_spu_Utils.saveSharedPreferences(mContext, SharedPreferencesUtils.Seek_saveText_temp_range_Max, text(mEdtTempMax));
                A_spu_Utils.saveSharedPreferencesBoolean(mContext, SharedPreferencesUtils.Seek_BAR_internet_btn_Clicked, mChkInternet.isChecked());
                A_spu_Utils.saveSharedPreferences(mContext, SharedPreferencesUtils.Seek_internet_btn_Clicked, text(mEdtInternet));
                int monthPos = mSpinnerMonth.getSelectedItemPosition();
                // Position 3 is saved as "2"; position 0 is saved as a single space, and -1,
                // returned when nothing is selected, falls into the same branch.
                A_spu_Utils.saveSharedPreferences(mContext, SharedPreferencesUtils.MONTH_SELECTED, monthPos < 1 ? " " : String.valueOf(monthPos - 1));
                // The result carries no data; the caller reads the new values from the
                // preferences.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Trims so that surrounding spaces neither fail the number check nor get stored.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private boolean isNumber(EditText editText) {
        try {
            // The parsed value is discarded; only whether parsing succeeds matters, and numbers
            // beyond the int range fail.
            Integer.parseInt(text(editText));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
