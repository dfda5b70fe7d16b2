/*
 * Handles the broadcast a tapped notification sends. The id goes to JMNotificationManager's
 * clicked list before the launcher activity is started.
 */
package com.telmenia.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the tap on a game notification: records its id as clicked and opens the game's
 * launcher activity.
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    static final String EXTRA_ID = "id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra is recorded as id 0.
        JMNotificationManager.getInstance().addNotificationClicked(context, intent.getIntExtra(EXTRA_ID, 0));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required because a receiver's context has no activity task to start into.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
