/*
 * Shows a chosen city's twelve monthly temperature values, one per month, in a detail screen with
 * a toolbar whose home button closes the screen. onCreate locks the orientation when the portrait
 * resource flag is set, then inflates the layout, sets up the toolbar and binds the twelve month
 * labels and twelve value labels. It gives every label one shared typeface. It then finds the
 * place whose id equals the "cityID" intent extra in the list held by NomadDashboardActivity and
 * writes that place's values, each followed by "°C".
 */
package com.gardera.cityTab.Activities;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.gardera.Models.Places;
import com.gardera.R;
import com.gardera.gardeRa.NomadDashboardActivity;

import java.util.ArrayList;

public class NomadWeatherDetailActivity extends AppCompatActivity {

	private Toolbar toolbar;

	private TextView mTxtJan, mTxtFeb, mTxtMar,
			mTxtApr, mTxtMay, mTxtJun, mTxtJul,
			mTxtAug, mTxtSep, mTxtOct, mTxtNov,
			mTxtDec;

	private TextView mTxtJanTempVal, mTxtFebTempVal, mTxtMarTempVal,
			mTxtAprTempVal, mTxtMayTempVal, mTxtJunTempVal, mTxtJulTempVal,
			mTxtAugTempVal, mTxtSepTempVal, mTxtOctTempVal, mTxtNovTempVal,
			mTxtDecTempVal;

	/**
	 * This holds the static list NomadDashboardActivity held when this instance was built. If that
	 * activity later assigns a new list, this screen keeps reading the old one.
	 */
	private ArrayList<Places> placeList = NomadDashboardActivity.placesList;

	/**
	 * This is null when the launching intent carries no "cityID" extra.
	 */
	private String cityID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation request comes before setContentView, so the layout is inflated already
		// in portrait.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_weather_detail);

		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		// The toolbar must be installed as the action bar first, or getSupportActionBar below
		// would not return it.
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.monthly_avarage);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		mTxtJan = (TextView)findViewById(R.id.txt_jan);
		mTxtFeb = (TextView)findViewById(R.id.txt_feb);
		mTxtMar = (TextView)findViewById(R.id.txt_mar);
		mTxtApr = (TextView)findViewById(R.id.txt_apr);
		mTxtMay = (TextView)findViewById(R.id.txt_may);
		mTxtJun = (TextView)findViewById(R.id.txt_jun);
		mTxtJul = (TextView)findViewById(R.id.txt_jul);
		mTxtAug = (TextView)findViewById(R.id.txt_aug);
		mTxtSep = (TextView)findViewById(R.id.txt_sep);
		mTxtOct = (TextView)findViewById(R.id.txt_oct);
		mTxtNov = (TextView)findViewById(R.id.txt_nov);
		mTxtDec = (TextView)findViewById(R.id.txt_dec);

		mTxtJanTempVal = (TextView)findViewById(R.id.txt_jan_temp_val);
		mTxtFebTempVal = (TextView)findViewById(R.id.txt_feb_temp_val);
		mTxtMarTempVal = (TextView)findViewById(R.id.txt_mar_temp_val);
		mTxtAprTempVal = (TextView)findViewById(R.id.txt_apr_temp_val);
		mTxtMayTempVal = (TextView)findViewById(R.id.txt_may_temp_val);
		mTxtJunTempVal = (TextView)findViewById(R.id.txt_jun_temp_val);
		mTxtJulTempVal = (TextView)findViewById(R.id.txt_jul_temp_val);
		mTxtAugTempVal = (TextView)findViewById(R.id.txt_aug_temp_val);
		mTxtSepTempVal = (TextView)findViewById(R.id.txt_sep_temp_val);
		mTxtOctTempVal = (TextView)findViewById(R.id.txt_oct_temp_val);
		mTxtNovTempVal = (TextView)findViewById(R.id.txt_nov_temp_val);
		mTxtDecTempVal = (TextView)findViewById(R.id.txt_dec_temp_val);

		// One Typeface is built from the asset and reused for all 24 labels, rather than loading
		// the asset once per label.
		Typeface typefaceRR = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
		mTxtJan.setTypeface(typefaceRR);
		mTxtFeb.setTypeface(typefaceRR);
		mTxtMar.setTypeface(typefaceRR);
		mTxtApr.setTypeface(typefaceRR);
		mTxtMay.setTypeface(typefaceRR);
		mTxtJun.setTypeface(typefaceRR);
		mTxtJul.setTypeface(typefaceRR);
		mTxtAug.setTypeface(typefaceRR);
		mTxtSep.setTypeface(typefaceRR);
		mTxtOct.setTypeface(typefaceRR);
		mTxtNov.setTypeface(typefaceRR);
		mTxtDec.setTypeface(typefaceRR);

		mTxtJanTempVal.setTypeface(typefaceRR);
		mTxtFebTempVal.setTypeface(typefaceRR);
		mTxtMarTempVal.setTypeface(typefaceRR);
		mTxtAprTempVal.setTypeface(typefaceRR);
		mTxtMayTempVal.setTypeface(typefaceRR);
		mTxtJunTempVal.setTypeface(typefaceRR);
		mTxtJulTempVal.setTypeface(typefaceRR);
		mTxtAugTempVal.setTypeface(typefaceRR);
		mTxtSepTempVal.setTypeface(typefaceRR);
		mTxtOctTempVal.setTypeface(typefaceRR);
		mTxtNovTempVal.setTypeface(typefaceRR);
		mTxtDecTempVal.setTypeface(typefaceRR);

		if(getIntent().getStringExtra("cityID") != null){
			cityID = getIntent().getStringExtra("cityID");
		}

		// The loop does not stop at the first match. If two places share the id, the later one's
		// values overwrite the earlier one's.
		if(placeList != null && placeList.size() > 0){
			for (int i = 0; i < placeList.size(); i++) {
				if(placeList.get(i).getId().equals(cityID)){
					// List positions 0 to 11 map to January through December, so a matching place
					// needs at least 12 entries. A value of 23 at index 0 shows as "23°C".
					mTxtJanTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(0)+"°C");
					mTxtFebTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(1)+"°C");
					mTxtMarTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(2)+"°C");
					mTxtAprTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(3)+"°C");
					mTxtMayTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(4)+"°C");
					mTxtJunTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(5)+"°C");
					mTxtJulTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(6)+"°C");
					mTxtAugTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(7)+"°C");
					mTxtSepTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(8)+"°C");
					mTxtOctTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(9)+"°C");
					mTxtNovTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(10)+"°C");
					mTxtDecTempVal.setText(placeList.get(i).getWeather_typr_arrs().get(11)+"°C");
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After finishing, the call still falls through to super, and its result is returned.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
