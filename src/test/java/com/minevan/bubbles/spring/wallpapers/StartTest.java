/*
 * Checks that the start list holds three entries and what each one starts: the gallery, the
 * website, and a market VIEW intent for the app. It also checks that Up from the gallery, the
 * viewer and the website has Up shown, starts MainActivity with CLEAR_TOP, and finishes the
 * screen.
 */
package com.minevan.bubbles.spring.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startListsTheEntriesAndEachOpensItsScreen() {
        MainActivity main = Screens.start();
        ListView entries = main.findViewById(R.id.entries);
        assertEquals(3, entries.getAdapter().getCount());

        assertEquals(Gallery210914.class.getName(), Screens.tapEntry(main, 0).getComponent().getClassName());
        assertEquals(Website764993.class.getName(), Screens.tapEntry(main, 1).getComponent().getClassName());
        // Activity checks are off here, so the market intent is recorded even though no app in the
        // test can take it.
        Intent store = Screens.tapEntry(main, 2);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.minevan.bubbles.spring.wallpapers", store.getDataString());
    }

    @Test
    public void upFromEachScreenReturnsToTheStart() {
        // Each helper builds its own MainActivity and screen chain, so the three screens share no
        // state.
        AppCompatActivity[] screens = {Screens.gallery(), Screens.viewer(0).get(), Screens.website().get()};
        for (AppCompatActivity screen : screens) {
            assertNotEquals(0, screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            // android.R.id.home is the menu id the action bar gives its Up button.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(screen.isFinishing());
        }
    }
}
