/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, builds it with setup, and prints its title in brackets. It then walks the content view's
 * tree depth first and prints the text of each shown TextView, indented by two spaces.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test suite): starts the launcher activity that the
 * manifest names, as the launcher would, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("[" + activity.getTitle() + "]");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so hidden text is left out;
        // Buttons, being TextViews, are printed too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
