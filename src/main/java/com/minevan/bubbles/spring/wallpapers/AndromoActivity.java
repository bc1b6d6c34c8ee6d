/*
 * Screens extend the base class below and supply its hooks, which onCreate reads in a fixed order:
 * detail style first, then the framework's setup, then the subclass's layout, then the action bar.
 * Up goes through NavigationHelper, which turns the first name in getParentClassNamesArray() into
 * a class by reflection. The stream helper serves the background image loader.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.io.Closeable;
import java.io.IOException;

/**
 * Base of the app's screens. onCreate applies the detail overrides style on detail screens, lets
 * the subclass set its content view, and shows the action bar and its Up arrow as the subclass's
 * hooks say. Up returns to the first class named by getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /** Sets the screen's layout; called from onCreate, so subclasses can find views right after. */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Fully qualified class names. Only element 0 is looked up, and a null, empty or unknown name
     * leaves the screen with no Up target.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * True makes onCreate lay getDetailOverridesResId() over the theme.
     */
    protected abstract boolean isDetailActivity();

    /**
     * Read only when isToolbarEnabled() is true; it sets whether the Up arrow shows.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** The style laid over the theme of a detail screen. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style has to be applied before super.onCreate(), which sets the window up from the
        // theme; force true lets it replace attributes the theme already sets.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        // Read only after the subclass's setContentView(). It is null when the screen has neither
        // a theme action bar nor a toolbar set as one, and then nothing below runs.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Called when the screen's ads may load; subclasses load theirs. */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = NavigationHelper.getParentClass(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // CLEAR_TOP with SINGLE_TOP brings back the parent already in the task and closes
                // the screens above it, rather than stacking a new copy; finish() then drops this
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        // Other items, and Up when no parent class resolves, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /** Closes a stream that may be null; a failure to close is only printed. */
    protected static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Tells whether a screen has a parent screen to go Up to. */
    public static class NavigationHelper {

        /**
         * True when the activity names a parent activity class that exists and is not itself.
         * The navigation style ("material") shows Up the same way for every screen.
         */
        public boolean isParentReachable(Activity activity, String navigationStyle) {
            Class<?> parent = getParentClass(activity);
            return parent != null && parent != activity.getClass();
        }

        static Class<?> getParentClass(Activity activity) {
            if (!(activity instanceof AndromoActivity)) {
                return null;
            }
            String[] names = ((AndromoActivity) activity).getParentClassNamesArray();
            if (names == null || names.length == 0) {
                return null;
            }
            try {
                Class<?> parent = Class.forName(names[0]);
                // A name that resolves to a class that is not an Activity is treated like a
                // missing one.
                return Activity.class.isAssignableFrom(parent) ? parent : null;
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }
}
