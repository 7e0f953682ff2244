package com.norrara.puzzle.stub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrara.puzzle.LanguageActivity;
import com.norrara.puzzle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the launcher activity, LanguageActivity, under Robolectric against the stub
 * API server, waits until the language list has arrived and prints what the screen shows, then
 * what the language chooser lists. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ApiServer server = Host.start();
        System.out.println("Stub API server: " + server.baseUrl());
        Activity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        View mainLayout = activity.findViewById(R.id.languageMainLayout);
        Host.waitUntil(() -> mainLayout.getVisibility() == View.VISIBLE);
        System.out.println("== Language screen ==");
        print(activity.getWindow().getDecorView());
        activity.findViewById(R.id.countryLinearLayout).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
        System.out.println("== Language chooser ==");
        print(dialog);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
