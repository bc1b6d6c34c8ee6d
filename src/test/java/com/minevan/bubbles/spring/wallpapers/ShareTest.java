/*
 * Checks both share paths. From the gallery index, the context menu's share hands out a content
 * uri on FileAssetProvider that streams the asset's bytes and answers an OpenableColumns query
 * with name, size and mime type. An asset that is absent fails with FileNotFoundException carrying
 * the unable_to_open_file text. From the viewer, the menu item and the photo's context menu each
 * share a copy on the app's provider authority. sharedStream unwraps chooser, then send, then
 * stream, asserting each action on the way.
 */
package com.minevan.bubbles.spring.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Takes the next started activity, so it must follow exactly one share each time it is called.
     */
    static Uri sharedStream(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static byte[] read(ContentResolver resolver, Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void sharingFromTheIndexServesTheAssetThroughItsProvider() throws Exception {
        Gallery210914 gallery = Screens.gallery();
        // Cell 1 of the index is the MEADOW photo, which the uri and byte checks below rely on.
        Screens.chooseFromContextMenu(gallery, Screens.cell(gallery, 1), R.string.photo_context_menu_share);
        Uri stream = sharedStream(gallery);
        // The uri is the provider authority followed by the asset path, e.g.
        // .../FileAssetProvider/Gallery210914/gallery_0/meadow.jpg.
        assertEquals("content://com.minevan.bubbles.spring.wallpapers.provider.FileAssetProvider/"
                + WallpaperTest.MEADOW, stream.toString());
        ContentResolver resolver = gallery.getContentResolver();
        byte[] photo = WallpaperTest.assetBytes(WallpaperTest.MEADOW);
        assertArrayEquals(photo, read(resolver, stream));

        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is the uri's last path segment, and the size is the asset's byte
            // count.
            assertEquals("meadow.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }

        // Same folder as the meadow photo, but no such file, so opening must fail rather than
        // return an empty stream.
        Uri missing = Uri.parse("content://com.minevan.bubbles.spring.wallpapers.provider.FileAssetProvider/Gallery210914/gallery_0/none.jpg");
        try {
            read(resolver, missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(gallery.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void sharingFromTheViewerServesACopyThroughTheFileProvider() throws Exception {
        Gallery210914_Content viewer = Screens.viewer(1).get();
        byte[] photo = WallpaperTest.assetBytes(WallpaperTest.MEADOW);

        shadowOf(viewer).clickMenuItem(R.id.share);
        Uri stream = sharedStream(viewer);
        // Only the authority is checked, because the copy's file name is not fixed by the test.
        assertEquals("com.minevan.bubbles.spring.wallpapers.provider", stream.getAuthority());
        assertArrayEquals(photo, read(viewer.getContentResolver(), stream));

        // Page 1 of the viewer's pager shows the same meadow photo, so the second share must give
        // the same bytes.
        Screens.chooseFromContextMenu(viewer, PhotoViewerTest.page(viewer, 1).findViewById(R.id.photo),
                R.string.photo_context_menu_share);
        assertArrayEquals(photo, read(viewer.getContentResolver(), sharedStream(viewer)));
    }
}
