/*
 * Drives the push-messaging service under Robolectric and checks what it leaves behind: a new
 * token is saved to the shared preferences, and a data or notification payload posts a
 * notification whose custom content view shows the title and body. setUp starts the stub host,
 * builds one service instance and takes the shadow notification manager, so every check reads the
 * notifications that this one service posted.
 */
package com.norrara.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.norrara.puzzle.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private Application app;
    private Firebase service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(Firebase.class);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds a message from alternating keys and values, so message("title", "Hello") puts
     * title=Hello into the bundle; the argument count must be even, or the last keyValues[i + 1]
     * is out of bounds.
     */
    private static RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /**
     * Inflates the remote content view of notification 0 into a throwaway FrameLayout and reads
     * the text of the view with this id; it reads notification 0 whichever text view is asked for.
     */
    private String shownText(int id) {
        Notification n = notifications.getNotification(0);
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    @Test
    public void newTokenIsStored() {
        service.onNewToken("token-42");
        assertEquals("token-42", app.getSharedPreferences("IDvalue", Context.MODE_PRIVATE)
                .getString("firebase_token", null));
    }

    @Test
    public void dataMessagePostsNotificationOpeningMainActivity() {
        service.onMessageReceived(message("title", "Hello", "message", "Your video is ready"));

        Notification n = notifications.getNotification(0);
        assertNotNull(n);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Hello", shownText(R.id.notificationTitleTextView));
        assertEquals("Your video is ready", shownText(R.id.notificationDescriptionTextView));
    }

    @Test
    public void notificationPayloadAndEmptyMessage() {
        // An empty bundle has neither data keys nor notification keys, so the service must post
        // nothing.
        service.onMessageReceived(message());
        assertEquals(0, notifications.size());

        // With the gcm.n.* keys the bundle is read as a notification payload, and its title and
        // body must reach the same two text views that a data message fills.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Promo", "gcm.n.body", "New videos"));
        assertEquals(1, notifications.size());
        assertEquals("Promo", shownText(R.id.notificationTitleTextView));
        assertEquals("New videos", shownText(R.id.notificationDescriptionTextView));
    }
}
