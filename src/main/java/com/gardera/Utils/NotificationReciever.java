/*
 * Posts a prebuilt Notification delivered in a broadcast; the sender supplies it as a parcelable
 * extra under "notification" along with an int id under "notification-id". A missing id defaults
 * to 0, and posting with an id already in use replaces that notification.
 */
package com.gardera.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReciever extends BroadcastReceiver {

    public String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing notification is only logged here; the null check before notify then skips
        // posting.
        if(null== intent.getParcelableExtra(NOTIFICATION)){
            Log.e("NotificationReciever","getParcelableExtra is null");
        }
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        if(notificationManager!=null && notification!=null)
        notificationManager.notify(id, notification);
    }
}
