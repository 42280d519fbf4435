/*
 * Displays a single tip passed in through Intent extras: its author, date, location, description,
 * categories, upvote state and a map marker. The viewer can upvote the tip, share it, follow or
 * unfollow the author, or open the author's profile. onCreate copies the extras into fields that
 * the click handlers read later. onMapReady places the marker only once the map is ready and both
 * coordinates have parsed. Upvote and follow changes are written to Firebase Realtime Database and
 * mirrored in local fields, and when the user leaves with Up or Back, the flags upvoted and
 * follow_btn_click decide which result Intent goes back to the caller.
 */
package com.gardera.tipsTab.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.nomadsTab.Activities.NomadProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NomadViewTipDetailsActivity extends AppCompatActivity implements OnMapReadyCallback,View.OnClickListener{

	private Button mBtnTipUpvote;
	private CircleImageView mImgUserProfilePic;
	private int position;
	private GoogleMap map;
	/**
	 * upvoted turns true after any successful upvote toggle in this screen, whether it added or
	 * removed the upvote. currentUser holds whether the logged-in user has upvoted this tip, and
	 * it decides which way upvoteTip toggles. follow_btn_click turns true as soon as follow is
	 * tapped, even before the write finishes.
	 */
	private boolean upvoted = false, currentUser = false, following = false, follow_btn_click = false;
	/**
	 * upvote holds the two parts of the "tip_upvote_count" extra: index 0 is the count as decimal
	 * text and index 1 is "YES" or "NO" for the logged-in user's upvote. When that extra is
	 * absent it starts as "1,YES" or "0,NO" from the "current_user" extra.
	 */
	private String upvote[], tipID, userID, userName, tipLocation, tipDescription, upvotedTipID;
	private Intent intent;
	private SharedPreferencesUtil spu;
	/**
	 * Boxed Doubles, so null means the coordinate was not parsed; onMapReady only places a marker
	 * when both are non-null.
	 */
	private Double latitude, longitude;
	/**
	 * Set only in GetLatLongByAddress.onPostExecute and read by setMarker, so setMarker depends on
	 * that task having run first.
	 */
	private LatLng geoFencePoint;
	private TextView mTxtFollowUser;
	private String loggedInUID;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nomad_view_tip_details);
		mContext = this;

		intent = getIntent(); spu = new SharedPreferencesUtil();
		// Falls back to "" when no user id is stored, which keeps the equals call below from
		// running on null.
		loggedInUID = spu.fetchSharedPreferences(this,"PREF_USER_ID","");

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView category_1 = (TextView) findViewById(R.id.cps_tip_details_category_one);
		TextView category_2 = (TextView) findViewById(R.id.cps_tip_details_category_two);
		TextView category_3 = (TextView) findViewById(R.id.cps_tip_details_category_three);
		TextView category_4 = (TextView) findViewById(R.id.cps_tip_details_category_four);
		TextView txt_user_name = (TextView) findViewById(R.id.txt_tip_detail_user_name);
		TextView txt_date = (TextView) findViewById(R.id.txt_tip_detail_date);
		TextView txt_location = (TextView) findViewById(R.id.txt_tip_detail_location);
		TextView txt_shareTip = (TextView) findViewById(R.id.cps_tip_details_share_tip);
		mTxtFollowUser = (TextView) findViewById(R.id.cps_tip_details_follow_user);
		TextView txt_description = (TextView) findViewById(R.id.edt_tip_detail_description);

		mImgUserProfilePic = (CircleImageView) findViewById(R.id.img_tip_detail_user_pic);
		mBtnTipUpvote = (Button) findViewById(R.id.cps_tip_detail_upvote);

		((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map_view_tip_details)).getMapAsync(this);

		Typeface book_typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
				"fonts/GothamRoundedBook_21018-4.ttf");
		Typeface medium_typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
				"fonts/GothamRoundedMedium_21022.ttf");
		category_1.setTypeface(book_typeface);
		category_2.setTypeface(book_typeface);
		category_3.setTypeface(book_typeface);
		category_4.setTypeface(book_typeface);
		txt_user_name.setTypeface(book_typeface);
		txt_date.setTypeface(book_typeface);
		mBtnTipUpvote.setTypeface(book_typeface);
		txt_location.setTypeface(medium_typeface);
		txt_shareTip.setTypeface(medium_typeface);
		mTxtFollowUser.setTypeface(medium_typeface);
		txt_description.setTypeface(book_typeface);

		/**--- Setting Actionbar ---**/
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.tip_details);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		position = intent.getIntExtra("position",0);
		userID = intent.getStringExtra("userID");
		userName = intent.getStringExtra("user_name");
		tipID = intent.getStringExtra("tipID");
		String date = intent.getStringExtra("tip_date");
		tipLocation = intent.getStringExtra("tip_location");
		// Coordinates arrive as text. If one fails to parse or is absent, that field stays null.
		// For example, latitude "12.5" with longitude "abc" leaves latitude set and longitude
		// null, and onMapReady then draws no marker.
		try{
			latitude = Double.valueOf(intent.getStringExtra("tip_latitude"));
			longitude = Double.valueOf(intent.getStringExtra("tip_longitude"));
		}catch(NumberFormatException | NullPointerException e){
			e.printStackTrace();
		}
		Log.e("ViewTipDetails", tipLocation+","+latitude+":"+longitude);
		tipDescription = intent.getStringExtra("tip_description");
		ArrayList<String> category_list = intent.getStringArrayListExtra("tip_category_list");
		String upvote_count = intent.getStringExtra("tip_upvote_count");
		currentUser = intent.getBooleanExtra("current_user",false);
		following = intent.getBooleanExtra("following",false);

		// A user cannot follow themselves, so the follow link is hidden on their own tips.
		if(loggedInUID.equals(userID)){
			mTxtFollowUser.setVisibility(View.GONE);
		}else{
			mTxtFollowUser.setVisibility(View.VISIBLE);
		}

		// The label reflects the follow state passed in by the caller; addFollowing updates it
		// later, after a successful write.
		if(following){
			mTxtFollowUser.setText(getResources().getString(R.string.tab_menu_following)+" "+userName);
		}else{
			mTxtFollowUser.setText(getResources().getString(R.string.follow)+" "+userName);
		}

		/* For setting Initial upvote count */
		// Without the extra, the count starts from the user's own upvote alone.
		if(upvote_count==null) upvote_count = currentUser ? "1,YES" : "0,NO";
		if(upvote_count!=null){
			// Splitting array: position 0 = count, position 1 = whether the current user upvoted
			upvote = upvote_count.split(",");
			// Example: "12,YES" shows 12 on the button with the selected capsule background, and
			// "12,NO" shows the unselected one.
			mBtnTipUpvote.setText(upvote[0]);

			if(upvote[1].equals("YES")){
				mBtnTipUpvote.setBackgroundResource(R.drawable.capsule_selected);
			}else{
				mBtnTipUpvote.setBackgroundResource(R.drawable.capsule_places_visited);
			}
		}

		/*--- Setting clicks ---*/
		mBtnTipUpvote.setOnClickListener(this);
		txt_shareTip.setOnClickListener(this);
		mTxtFollowUser.setOnClickListener(this);
		txt_user_name.setText(userName);
		txt_date.setText(date);
		txt_location.setText(tipLocation);
		txt_description.setText(tipDescription);
		mImgUserProfilePic.setOnClickListener(this);

		/*--- Setting Profile Pic ---*/
		if(intent.getStringExtra("profileImg100") != null){
			RequestOptions requestOptions = new RequestOptions();
			Glide.with(getApplicationContext())
					.load(intent.getStringExtra("profileImg100"))
					.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
					.into(mImgUserProfilePic);
		}

		/*--- Setting Categories ---*/
		if(category_list.contains("Internet/Sim")){}
		ArrayList<String> category_type = new ArrayList<>();
		// Each raw category has its first matching English key swapped for the localized string,
		// checked in the order Internet/Sim, Staying, Explore, Others. A category that matches
		// none is kept unchanged, and only one replacement is made per entry.
		for(int i=0;i<category_list.size();i++){
			if(category_list.get(i).contains("Internet/Sim")){
				category_type.add(category_list.get(i).replace("Internet/Sim", getResources().getString(R.string.internet_sim)));
			}else if(category_list.get(i).contains("Staying")){
				category_type.add(category_list.get(i).replace("Staying", getResources().getString(R.string.staying)));
			}else if(category_list.get(i).contains("Explore")){
				category_type.add(category_list.get(i).replace("Explore", getResources().getString(R.string.explore)));
			}else if(category_list.get(i).contains("Others")){
				category_type.add(category_list.get(i).replace("Others", getResources().getString(R.string.others)));
			}else{
				category_type.add(category_list.get(i));
			}
		}

		// Only lists of one to four entries make any chip visible, filling chips in order; with
		// zero or more than four categories none of these branches changes a chip.
		if(category_type.size() == 1){
			category_1.setText(category_type.get(0));
			category_1.setVisibility(View.VISIBLE);
		}

		if(category_type.size() == 2){
			category_1.setText(category_type.get(0)); category_2.setText(category_type.get(1));
			category_1.setVisibility(View.VISIBLE); category_2.setVisibility(View.VISIBLE);
		}

		if(category_type.size() == 3){
			category_1.setText(category_type.get(0)); category_2.setText(category_type.get(1)); category_3.setText(category_type.get(2));
			category_1.setVisibility(View.VISIBLE); category_2.setVisibility(View.VISIBLE); category_3.setVisibility(View.VISIBLE);
		}
		if(category_type.size() == 4){
			category_1.setText(category_type.get(0)); category_2.setText(category_type.get(1)); category_3.setText(category_type.get(2)); category_4.setText(category_type.get(3));
			category_1.setVisibility(View.VISIBLE); category_2.setVisibility(View.VISIBLE); category_3.setVisibility(View.VISIBLE); category_4.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Needs map to be set, so it is only called from onMapReady. The camera is centred first and
	 * then animated to zoom level 16.
	 */
	private void setMarkerOnMap(Double latitude, Double longitude, String locationName) {
		LatLng coordinate = new LatLng(latitude, longitude);
		Log.e("ViewTipDetails", locationName);
		map.addMarker(new MarkerOptions().position(coordinate).title(locationName));
		map.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
		map.animateCamera(CameraUpdateFactory.zoomTo(16));
	}

	/**
	 * Adds a titled marker at geoFencePoint without moving the camera; the caller must set
	 * geoFencePoint beforehand.
	 */
	private void setMarker(String locationName){
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(geoFencePoint);
		markerOptions.title(locationName);
		map.addMarker(markerOptions);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Keeps the map for later marker calls; a marker goes on the map only when both
		// coordinates parsed in onCreate.
		map = googleMap;
		if(latitude !=null && longitude !=null){
			setMarkerOnMap(latitude,longitude ,tipLocation);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.open_map_menu,menu);
		// The open-map item is always shown for this screen.
		menu.findItem(R.id.menu_open_map).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id){
			case android.R.id.home:
				// An upvote change takes precedence, because sendDataToNomadTips also carries the
				// follow fields, so one result reports both kinds of change. With neither flag
				// set, no result is set here.
				if(upvoted){
					sendDataToNomadTips();
				}else if(follow_btn_click){
					Intent returnIntent = new Intent();
					returnIntent.putExtra("followUID",userID);
					returnIntent.putExtra("follow",following);
					setResult(RESULT_OK, returnIntent);
				}
				finish();
				return true;
			case R.id.menu_open_map:
				// Hands the coordinates to an external map app through a geo: URI, labelled with
				// the encoded tipLocation, then closes this screen with the result Back sets.
				Intent geoScheme = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+latitude+","+longitude+"?q="+latitude+","+longitude+"("+Uri.encode(tipLocation)+")"));
				startActivity(geoScheme);
				onBackPressed();
				return true;
			default: return super.onOptionsItemSelected(item);
		}
	}

	/*--------------- Handles All clicks ---------------*/
	@Override
	public void onClick(View view) {
		// One listener serves all four clickable views, and the view id chooses the action.
		switch (view.getId()){
			case R.id.cps_tip_detail_upvote: upvoteTip(); break;
			case R.id.cps_tip_details_share_tip: shareTip(); break;
			case R.id.cps_tip_details_follow_user: addFollowing(); break;
			case R.id.img_tip_detail_user_pic: viewNomadProfile(); break;
		}
	}

	/*--------------- To Share Tip ---------------*/
	private void shareTip() {
		// The shared text is the location and description joined by ": ".
		String SHARED_TEXT = tipLocation+": "+tipDescription;
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, SHARED_TEXT);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
	}

	/*--------------- To add follower to user followed ---------------*/
	public void addFollowing() {
		// This flag is set before either write, so leaving the screen reports the follow state
		// held in following, which changes only after a successful write.
		follow_btn_click = true;
		DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("channels").child("users").child(userID);
		DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
		// Following writes "YES" to two nodes: the viewer's following/<author> and the author's
		// followers/<viewer>. Only the second write's success updates the label and the following
		// flag.
		if(!following) {
			dbRef.child("channels").child("users").child(spu.fetchSharedPreferences(this,"PREF_USER_ID","")).child("following").child(userID).setValue("YES");
			userRef.child("followers").child(spu.fetchSharedPreferences(this,"PREF_USER_ID",""))
					.setValue("YES")
					.addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							mTxtFollowUser.setText(getResources().getString(R.string.tab_menu_following)+" "+ userName);
							following = true;
						}
					});
		}else{
			// Unfollowing writes null to the same two nodes, which deletes them.
			dbRef.child("channels").child("users").child(spu.fetchSharedPreferences(this,"PREF_USER_ID","")).child("following").child(userID).setValue(null);
			userRef.child("followers").child(spu.fetchSharedPreferences(this,"PREF_USER_ID",""))
					.setValue(null)
					.addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							mTxtFollowUser.setText(getResources().getString(R.string.follow)+" "+ userName);
							following = false;
						}
					});
		}
	}

	/*--------------- To Upvote Tip ---------------*/
	private void upvoteTip(){
		// Toggles the logged-in user's entry under tips/<tipID>/upvotes. Removing sets it to null
		// and adding sets it to "YES".
		DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("tips");
		 if(currentUser){
			// The completion listener runs once the write finishes and, when it succeeded, updates
			// the local count and flags.
			ref.child(tipID).child("upvotes").child(spu.fetchSharedPreferences(this,"PREF_USER_ID",""))
					.setValue(null)
					.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							if (!task.isSuccessful()) return;
							upvoted = true;
							// Example: "5,YES" becomes "4,NO", the button shows 4, and the next
							// tap adds the upvote again.
							upvote[0] = String.valueOf(Integer.parseInt(upvote[0])-1);
							upvote[1] = "NO"; currentUser = false; upvotedTipID = tipID;
							mBtnTipUpvote.setText(upvote[0]);
							mBtnTipUpvote.setBackgroundResource(R.drawable.capsule_places_visited);
						}
					});
		}else{
			ref.child(tipID).child("upvotes").child(spu.fetchSharedPreferences(this,"PREF_USER_ID",""))
					.setValue("YES")
					.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							if (!task.isSuccessful()) return;
							upvoted = true;
							// Example: "5,NO" becomes "6,YES". The count is parsed from upvote[0],
							// so that element must hold an integer.
							upvote[0] = String.valueOf(Integer.parseInt(upvote[0])+1);
							upvote[1] = "YES"; currentUser = true; upvotedTipID = tipID;
							mBtnTipUpvote.setText(upvote[0]);
							mBtnTipUpvote.setBackgroundResource(R.drawable.capsule_selected);
						}
					});
		}
	}

	/*--------------- To View Nomad Profile ---------------*/
	private void viewNomadProfile(){
		// Tapping your own picture does not open a profile. Instead it returns "current_user" true
		// to the caller and closes this screen.
		if(loggedInUID != null && userID != null) {
			/*--------------- For Current User ---------------*/
			if (loggedInUID.equals(userID)) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("current_user", true);
				setResult(RESULT_OK, returnIntent);
				finish();
				return;
			}
		}

        /*------------------- For Different User intent -------------*/
		if(intent != null && NomadDashboardActivity.nomadUserList != null) {
			for (int i = 0; i < NomadDashboardActivity.nomadUserList.size(); i++) {
				if (NomadDashboardActivity.nomadUserList.get(i).getSenderId() != null && NomadDashboardActivity.nomadUserList.get(i).getSenderId().equals(userID)) {
					Intent openNomadProfile = new Intent(this, NomadProfileActivity.class);
					openNomadProfile.putExtra("senderId", userID);
					if (NomadDashboardActivity.nomadUserList.get(i).getUserFullName() != null)
						openNomadProfile.putExtra("userFullName", NomadDashboardActivity.nomadUserList.get(i).getUserFullName());
					if (NomadDashboardActivity.nomadUserList.get(i).getCity() != null)
						openNomadProfile.putExtra("currentLocation", NomadDashboardActivity.nomadUserList.get(i).getCity());
					if (NomadDashboardActivity.nomadUserList.get(i).getLatitude() != null)
						openNomadProfile.putExtra("latitude", Double.valueOf(NomadDashboardActivity.nomadUserList.get(i).getLatitude()));
					if (NomadDashboardActivity.nomadUserList.get(i).getLongitude() != null)
						openNomadProfile.putExtra("longitude", Double.valueOf(NomadDashboardActivity.nomadUserList.get(i).getLongitude()));
					if (NomadDashboardActivity.nomadUserList.get(i).getPlacesGoingTo() != null)
						openNomadProfile.putExtra("placesToVisitList", NomadDashboardActivity.nomadUserList.get(i).getPlacesGoingTo());
					if (NomadDashboardActivity.nomadUserList.get(i).getPlacesVisited() != null)
						openNomadProfile.putExtra("placesVisitedList", NomadDashboardActivity.nomadUserList.get(i).getPlacesVisited());
					startActivity(openNomadProfile);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back uses the same result logic as the Up button in onOptionsItemSelected.
		if(upvoted){
			sendDataToNomadTips();
		}else if(follow_btn_click){
			Intent returnIntent = new Intent();
			returnIntent.putExtra("followUID",userID);
			returnIntent.putExtra("follow",following);
			setResult(RESULT_OK, returnIntent);
		}
		finish();
	}

	/**
	 * Returns the changed tip id, the whole updated upvote array, and the author's id and follow
	 * state, so the caller can update both its upvote and follow display.
	 */
	private void sendDataToNomadTips(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("upvotedTipID",upvotedTipID);
		returnIntent.putExtra("upvote_array",upvote);
		returnIntent.putExtra("followUID",userID);
		returnIntent.putExtra("follow",following);
		setResult(RESULT_OK, returnIntent);
	}

	/*----------- Async Task for getting LatLng from Address Name ----------*/
	private class GetLatLongByAddress extends AsyncTask<String, Void, List<Address>> {
		@Override
		protected List<Address> doInBackground(String... strings) {
			Geocoder coder = new Geocoder(NomadViewTipDetailsActivity.this);
			List<Address> address = null;
			try {
				// An IOException leaves address null, and onPostExecute then only clears the map.
				address = coder.getFromLocationName(strings[0], 1);
			}catch (IOException e) {
				e.printStackTrace();
			}
			return address;
		}

		@Override
		protected void onPostExecute(List<Address> addresses) {
			// Clears every existing marker, including the one from setMarkerOnMap, and assumes map
			// is already set.
			map.clear();
			if(addresses !=null) {
				for(int i =0;i<addresses.size();++i) {
					Address address = addresses.get(i);
					geoFencePoint = new LatLng(address.getLatitude(), address.getLongitude());
					// The label is the first address line, used only when getMaxAddressLineIndex
					// is above 0 and otherwise empty, followed by ", " and the country when one is
					// known. Example: line "Main St" with country "France" gives "Main St,
					// France", and with no country it gives "Main St".
					final String origin = address.getCountryName() != null?
							String.format("%s, %s", (address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0): ""), address.getCountryName()):
							String.format("%s", (address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0): ""));
					setMarker(origin);
					// The camera only pans to the first result and keeps the current zoom level.
					if(i==0)
						map.animateCamera(CameraUpdateFactory.newLatLng(geoFencePoint));
				}
			}
		}
	}

}
