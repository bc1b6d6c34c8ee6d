/*
 * Robolectric tests of the gallery index: each grid cell shows its thumbnail asset, and a tap
 * opens the viewer at that position. They also check that ImageCache serves cached thumbnails
 * without a reload, and that a late load skips a view whose tag has moved on.
 */
package com.minevan.bubbles.spring.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Decodes the asset as the app does, so sameAs compares pixels with what a view shows.
     */
    static Bitmap asset(android.content.Context context, String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Assumes the view holds a BitmapDrawable; anything else throws ClassCastException.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void gridShowsEachThumbnailAndTappingOpensThatPhoto() throws Exception {
        Gallery210914 gallery = Screens.gallery();
        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery210914_photo_index_files);
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Every thumbnail must be bound to a child view at once, with none left off screen.
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = Screens.cell(gallery, i).findViewById(R.id.thumbnail);
            assertTrue(asset(gallery, "Gallery210914/gallery_0/" + thumbnails[i]).sameAs(shown(thumbnail)));
        }

        Screens.cell(gallery, 1).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery210914_Content.class.getName(), opened.getComponent().getClassName());
        // The viewer receives the tapped position as the int extra index_position; -1 marks it
        // absent.
        assertEquals(1, opened.getIntExtra("index_position", -1));
    }

    @Test
    public void imageCacheShowsCachedAtOnceAndLoadsOnlyIntoAViewStillWaiting() {
        Gallery210914 first = Screens.gallery();
        // From here on any AsyncTask submission fails the test, so the second gallery must take
        // every thumbnail from what the first one cached.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            throw new AssertionError("a cached thumbnail was loaded again");
        });
        Gallery210914 second = Screens.open(Gallery210914.class, new Intent(first, Gallery210914.class)).get();
        String path = "Gallery210914/gallery_0/meadow_thumb.jpg";
        ImageCache cache = ImageCache.getInstance(second);
        ImageView thumbnail = Screens.cell(second, 1).findViewById(R.id.thumbnail);
        // Same object, not just equal pixels: the cell shows the drawable stored in the shared
        // cache.
        assertSame(cache.getDrawable(path, null), thumbnail.getDrawable());

        // Runs tasks inline; the result is still posted to the main looper, which idle() drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImageView movedOn = new ImageView(second);
        movedOn.setTag("Gallery210914/gallery_0/tulips_thumb.jpg");
        new ThumbnailLoadTask(movedOn, path).execute(cache);
        shadowOf(Looper.getMainLooper()).idle();
        // The view's tag names another path, so onPostExecute leaves it empty.
        assertNull(movedOn.getDrawable());
    }
}
