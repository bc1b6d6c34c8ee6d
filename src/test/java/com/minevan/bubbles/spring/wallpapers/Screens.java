/*
 * Builds the app's activities in Robolectric by following the user's path: start the launcher
 * activity, tap an entry of its list, take the intent that the tap started and build the next
 * screen from that intent. The gallery, viewer and website helpers chain these steps, so every
 * call makes a new MainActivity and new screens. Because open idles the main looper, posted image
 * results are in place when a screen is handed back.
 */
package com.minevan.bubbles.spring.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Reaches the app's screens from the launcher, as a user would. */
final class Screens {
    private Screens() {
    }

    static MainActivity start() {
        // image loads run at once; their results still arrive through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() runs create, start and resume and makes the activity visible, so the list's
        // child views exist for tapEntry.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the start screen's entry and returns the intent it started. */
    static Intent tapEntry(MainActivity main, int position) {
        ListView entries = main.findViewById(R.id.entries);
        entries.performItemClick(entries.getChildAt(position), position, position);
        // Pops the oldest recorded start, so each tap's intent can be taken only once; with
        // nothing started it gives null.
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Runs the tasks posted during setup, such as delivered image loads, before the screen is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static Gallery210914 gallery() {
        return open(Gallery210914.class, tapEntry(start(), 0)).get();
    }

    static ActivityController<Gallery210914_Content> viewer(int position) {
        Gallery210914 gallery = gallery();
        cell(gallery, position).performClick();
        return open(Gallery210914_Content.class, shadowOf(gallery).getNextStartedActivity());
    }

    static ActivityController<Website764993> website() {
        return open(Website764993.class, tapEntry(start(), 1));
    }

    static View cell(Gallery210914 gallery, int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Only a position the RecyclerView has bound gives a holder; any other gives null here,
        // and reading itemView then throws.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the view and chooses the context menu's item with that title. */
    static void chooseFromContextMenu(Activity activity, View view, int titleRes) {
        // Fills a menu through the view's own context menu listener instead of a real long press,
        // then hands the item whose title matches the resolved string to the activity.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(activity.getString(titleRes))) {
                activity.onContextItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no context menu item " + activity.getString(titleRes));
    }
}
