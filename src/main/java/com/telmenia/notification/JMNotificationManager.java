/*
 * Singleton that posts notifications and keeps two id logs in private preferences. addMessage
 * shows a notification and appends its id to the sent list, while NotificationClickReceiver
 * appends a tapped id to the clicked list. The game reads each list as text and clears it
 * afterwards. Clearing the shown notifications does not touch either list.
 */
package com.telmenia.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Shows the game's notifications. The ids sent and the ids tapped are kept as comma-separated
 * lists in the "notification" preferences until the game clears them.
 */
public class JMNotificationManager {
    private static final String CHANNEL_ID = "game";
    private static final String PREFS = "notification";
    private static final String KEY_SENT = "sent";
    private static final String KEY_CLICKED = "clicked";

    private static JMNotificationManager instance;

    public static JMNotificationManager getInstance() {
        if (instance == null) {
            instance = new JMNotificationManager();
        }
        return instance;
    }

    /**
     * Shows the notification now under id. Its tap goes to NotificationClickReceiver.
     */
    public boolean addMessage(Context context, String title, String content, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later every notification must name a channel. The channel is
            // created on each call, and creating an existing one again keeps it. Its name is the
            // app's label.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        // The id travels in the intent so the receiver knows which notification was tapped.
        intent.putExtra(NotificationClickReceiver.EXTRA_ID, id);
        // setAutoCancel removes the notification once it is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // A repeated id replaces the shown notification but is still appended again, so the sent
        // list can hold duplicates such as "3,5,3".
        manager.notify(id, builder.build());
        addToList(context, KEY_SENT, id);
        return true;
    }

    public boolean clearMessageList(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return true;
    }

    public String getNotificationSentFromPreferences(Context context) {
        return prefs(context).getString(KEY_SENT, "");
    }

    public void clearNotificationSent(Context context) {
        prefs(context).edit().remove(KEY_SENT).apply();
    }

    public String getNotificationClickedFromPreferences(Context context) {
        return prefs(context).getString(KEY_CLICKED, "");
    }

    public void clearNotificationClicked(Context context) {
        prefs(context).edit().remove(KEY_CLICKED).apply();
    }

    /**
     * Package-private, so only the click receiver adds to the clicked list.
     */
    void addNotificationClicked(Context context, int id) {
        addToList(context, KEY_CLICKED, id);
    }

    private static void addToList(Context context, String key, int id) {
        String list = prefs(context).getString(key, "");
        // The list grows by text append: an empty list becomes "7", then "7,9". Nothing trims it,
        // so it keeps growing until it is cleared.
        prefs(context).edit().putString(key, list.isEmpty() ? "" + id : list + "," + id).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
