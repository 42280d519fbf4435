/*
 * Shows the pro upgrade page: a four-tab pager of feature pages plus a button that buys the
 * "lifetimepro" item through Google Play in-app billing. On view creation it reads the user ID
 * from shared preferences, binds the billing service directly to fetch display prices on a
 * background task, and sets up an IabHelper that queries what the user already owns. Each path
 * that finds or records a lifetime purchase (inventory query, activity result, purchase listener)
 * stores the subscription flag, writes status and expiry under channels/users/UID in Firebase, and
 * asks the dashboard activity to drop its pro tab. The helper is disposed and rebuilt after every
 * purchase attempt, and onDestroy unbinds the service and cancels the price task.
 */
package com.gardera.proTab.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.gardeRa.MyApplication;
import com.gardera.gardeRa.NomadDashboardActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The billing listeners and the click handler all share mHelper, spu, UID and databaseReference,
 * which are only assigned in onCreateView, so those callbacks depend on the view having been
 * created first.
 */
public class FragmentNomadProPage extends Fragment implements IabBroadcastReceiver.IabBroadcastListener,View.OnClickListener{

    /**
     * mTxtInAppLifetime is both the buy button and the label that GetInappPurchaseData fills with
     * the lifetime price.
     */
    private TextView mTxtGetPro, mTxtInAppLifetime, mTxtInAppYearly;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private Context mContext;
    /**
     * Created anew on every service connection; onDestroy cancels it if it is still running.
     */
    private GetInappPurchaseData getInappPurchaseData;
    private SharedPreferencesUtil spu;
    /**
     * Read with an empty-string default and used as the child key for every Firebase write under
     * channels/users.
     */
    private String UID;
    private DatabaseReference databaseReference;
    /**
     * Set when the service connects and cleared on disconnect; onDestroy unbinds only while it is
     * non-null.
     */
    private IInAppBillingService mService;
    /**
     * A null helper means it was disposed, and the async callbacks check this to quit early.
     */
    private IabHelper mHelper;
    private String TAG = "InAppBillingActivity";
    /**
     * Passed to launchPurchaseFlow and matched again in onActivityResult to parse the returned
     * purchase.
     */
    public static final int REQUEST_CODE = 1001;
    /**
     * Filled from resources in onCreateView before any IabHelper is built with it.
     */
    private String base64EncodedPublicKey = "";

    // Listener that's called when we finish querying the items and subscriptions we own
    public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // The helper may be disposed while the query runs; in that case the result is dropped
            // and nothing is saved.
            if (mHelper == null) {
                Log.e(TAG, "helper null, test payment successful");
                return;
            }
            if (result.isFailure()) {
                return;
            }
            // Ownership is decided only by a non-null "lifetimepro" purchase in the inventory, and
            // the result goes into a static flag on MyApplication that the rest of the app can
            // read.
            MyApplication.mIsLifetime_pro_managed = inventory.getPurchase("lifetimepro") != null;
            if (MyApplication.mIsLifetime_pro_managed) {
                spu.saveSharedPreferencesBoolean(mContext, "PREF_USER_SUBSCRIPTION", true);
                // Status and expiry are two separate writes to the same user node; lifetime buyers
                // get the literal expiry "lifetime" instead of a date.
                databaseReference.child("channels").child("users").child(UID).child("status").setValue("profree");
                databaseReference.child("channels").child("users").child(UID).child("expiry").setValue("lifetime");
                // The cast is done only when the host is NomadDashboardActivity, since only it
                // offers removeProTab.
                if (getContext() instanceof NomadDashboardActivity) {
                    ((NomadDashboardActivity) getContext()).removeProTab();
                }
                Log.e(TAG, "lifetime payment successful");
                return;
            }
            // Any successful query without "lifetimepro" stores false, so the flag mirrors
            // lifetime ownership as of the latest query.
            spu.saveSharedPreferencesBoolean(mContext, "PREF_USER_SUBSCRIPTION", false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "on_create");
        View view = inflater.inflate(R.layout.pro_page_main, container, false);
        // The child fragment manager is used because the pager pages are nested inside this
        // fragment.
        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.pro_page_viewPager);
        mViewPager.setAdapter(sectionsPagerAdapter);
        mTabLayout = (TabLayout) view.findViewById(R.id.pro_page_tabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
        mTxtGetPro = (TextView) view.findViewById(R.id.txt_get_pro);
        mTxtInAppLifetime = (TextView) view.findViewById(R.id.pro_btn_2);
        // Fonts are loaded from app assets through the Facebook SDK's application context, which
        // does not depend on this fragment's attachment state.
        Typeface typefaceMedium = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedMedium_21022.ttf");
        mTxtGetPro.setTypeface(typefaceMedium);
        Typeface typefaceBook = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        Typeface typefaceLight = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedLight_21020.ttf");
        mTxtInAppLifetime.setTypeface(typefaceMedium);
        // mContext is the host activity; it must be set before the preference read and bindService
        // below use it.
        mContext = getActivity();
        spu = new SharedPreferencesUtil();
        UID = spu.fetchSharedPreferences(mContext, "PREF_USER_ID", "");
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // The package is set so the bind targets the Play Store app explicitly, as bindService
        // requires an explicit intent on newer Android versions.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous; once connected, mServiceConn starts the price lookup.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        base64EncodedPublicKey = getResources().getString(R.string.base64EncodedPublicKey);
        setUpBilling();
        mTxtInAppLifetime.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // This block runs whatever the helper returned, reading the raw purchase extras itself, so
        // the same purchase can also reach mPurchaseFinishedListener.
        if (requestCode == REQUEST_CODE) {
            // getIntExtra falls back to 0 when the extra is absent.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The purchase JSON's productId picks the branch; a parse failure is only
                    // logged and nothing is stored.
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    if (sku.equals("lifetimepro")) {
                        spu.saveSharedPreferencesBoolean(mContext, "PREF_USER_SUBSCRIPTION", true);
                        databaseReference.child("channels").child("users").child(UID).child("status").setValue("profree");
                        databaseReference.child("channels").child("users").child(UID).child("expiry").setValue("lifetime");
                        if (getContext() instanceof NomadDashboardActivity)
                            ((NomadDashboardActivity) getContext()).removeProTab();
                        Log.e(TAG, "LifeTime Purchase successful.");
                    }
                    if (sku.equals("yearlypro")) {
                        spu.saveSharedPreferencesBoolean(mContext, "PREF_USER_SUBSCRIPTION", true);
                        // Expiry is now plus one calendar year, so a purchase at 14:30 GMT stores
                        // the same day and 14:30 a year later.
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.YEAR, 1);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        // Formatting in GMT makes the stored string independent of the device time
                        // zone, matching the " GMT" suffix appended when it is written.
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date expiryDate = cal.getTime();
                        String expiryDateString = formatter.format(expiryDate);
                        Log.e("expiryDateString", expiryDateString);
                        databaseReference.child("channels").child("users").child(UID).child("status").setValue("profree");
                        databaseReference.child("channels").child("users").child(UID).child("expiry").setValue(expiryDateString+" GMT");
                        if (getContext() instanceof NomadDashboardActivity)
                            ((NomadDashboardActivity) getContext()).removeProTab();
                        Log.e(TAG, "Yearly Purchase successful.");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to parse purchase data.");
                    e.printStackTrace();
                }
            }
        }
    }

    /** The purchase is launched on the host activity, whose onActivityResult hands it on here. */
    public static void onHostActivityResult(FragmentManager fm, int requestCode, int resultCode, Intent data) {
        // Walks nested fragment managers depth first; it hands the result to each
        // FragmentNomadProPage it finds without descending into it, and only descends into other
        // fragments that are added.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof FragmentNomadProPage) fragment.onActivityResult(requestCode, resultCode, data);
            else if (fragment.isAdded()) onHostActivityResult(fragment.getChildFragmentManager(), requestCode, resultCode, data);
        }
    }

    /**
     * Disposing and at once rebuilding the helper leaves a fresh one ready for the next query or
     * purchase.
     */
    public void unbindFromBilling(){
        if(mHelper!=null) mHelper.dispose();
        mHelper = null;
        bindAgain();
    }

    public void bindAgain(){
        // Same setup sequence as setUpBilling, except that a failed setup is not logged.
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {

                                           if (!result.isSuccess()) {
                                               // Oh noes, there was a problem.
                                               return;
                                           }

                                           // Have we been disposed of in the meantime? If so, quit.
                                           if (mHelper == null) return;


                                           try {
                                               // The result arrives in mGotInventoryListener; if
                                               // the query throws, the host activity is finished.
                                               mHelper.queryInventoryAsync(mGotInventoryListener);

                                           } catch (Exception e) {
                                               e.printStackTrace();
                                               getActivity().finish();

                                           }

                                       }
                                   });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a disconnect mService is null and the unbind is skipped.
        if (mService != null) {
            getActivity().unbindService(mServiceConn);
        }
        // cancel(true) interrupts the background work, and a cancelled AsyncTask does not run
        // onPostExecute, so the label is not touched after destruction.
        if(getInappPurchaseData!=null && !getInappPurchaseData.isCancelled()){
            getInappPurchaseData.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pro_btn_2) {
            try {

                GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
                // When Play services are unavailable, a dialog is shown only for user-resolvable
                // errors; otherwise the click does nothing.
                int resultCode = apiAvailability.isGooglePlayServicesAvailable(mContext);

                if (resultCode != ConnectionResult.SUCCESS) {
                    if (apiAvailability.isUserResolvableError(resultCode)) {
                        final Dialog errorDialog = apiAvailability.getErrorDialog(getActivity(), resultCode, 10);
                        errorDialog.show();
                    }
                } else {
                    // flagEndAsync resets the helper's in-progress state so the purchase launch is
                    // not refused while an earlier async operation, such as the onPause query, is
                    // still marked running.
                    if (mHelper != null)
                        mHelper.flagEndAsync();

                    // The outcome comes back through the host activity's onActivityResult, then
                    // onHostActivityResult, then the helper, which calls
                    // mPurchaseFinishedListener.
                    mHelper.launchPurchaseFlow(getActivity(), "lifetimepro",
                            REQUEST_CODE, mPurchaseFinishedListener, "");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setUpBilling() {
        mHelper = new

                IabHelper(mContext, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {

                                           if (!result.isSuccess()) {
                                               Log.e(TAG, "Problem setting up in-app billing: " + result);
                                               return;
                                           }

                                           // Have we been disposed of in the meantime? If so, quit.
                                           if (mHelper == null) return;
                                           Log.e(TAG,"Setup successful. Querying inventory.");

                                           try {
                                               mHelper.queryInventoryAsync(mGotInventoryListener);

                                           } catch (Exception e) {
                                               e.printStackTrace();
                                               getActivity().finish();

                                           }

                                       }
                                   });

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Re-querying on pause refreshes the stored flag and Firebase record from the user's
            // current ownership.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new FragmentProPage1();
                    break;
                case 1:
                    fragment = new FragmentProPage2();
                    break;
                case 2:
                    fragment = new FragmentProPage3();
                    break;
                case 3:
                    fragment = new FragmentProPage4();
                    break;
                default:
                    fragment = new FragmentProPage1();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem.
            return 4;
        }
    }

    ServiceConnection mServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // asInterface wraps the raw binder in the billing interface, and a new price task is
            // started on every connection.
            mService = IInAppBillingService.Stub.asInterface(service);
            getInappPurchaseData = new GetInappPurchaseData();
            getInappPurchaseData.execute();
        }
    };

    private class GetInappPurchaseData extends AsyncTask<Void, Void, Void> {

        String yearlyProAmount = "";
        String lifetimeProAmount = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The same two-ID list is sent to both queries; each product type only returns the
            // items that belong to it.
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add("lifetimepro");
            skuList.add("yearlypro");
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            Bundle skuDetails = null;
            Bundle inAppskuDetails = null;
            try {
                if (getActivity() != null && mService != null) {
                    // Both calls use billing API version 3, "subs" first and then "inapp"; they
                    // are skipped when the fragment is detached or the service is gone, leaving
                    // both prices empty.
                    skuDetails = mService.getSkuDetails(3,
                            getActivity().getPackageName(), "subs", querySkus);
                    inAppskuDetails = mService.getSkuDetails(3,
                            getActivity().getPackageName(), "inapp", querySkus);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            try {
                if (skuDetails != null) {
                    int response = skuDetails.getInt("RESPONSE_CODE");
                    Log.e(TAG, "response : " + response);

                    // A response code of 0 means success; only the "yearlypro" entry's price is
                    // kept from the subscription list.
                    if (response == 0) {
                        ArrayList<String> responseList
                                = skuDetails.getStringArrayList("DETAILS_LIST");
                        for (String thisResponse : responseList) {
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            String price = object.getString("price");
                            if (sku.equalsIgnoreCase("yearlypro")) yearlyProAmount = price;
                        }
                    }
                }
                if (inAppskuDetails != null && inAppskuDetails.getInt("RESPONSE_CODE") == 0) {
                    ArrayList<String> inApp_DetailsList;
                    inApp_DetailsList = inAppskuDetails.getStringArrayList("DETAILS_LIST");
                    // Entries are matched case-insensitively, and the last "lifetimepro" entry
                    // wins if there are several.
                    if (inApp_DetailsList != null) {
                        for (String thisResponse : inApp_DetailsList) {
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            String price = object.getString("price");
                            if (sku.equalsIgnoreCase("lifetimepro")) lifetimeProAmount = price;
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread; if the lookup found no price, the label reads just a line
            // break followed by "Pro".
            mTxtInAppLifetime.setText(lifetimeProAmount + "\nPro");

        }

    }

    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            CommonCode.printLoge(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // With no helper, the purchase is not inspected; the dashboard is relaunched and this
            // activity finished.
            if (mHelper == null) {

                Intent subcribeIntent = new Intent(getActivity(), NomadDashboardActivity.class);
                getActivity().startActivity(subcribeIntent);
                getActivity().finish();
                Log.e(TAG, "button_clicked: mPurchaseFinishedListener helper null");
                return;
            } else {


                if (result.isFailure()) {
                    // Both the failure and success paths dispose and rebuild the helper first, and
                    // the rebuilt helper's setup queries inventory again, which reruns
                    // mGotInventoryListener.
                    unbindFromBilling();
                    Log.e(TAG, "failure");
                    return;
                }
                unbindFromBilling();

                // Only "lifetimepro" is recorded here, with the same preference flag, Firebase
                // writes and tab removal as the inventory listener.
                if (purchase.getSku().equals("lifetimepro")) {
                    spu.saveSharedPreferencesBoolean(mContext, "PREF_USER_SUBSCRIPTION", true);
                    databaseReference.child("channels").child("users").child(UID).child("status").setValue("profree");
                    databaseReference.child("channels").child("users").child(UID).child("expiry").setValue("lifetime");
                    if (getContext() instanceof NomadDashboardActivity)
                        ((NomadDashboardActivity) getContext()).removeProTab();
                    Log.e(TAG, "LifeTime Purchase successful.");
                }

                // Starting a new dashboard and finishing the current activity reloads the screens
                // after any successful purchase, whether or not its SKU matched.
                Intent subcribeIntent = new Intent(getActivity(), NomadDashboardActivity.class);
                getActivity().startActivity(subcribeIntent);
                getActivity().finish();
            }
        }
    };


    @Override
    public void receivedBroadcast() {
        Log.e("Purchase finish", "Finish");
    }
}
