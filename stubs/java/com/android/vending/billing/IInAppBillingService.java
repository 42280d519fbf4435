// Stand-in for the Play Store's in-app billing v3 service interface (com.android.vending.billing,
// generated from AIDL in the real helper code): there is no Play Store here, so Stub.asInterface
// turns any bound binder into a service that answers SKU queries from a small price table.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public interface IInAppBillingService {

    /**
     * Returns RESPONSE_CODE (0 = OK) and DETAILS_LIST: one JSON string (productId, type, title,
     * price) per SKU of skusBundle's ITEM_ID_LIST that is sold with this type ("inapp" or "subs").
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    final class Stub {

        /** SKU, type, title, price. */
        private static final String[][] PRICES = {
                {"lifetimepro", "inapp", "Lifetime Pro", "$19.99"},
                {"yearlypro", "subs", "Yearly Pro", "$9.99"},
        };

        private Stub() {
        }

        public static IInAppBillingService asInterface(IBinder service) {
            if (service == null) {
                return null;
            }
            return new IInAppBillingService() {
                @Override
                public Bundle getSkuDetails(int apiVersion, String packageName, String type,
                                            Bundle skusBundle) {
                    ArrayList<String> details = new ArrayList<>();
                    ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
                    for (String[] row : PRICES) {
                        if (asked != null && asked.contains(row[0]) && row[1].equals(type)) {
                            try {
                                details.add(new JSONObject().put("productId", row[0]).put("type", row[1])
                                        .put("title", row[2]).put("price", row[3]).toString());
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                    Bundle answer = new Bundle();
                    answer.putInt("RESPONSE_CODE", 0);
                    answer.putStringArrayList("DETAILS_LIST", details);
                    return answer;
                }
            };
        }
    }
}
