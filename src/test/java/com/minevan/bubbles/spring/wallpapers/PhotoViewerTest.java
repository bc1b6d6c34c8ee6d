/*
 * Robolectric tests of Gallery210914_Content: it opens at the tapped position, shows that photo
 * and title, and pages to a neighbour. They also check that captions stay hidden across activity
 * recreation.
 */
package com.minevan.bubbles.spring.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    static View page(Gallery210914_Content viewer, int position) {
        // Reads the page's fragment through the pager adapter's fragmentCache and returns its root
        // view.
        return viewer.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    @Test
    public void viewerShowsTheTappedPhotoAndPagesToItsNeighbour() throws Exception {
        Gallery210914_Content viewer = Screens.viewer(2).get();
        String[] photos = viewer.getResources().getStringArray(R.array.Gallery210914_photo_files);
        String[] titles = viewer.getResources().getStringArray(R.array.Gallery210914_photo_titles);
        // The pager must start at the position the viewer was opened with.
        assertEquals(2, viewer.pager.getCurrentItem());
        View page = page(viewer, 2);
        assertEquals(titles[2], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(PhotoIndexTest.asset(viewer, "Gallery210914/gallery_0/" + photos[2])
                .sameAs(PhotoIndexTest.shown((ImageView) page.findViewById(R.id.photo))));

        // false skips the scroll animation; idle() then runs the posted layout and image work
        // before the page is read.
        viewer.pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        page = page(viewer, 1);
        assertEquals(titles[1], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(PhotoIndexTest.asset(viewer, "Gallery210914/gallery_0/" + photos[1])
                .sameAs(PhotoIndexTest.shown((ImageView) page.findViewById(R.id.photo))));
    }

    @Test
    public void captionsStayHiddenAcrossRecreation() {
        ActivityController<Gallery210914_Content> controller = Screens.viewer(0);
        Menu menu = shadowOf(controller.get()).getOptionsMenu();
        // The viewer's menu has no captions toggle but does offer set-as-wallpaper and share.
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
        assertEquals(View.GONE, page(controller.get(), 0).findViewById(R.id.caption).getVisibility());

        // recreate() rebuilds the activity and its fragments, so only what the rebuilt page
        // restores decides the caption's visibility.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View caption = page(controller.get(), 0).findViewById(R.id.caption);
        assertEquals(View.GONE, caption.getVisibility());
        // The caption text is still filled in while it is hidden.
        assertEquals(controller.get().getResources().getStringArray(R.array.Gallery210914_photo_captions)[0],
                ((TextView) caption).getText().toString());
    }
}
