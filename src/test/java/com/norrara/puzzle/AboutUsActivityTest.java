/*
 * Checks that AboutUsActivity shows, for each of its three "status" values, the HTML stored in
 * preferences and the matching title. The pages and the language are written before any screen
 * starts; then one activity is built and read for each value.
 */
package com.norrara.puzzle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norrara.puzzle.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void eachPageShowsItsStoredHtmlAndTitle() {
        // The three arrays line up by index: the extra that is sent, the preference key its text
        // is stored under, and the expected title.
        String[] status = {"about", "privacy", "terms"};
        String[] keys = {"about_us", "privacy", "terms"};
        int[] titles = {R.string.about_us, R.string.privacy, R.string.rules};
        android.content.SharedPreferences.Editor edit =
                RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", 0).edit();
        edit.putString("language_code", "2");
        for (int i = 0; i < 3; i++) {
            // Stored text such as "<p><b>about</b> text</p>" must show as "about text"; the trim
            // below removes the line breaks the paragraph leaves.
            edit.putString(keys[i], "<p><b>" + status[i] + "</b> text</p>");
        }
        // commit writes synchronously, so the values are present when the activities read them.
        edit.commit();
        for (int i = 0; i < 3; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class)
                    .putExtra("status", status[i]);
            Activity page = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
            TextView body = page.findViewById(R.id.aboutUsHtmlTextView);
            TextView title = page.findViewById(R.id.mainToolbarTitleTextView);
            assertEquals(status[i] + " text", body.getText().toString().trim());
            assertEquals(page.getString(titles[i]), title.getText().toString());
        }
    }
}
