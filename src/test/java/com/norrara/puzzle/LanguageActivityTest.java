/*
 * Exercises the language screen against the stub host: a test opens the chooser dialog, taps a
 * row, and checks the label, the stored language code, the per-language info copied into
 * preferences, and whether Enter starts registration. Picking Persian also shows a phone field,
 * and Enter then needs a valid number before RegisterActivity starts with that number in
 * international form. setUp waits until the main layout is visible, so each test starts after the
 * first load has finished.
 */
package com.norrara.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrara.puzzle.stub.ApiServer;
import com.norrara.puzzle.stub.Host;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private SharedPreferences prefs;
    private LanguageActivity activity;
    private TextView label;

    @Before
    public void setUp() {
        Host.start();
        // The preferences file the test reads the stored language code and info from; 0 is
        // MODE_PRIVATE.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", 0);
        activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        View main = activity.findViewById(R.id.languageMainLayout);
        Host.waitUntil(() -> main.getVisibility() == View.VISIBLE);
        label = activity.findViewById(R.id.countryTextView);
    }

    /**
     * Clicks the country row to open the chooser and measures and lays out the dialog window so
     * the RecyclerView binds its holders; without that pass findViewHolderForAdapterPosition
     * returns null. It then taps the row's spinner layout, and the pick must close the dialog.
     */
    private void pick(int row) {
        activity.findViewById(R.id.countryLinearLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        RecyclerView list = dialog.findViewById(R.id.dialogChooseLanguageRecyclerView);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.customSpinnerLayout).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Waits for the info of seed language i, then checks every stored key. */
    private void assertInfoStored(int i) throws Exception {
        // Loads the seed file from the test classpath and takes the info object of language i.
        JsonObject info = new Gson().fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream(
                "/stub/seed.json"), StandardCharsets.UTF_8), JsonObject.class)
                .getAsJsonArray("languages").get(i).getAsJsonObject().getAsJsonObject("info");
        // Pairs of preference key and seed field, read two at a time: "privacy" is compared with
        // info "privacy_policy", and "ad_mode" with info "app_mode".
        String[] keys = {"about_us", "about_us", "privacy", "privacy_policy", "terms", "terms_of_conditions",
                "cautions", "cautions", "ad_mode", "app_mode", "image_quality", "image_quality"};
        // The save is asynchronous, so the test waits for about_us to arrive and then checks the
        // other keys without waiting.
        Host.waitUntil(() -> info.get("about_us").getAsString().equals(prefs.getString("about_us", "")));
        for (int k = 0; k < keys.length; k += 2) {
            assertEquals(keys[k], info.get(keys[k + 1]).getAsString(), prefs.getString(keys[k], null));
        }
    }

    @Test
    public void pickEnglishStoresCodeAndInfoThenOpensRegister() throws Exception {
        assertInfoStored(0); // the first server language until one is picked
        pick(2);
        assertEquals("English", label.getText().toString());
        // Row 2 is English and stores code "2"; row 1 is Persian with "1", and row 0 is the
        // placeholder.
        assertEquals("2", prefs.getString("language_code", null));
        assertInfoStored(1);
        // English hides the phone field, so Enter passes an empty mobile_number.
        assertEquals(View.GONE, activity.findViewById(R.id.phoneNumberLayout).getVisibility());
        activity.findViewById(R.id.languageEnterButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", intent.getStringExtra("mobile_number"));
    }

    @Test
    public void enterNeedsALanguageAndPersianAValidNumber() {
        View enter = activity.findViewById(R.id.languageEnterButton);
        enter.performClick();
        // With no language picked, Enter only turns the label red and starts nothing.
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick(1);
        assertEquals("فارسی", label.getText().toString());
        assertEquals("1", prefs.getString("language_code", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phoneNumberLayout).getVisibility());
        EditText number = activity.findViewById(R.id.languageNumberEditText);
        TextInputLayout input = activity.findViewById(R.id.languageInputLayout);
        // The number with a digit missing and the number that does not start with 0 are both
        // rejected; the error is cleared first so each pass checks an error set by that click.
        for (String bad : new String[] {"0912345678", "19123456789"}) {
            input.setError(null);
            number.setText(bad);
            enter.performClick();
            assertEquals(activity.getString(R.string.enter_right_phone_number), String.valueOf(input.getError()));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // The valid local number 09123456789 loses its leading 0 and gets +98 in front, giving
        // +989123456789.
        number.setText("09123456789");
        enter.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("+989123456789", intent.getStringExtra("mobile_number"));

        pick(0); // the "Choose Language" placeholder blocks Enter again
        enter.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
