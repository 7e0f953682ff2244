/*
 * Handles Firebase Cloud Messaging for the app. A refreshed token is saved under "firebase_token"
 * in the "IDvalue" preferences that the activities also read. Each incoming message can post a
 * notification for its data part and another for its notification part; both use id 0, so the
 * later one replaces the earlier. Tapping a notification opens MainActivity.
 */
package com.norrara.puzzle;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class Firebase extends FirebaseMessagingService {

    private static final String TAG = "Firebase";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        SharedPreferences.Editor preferences =
                getSharedPreferences("IDvalue", Context.MODE_PRIVATE).edit();
        preferences.putString("firebase_token", s);
        // apply() writes the token to disk asynchronously.
        preferences.apply();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Log.d(TAG, "onMessageReceived: "+message.getData().get("title"));

        // "title" or "message" may be missing from the data map; the null value is then passed on
        // as the text.
        if (message.getData().size() > 0) {

            showMessageNotification(message.getData().get("title"), message.getData().get("message"));

        }

        // Handled independently of the data check, so a message with both parts posts twice, the
        // second replacing the first.
        if (message.getNotification() != null) {

            showMessageNotification(message.getNotification().getTitle(), message.getNotification().getBody());

        }
    }

    private void showMessageNotification(String title, String body) {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new one
        // on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id must match the one created below on API 26+. The vibration pattern
        // alternates 1000 ms waits and buzzes. onlyAlertOnce keeps an update to a showing
        // notification silent, and autoCancel dismisses it on tap.
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(getApplicationContext(), "web_app_channel").setSmallIcon(R.drawable.puzzle).setSound(notificationSound).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).setOnlyAlertOnce(true).setAutoCancel(true).setContentIntent(pendingIntent);
        // Above API 16 a custom RemoteViews layout is used; otherwise the plain title and text are
        // set.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){

            notificationCompat.setContent(getCustomDesign(title, body));

        }
        else {

            notificationCompat.setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.puzzle);


        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){

            // Creating the channel on every call is harmless, because an existing channel keeps
            // its importance and sound settings.
            NotificationChannel channel = new NotificationChannel("web_app_channel", "web_app", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(notificationSound,null);
            notificationManager.createNotificationChannel(channel);

        }
        // The fixed id 0 makes each new notification replace the one still showing.
        notificationManager.notify(0, notificationCompat.build());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @SuppressLint("RemoteViewLayout")
    private RemoteViews getCustomDesign(String title, String message) {
        // Fills the notification layout's title and description views with the given strings.
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
        remoteViews.setTextViewText(R.id.notificationTitleTextView, title);
        remoteViews.setTextViewText(R.id.notificationDescriptionTextView, message);
        return remoteViews;
    }
}
