// Stand-in for the in-app billing helper's IabBroadcastReceiver: only its listener interface is
// used (no receiver is registered by the app).
package com.android.vending.billing.util;

public class IabBroadcastReceiver {

    public interface IabBroadcastListener {

        void receivedBroadcast();
    }

    private IabBroadcastReceiver() {
    }
}
