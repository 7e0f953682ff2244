/*
 * Drives the registration screen under Robolectric against the stub API server. Outcomes are read
 * from the "IDvalue" preferences, the server's records, toasts and the next started activity. Each
 * screen is opened through open, which waits for the screen's own register call to settle before a
 * test clicks anything. English users enter with no number, while Persian users enter with an SMS
 * code the test reads back from the server. Refusals are checked by their message texts.
 */
package com.norrara.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norrara.puzzle.stub.ApiServer;
import com.norrara.puzzle.stub.Host;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Set by Host.start before each test; tests read SMS codes and stored firebase tokens from it.
     */
    private ApiServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = Host.start();
        // Same file the app keeps its key, tokens and language in, so tests both seed and inspect
        // them here; mode 0 is MODE_PRIVATE.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", 0);
    }

    /** Starts the screen and waits for its register call (if any) to be answered. */
    private RegisterActivity open(String language, String mobile) {
        // Written before the activity is built, so the language is already stored when setup runs
        // the screen's lifecycle.
        prefs.edit().putString("language_code", language).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("mobile_number", mobile);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        View waiting = activity.findViewById(R.id.registerWaitingLayout);
        // The waiting layout turning GONE marks the register call as answered; tests that expect a
        // toast from that call wrap open in toastOf.
        Host.waitUntil(() -> waiting.getVisibility() == View.GONE);
        return activity;
    }

    /** Runs the action and returns the text of the toast it brings. */
    private static String toastOf(Runnable action) {
        // Counted before the action so that a toast from an earlier step cannot end the wait.
        int shown = ShadowToast.shownToastCount();
        action.run();
        Host.waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String submit(RegisterActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.verifyEditText)).setText(code);
        return toastOf(() -> activity.findViewById(R.id.btnEnter).performClick());
    }

    private static void agreeAndEnter(RegisterActivity activity) {
        ((CheckBox) activity.findViewById(R.id.registerCheckBox)).setChecked(true);
        activity.findViewById(R.id.btnEnter).performClick();
    }

    private static void assertMainOpened(RegisterActivity activity) {
        // Waiting for finishing gives the asynchronous Enter handling time to start the next
        // screen before its intent is checked.
        Host.waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("recent", false));
    }

    private static String newMobile() {
        // nextInt(90000000) plus 10000000 spans 10000000 to 99999999, so every number has eight
        // digits after +9891, e.g. +989112345678. A random one keeps tests clear of the server's
        // one-minute limit on a repeated number.
        return "+9891" + (10000000 + new Random().nextInt(90000000));
    }

    @Test
    public void englishEntersWithNewKeyAndKeepsItOnReturn() {
        // Seeded before opening so the register call can carry it; the server then records it
        // against the new key.
        prefs.edit().putString("firebase_token", "fcm-stored").commit();
        RegisterActivity activity = open("2", "");
        agreeAndEnter(activity);
        String key = prefs.getString("User", "");
        assertTrue(key, key.matches("[0-9a-f]{32}"));
        assertEquals("fcm-stored", server.firebaseToken(key));
        assertEquals(key, prefs.getString("english_token", null));
        assertMainOpened(activity);

        // Only User is removed; english_token stays and is the key expected back after the second
        // Enter.
        prefs.edit().remove("User").commit();
        activity = open("2", ""); // the server hands out another key; the stored one is kept
        agreeAndEnter(activity);
        assertEquals(key, prefs.getString("User", null));
        assertMainOpened(activity);
    }

    @Test
    public void persianVerifiesCodeThenSkipsRegisterForSameNumber() {
        String mobile = newMobile();
        RegisterActivity activity = open("1", mobile);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verifyCodeLayout).getVisibility());
        ((CheckBox) activity.findViewById(R.id.registerCheckBox)).setChecked(true);
        String code = server.smsCode(mobile);
        // Picks a code sure to differ from the real one: 2222 when the real code is 1111,
        // otherwise 1111.
        assertEquals(activity.getString(R.string.verify_code_is_incorrect),
                submit(activity, code.equals("1111") ? "2222" : "1111"));
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.verifyEditText)).setText(code);
        activity.findViewById(R.id.btnEnter).performClick();
        assertMainOpened(activity);
        String key = prefs.getString("User", "");
        assertTrue(key, key.matches("[0-9a-f]{32}"));
        assertEquals(key, prefs.getString("persian_token", null));
        assertEquals(mobile, prefs.getString("persian_number", null));
        // A correct verify removes the code from the server, so it cannot be used twice.
        assertNull(server.smsCode(mobile));

        // Same number again within the minute: a register call would answer -2 with a toast.
        prefs.edit().remove("User").commit();
        int toasts = ShadowToast.shownToastCount();
        activity = open("1", mobile);
        // With persian_number already matching, the code entry is hidden and no refusal toast
        // appears, which the unchanged toast count at the end confirms.
        assertEquals(View.GONE, activity.findViewById(R.id.verifyCodeLayout).getVisibility());
        agreeAndEnter(activity);
        assertEquals(key, prefs.getString("User", null));
        assertMainOpened(activity);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void refusalsShowTheirMessages() {
        String mobile = newMobile();
        RegisterActivity activity = open("1", mobile);
        View enter = activity.findViewById(R.id.btnEnter);
        assertEquals(activity.getString(R.string.enter_without_confirm_is_impossible), toastOf(enter::performClick));
        ((CheckBox) activity.findViewById(R.id.registerCheckBox)).setChecked(true);
        assertEquals(activity.getString(R.string.enter_correct_verify_code), submit(activity, "123"));

        // A one-element array lets the lambda hand back the activity that toastOf's action opens.
        RegisterActivity[] refused = new RegisterActivity[1];
        // This number's earlier register call is still within the minute, so the second open is
        // refused.
        assertEquals(activity.getString(R.string.try_next_minute), toastOf(() -> refused[0] = open("1", mobile)));
        agreeAndEnter(refused[0]); // without a key Enter leads nowhere
        assertFalse(refused[0].isFinishing());
        // A number too short for the server's check gets the field error instead.
        assertEquals(activity.getString(R.string.wrong_input_fields), toastOf(() -> open("1", "+98123")));

        String code = server.smsCode(mobile);
        String wrong = code.equals("1111") ? "2222" : "1111";
        // Four wrong codes are each refused as incorrect; the fifth, below, answers with the
        // block.
        for (int i = 1; i < 5; i++) {
            assertEquals(activity.getString(R.string.verify_code_is_incorrect), submit(activity, wrong));
        }
        assertEquals(activity.getString(R.string.this_number_is_blocked), submit(activity, wrong));
        // Once blocked, even the real code is refused and no screen is started.
        assertEquals(activity.getString(R.string.this_number_is_blocked), submit(activity, code));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
