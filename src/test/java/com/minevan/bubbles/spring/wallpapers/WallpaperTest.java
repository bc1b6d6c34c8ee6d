/*
 * Covers setting a wallpaper from the index's context menu and from the viewer's menu or its
 * photo's context menu. With storage granted, the photo's bytes are copied to Pictures/Spring
 * Wallpapers/wallpaper.jpg, a second export takes wallpaper1.jpg, and an ATTACH_DATA chooser opens
 * on a media store row. Without the grant, the permission is requested (after a rationale dialog
 * when one is due), and a denial writes nothing. When no app can take the chooser, the
 * WallpaperManager gets the bitmap, and a toast follows only when the wallpaper changed broadcast
 * arrives.
 */
package com.minevan.bubbles.spring.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The asset behind cell 1 of the index and page 1 of the viewer.
     */
    static final String MEADOW = "Gallery210914/gallery_0/meadow.jpg";

    static byte[] assetBytes(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    static File exported(String name) {
        // The public Pictures folder plus the app's subfolder, where the exports are expected.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Spring Wallpapers/" + name);
    }

    static void grantStorage() {
        // Granted on the application shadow, so every screen built afterwards sees the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void setFromIndex(Gallery210914 gallery, int position) {
        Screens.chooseFromContextMenu(gallery, Screens.cell(gallery, position), R.string.photo_context_menu_wallpaper);
    }

    /** The chooser started for the wallpaper: ACTION_ATTACH_DATA on a media store uri. */
    static void assertAttachChooser(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data must be a row under the external images table, not the file path or the asset.
        assertTrue(attach.getDataString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void settingFromTheIndexExportsThePhotoAndOffersTheChooser() throws Exception {
        grantStorage();
        Gallery210914 gallery = Screens.gallery();
        setFromIndex(gallery, 1);
        // A byte-for-byte match shows the photo is copied, not decoded and re-encoded.
        assertArrayEquals(assetBytes(MEADOW), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertAttachChooser(gallery);

        setFromIndex(gallery, 1);
        // A second export keeps the first file and adds the suffix 1 to the name.
        assertTrue(exported("wallpaper1.jpg").exists());
        assertAttachChooser(gallery);
    }

    @Test
    public void settingFromTheViewerExportsThePhotoAndOffersTheChooser() throws Exception {
        grantStorage();
        Gallery210914_Content viewer = Screens.viewer(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(assetBytes(MEADOW), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertAttachChooser(viewer);

        Screens.chooseFromContextMenu(viewer, PhotoViewerTest.page(viewer, 1).findViewById(R.id.photo),
                R.string.photo_context_menu_wallpaper);
        assertTrue(exported("wallpaper1.jpg").exists());
        assertAttachChooser(viewer);
    }

    @Test
    public void withoutPermissionItIsAskedForAndADenialWritesNothing() {
        Gallery210914 gallery = Screens.gallery();
        setFromIndex(gallery, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Delivers the denial as the system would, through the screen's own callback.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(exported("wallpaper.jpg").exists());
        // The only start is the permission request itself; after the denial, no chooser follows
        // it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // A new gallery and viewer, still without the grant, so the viewer's menu path takes the
        // same request route.
        Gallery210914_Content viewer = Screens.viewer(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        request = shadowOf(viewer).getLastRequestedPermission();
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(exported("wallpaper.jpg").exists());
    }

    @Test
    public void rationaleDialogsPositiveButtonRequestsThePermission() {
        // From now on the screens must explain before asking, so no request is made until the
        // dialog is answered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity[] screens = {Screens.gallery(), Screens.viewer(0).get()};
        for (Activity screen : screens) {
            if (screen instanceof Gallery210914) {
                setFromIndex((Gallery210914) screen, 0);
            } else {
                shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
            }
            assertNull(shadowOf(screen).getLastRequestedPermission());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the work the button click posted, which makes the request.
            shadowOf(Looper.getMainLooper()).idle();
            // Request code 2 is the one this rationale path must use.
            assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperManagerTakesThePhotoAndTheToastFollows() throws Exception {
        grantStorage();
        Gallery210914_Content viewer = Screens.viewer(1).get();
        Gallery210914 gallery = Screens.gallery();
        // A change broadcast before any set from the app shows no toast, so the toast belongs only
        // to a change the app started.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With checks on, the chooser finds no app, which sends the set down the WallpaperManager
        // path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // sameAs compares pixels, so the system wallpaper must be the decoded meadow asset.
        assertTrue(PhotoIndexTest.asset(viewer, MEADOW).sameAs(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Cell 2 is tulips, and it replaces the meadow bitmap.
        setFromIndex(gallery, 2);
        assertTrue(PhotoIndexTest.asset(gallery, "Gallery210914/gallery_0/tulips.jpg")
                .sameAs(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery's own broadcast adds its own toast, bringing the count from 1 to 2.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
