/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one fragment per page, and lets
 * the user toggle captions, set the current photo as wallpaper, or share it. Photo file names,
 * titles and captions come from three string-array resources that are read by the same index.
 * Setting a wallpaper goes through ensureStoragePermission, which either applies it at once or
 * waits for onRequestPermissionsResult. applyWallpaper then launches a Set As chooser on a copy of
 * the photo placed in the public Pictures folder, or streams the asset straight into
 * WallpaperManager. Sharing copies the asset into private storage and exposes it through a
 * FileProvider URI. Caption visibility is one activity-wide flag, saved under "CaptionState" and
 * pushed to live fragments through the adapter's weak cache.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery210914_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    int pendingIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * Static, so one helper is shared by every instance of this activity; it is used only by
     * isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    /**
     * While true, onCreate opens the pager at the page given by the "index_position" extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Set to 2 in ensureStoragePermission, but onRequestPermissionsResult compares against a
     * literal 2, so the two values must change together.
     */
    private int storagePermissionRequestCode;

    /**
     * Read once per instance from FeatureFlags. It hides the wallpaper menu entries and also
     * guards applyWallpaper and setWallpaperViaIntent.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isSetAsDisabled();
    private boolean shareEnabled = true;
    /**
     * When false, the captions options item is removed and new activities start with captions
     * hidden.
     */
    private boolean captionsAllowed = false;

    /**
     * Kept in a final field so the same receiver object registered in onCreate can be unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before an asset is streamed into WallpaperManager and reset to false if
     * that fails. The receiver reads it to decide whether a wallpaper-changed broadcast deserves a
     * success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * This initial value is always overwritten in onCreate, from saved state or from
     * captionsAllowed.
     */
    private boolean captionsVisible = captionsAllowed;
    /**
     * Obtained in onCreate and handed to every PhotoViewerFragment that getItem creates.
     */
    private ImageCache imageCache = null;

    /**
     * Inner, non-static receiver, so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        private WallpaperChangedReceiver()
        {

        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // A wallpaper change made by another app arrives while the flag is false and shows no
            // toast. The flag is cleared so that only one toast appears per set.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Returns a MediaStore content URI for an image file. It first looks up a row whose DATA
     * column equals the file's absolute path and builds the URI from that row's _ID. If no row
     * exists it inserts one for an existing file, and it returns null when the file is missing.
     */
    private static Uri findOrInsertMediaUri(Context context, File mediaFile) {
        String absolutePath = mediaFile.getAbsolutePath();
        String[] projection = new String[] {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectArgs = new String[] {absolutePath};

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectArgs, null);
        try
        {
            // A null cursor or an empty result falls through to the insert branch. If several rows
            // match the path, only the first one is used.
            if (cursor != null && cursor.moveToFirst())
            {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int id = cursor.getInt(idIndex);
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // For example, a row with _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            }
            else
            {
                if (mediaFile.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absolutePath);
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                else
                {
                    // setWallpaperViaIntent treats a null result as "do nothing" and skips the
                    // chooser.
                    return null;
                }
            }
        }
        finally
        {
            // Runs on every return path, including the insert and null branches, so the cursor is
            // always released.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    private static String buildUniqueFileUrl(String baseDirectory, String baseFileName, String extension)
    {
        String targetFilename = baseFileName + extension;
        File uniqueFile = new File(baseDirectory, targetFilename);
        int counter = 0;
        while (uniqueFile.exists())
        {
            ++counter;
            targetFilename = baseFileName + counter + extension;
            uniqueFile = new File(baseDirectory, targetFilename);
        }
        // Callers turn this string back into a filesystem path with Uri.parse followed by getPath.
        return "file://" + baseDirectory + File.separator + targetFilename;
    }

    /**
     * Ends in one of three ways: shows a rationale dialog, requests the permission directly, or
     * applies the wallpaper at once when permission is already held. A granted request resumes in
     * onRequestPermissionsResult with request code 2.
     */
    private void ensureStoragePermission()
    {
        // Assigned before any branch so that both the dialog listener and the direct request send
        // the code that onRequestPermissionsResult expects.
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String rationale = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // The same listener also serves the Cancel button. Only OK leads to a
                        // permission request; Cancel leaves the wallpaper unset.
                        if (which==DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery210914_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(rationale, listener);
            }
            else
            {
                // permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
            }
        }
        else
        {
            // Acts on whatever page is showing at this moment.
            applyWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Pushes caption visibility to the fragment at pos. The bounds check lets callers pass
     * position+1 on the last page without error. instantiateItem returns the existing fragment or
     * creates one, and it records the fragment in the adapter's weak cache.
     */
    private void setCaptionStateAt(int pos, boolean visible, boolean animate)
    {
        if (pos >= 0 && pos < pagerAdapter.getCount())
        {
            // The cast relies on the adapter producing only PhotoViewerFragment pages.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, pos);
            if (fragment != null)
            {
                fragment.setCaptionVisibility(visible, animate);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery210914_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo"; }

    private static void copyAssetToFile(AssetFileDescriptor descriptor, File outFile) throws IOException
    {
        OutputStream out = null;
        InputStream inputStream = null;
        try
        {
            // read this file into InputStream
            inputStream = new BufferedInputStream(descriptor.createInputStream());

            // write the inputStream to a FileOutputStream
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int read = 0;
            byte[] bytes = new byte[8192];

            while ((read = inputStream.read(bytes)) != -1)
            {
                out.write(bytes, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (out != null)
                {
                    out.close();
                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps each of the two Unpinned detail styles for its Pinned counterpart; any other style
        // returned by the superclass is passed through unchanged.
        int overridesRes = super.getDetailOverridesResId();
        if (overridesRes == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            overridesRes = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (overridesRes == R.style.DetailOverrides_UnpinnedNoImage)
            overridesRes = R.style.DetailOverrides_PinnedNoImage;
        return overridesRes;
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Uses the page that is currently showing, not the menu info, so the action always targets
        // the visible photo.
        int position = pager.getCurrentItem();
        boolean success = true;

        if (position != -1)
        {
            // Group ids match those added in onCreateContextMenu: 1 means wallpaper and 3 means
            // share. Group 2 is consumed with no action, and every other group goes to the
            // superclass.
            switch (item.getGroupId())
            {
                case 1:
                {
                    if (wallpaperEnabled)
                        ensureStoragePermission();
                    break;
                }
                case 2:
                    break;
                case 3:
                {
                    if (shareEnabled)
                    {
                        // A null result (sharing disabled or the asset copy failed) launches
                        // nothing, yet the menu event is still reported as handled.
                        Intent intent = createShareChooser(position);
                        if (intent != null)
                            startActivity(intent);
                    }
                    break;
                }
                default:
                {
                    success = super.onContextItemSelected(item);
                    break;
                }
            }
        }
        else
        {
            success = super.onContextItemSelected(item);
        }
        return success;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery210914_activity_title);

        if (savedInstanceState != null)
        {
            // If the bundle lacks the key, the default is true, which differs from the
            // captionsAllowed default used on a fresh start.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsAllowed;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. The receiver stays registered for the whole
        // life of the activity, not only while it is visible.
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages. For example, at density 2.0 this
        // gives 32 px; the cast truncates any fraction.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // A missing extra or a value of -1 leaves the pager on page 0. Passing false jumps to the
        // page without scroll animation.
        if (restoreIndexFromIntent)
        {
            int pos = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                pos = bundle.getInt("index_position", -1);
            }

            if (pos != -1)
            {
                pager.setCurrentItem(pos, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);

        // onDelayedAdLoad repeats this same call into the same container.
        AdLoader.loadAd(this, adLayout, AdSettings.AdUnitIds.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Group ids 1 and 3 are the keys that onContextItemSelected switches on, so the two
        // methods must stay in step.
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            // With captionsAllowed false, the captions entry is removed from the inflated menu.
            if (!captionsAllowed)
            {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            // The share item is added in code instead of from the menu resource and pinned to the
            // toolbar with an icon. Its id R.id.share is handled in onOptionsItemSelected.
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null)
            {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, adLayout, AdSettings.AdUnitIds.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean success = true;
        switch (item.getItemId())
        {
            case R.id.captions: {
                // The flag is flipped first, so fragments that getItem creates later start in the
                // new state.
                captionsVisible = !captionsVisible;

                int currentPos = pager.getCurrentItem();
                // Only the visible page animates the change; the cached off-screen pages below
                // switch without animation.
                setCaptionStateAt(currentPos, captionsVisible, true);

                // Walks every position, but updates only pages whose fragment is still held
                // through the weak cache.
                for (int pos=0;pos<pagerAdapter.getCount();pos++)
                {
                    // only fragments still cached are updated; no new pages are created here
                    Fragment cached = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(pos);
                    if (reference != null)
                    {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if (pos!=currentPos && fragment!=null)
                    {
                        fragment.setCaptionVisibility(captionsVisible, false);
                    }
                }
                break;
            }
            // No wallpaperEnabled check is needed here, because the item is removed when
            // wallpapers are disabled and applyWallpaper checks the flag again anyway.
            case R.id.set_as_wallpaper: {
                ensureStoragePermission();
                break;
            }
            case R.id.share: {
                int position = pager.getCurrentItem();
                Intent chooser = createShareChooser(position);

                if (chooser != null)
                    startActivity(chooser);
                break;
            }
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a drag both the current page and the next page can be visible, so both are
        // synced. setCaptionStateAt ignores position+1 when it runs past the last page.
        setCaptionStateAt(position, captionsVisible, false);
        setCaptionStateAt(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // Clears the pager's activeView on every page change before syncing the new page's
        // captions.
        pager.activeView = null;
        setCaptionStateAt(position, captionsVisible, false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The literal 2 must equal storagePermissionRequestCode. A denial, or empty results from a
        // cancelled request, does nothing.
        if (requestCode == 2)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                applyWallpaper(pager.getCurrentItem());
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Runs after onCreate and applies the same default of true when the key is absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // Key "CaptionState" is read back in both onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo-files array. It keeps weak references
     * by position so the activity can reach live fragments without keeping them alive. A reference
     * is replaced in instantiateItem and cleared in destroyItem.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position. Entries are cleared but never removed, so the map grows to at
         * most one entry per page.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final int getCount()
        {
            String[] photofiles;
            Resources resources = getResources();
            photofiles = resources.getStringArray(R.array.Gallery210914_photo_files);
            // Reads the resource array on every call; the page count equals the number of photo
            // file names.
            return photofiles.length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            String photofile;
            Fragment fragment = null;

            Resources resources = getResources();
            if (resources != null)
            {
                // The three arrays are indexed by the same position, so titles and captions must
                // have at least as many entries as files.
                String[] photofiles = resources.getStringArray(R.array.Gallery210914_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery210914_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery210914_photo_captions);

                if (photofiles != null && photoTitles != null && photoCaptions!=null)
                {
                    // Builds the asset path under the gallery folder. For example, a file entry
                    // "a.jpg" becomes "Gallery210914/gallery_0/a.jpg".
                    photofile = "Gallery210914/gallery_0" + File.separator + photofiles[position];
                    // Each new fragment starts with the current captionsVisible value and the
                    // shared image cache.
                    fragment = PhotoViewerFragment.newInstance(photofile, photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }
            // Null when the resources or any of the arrays are unavailable.
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> weakReference = fragmentCache.get(position);
            if (weakReference != null) {
                // Clearing the reference makes the captions loop in onOptionsItemSelected skip
                // pages whose fragments were destroyed.
                weakReference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the already-added fragment for this position, or calls
            // getItem to create one.
            Object fragment = super.instantiateItem(container, position);
            if (fragment!=null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> weakReference = fragmentCache.get(position);
                if (weakReference != null) {
                    // Any older reference for this position is cleared before the new fragment is
                    // recorded.
                    weakReference.clear();
                }

                fragmentCache.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return fragment;
        }
    }

    private Uri copyPhotoToPictures(int position, boolean forWallpaper)
    {
        Uri uri = null;

        String relativePath = getPhotoAssetPath(position);
        if (!"".equals(relativePath))
        {
            uri = Uri.parse(relativePath);
            if (uri != null)
            {
                String baseFileName = uri.getLastPathSegment();
                // The extension keeps its dot; for example, "sunset.png" gives ".png".
                String extension = baseFileName.substring(baseFileName.lastIndexOf("."));

                // Wallpaper copies are named "wallpaper" plus the original extension, and
                // buildUniqueFileUrl adds 1, 2, and so on as needed.
                if (forWallpaper)
                {
                    if (baseFileName != null && !"".equals(baseFileName))
                    {
                        extension = baseFileName.substring(baseFileName.lastIndexOf("."));
                        baseFileName = "wallpaper";
                    }
                    else
                    {
                        baseFileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (baseFileName == null || "".equals(baseFileName))
                {
                    baseFileName = "image";
                    extension = ".jpg";
                }

                int apiVersion = Build.VERSION.SDK_INT;

                File dir;
                // FROYO is API level 8. Older releases fall back to a Pictures folder built by
                // hand under the external storage root.
                if (apiVersion>=Build.VERSION_CODES.FROYO)
                {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Spring Wallpapers");
                }
                else
                {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Spring Wallpapers");
                }

                // Creates the whole folder chain the first time a copy is made.
                if (!dir.exists())
                    dir.mkdirs();

                String filePathStr = dir.getAbsolutePath();
                if (filePathStr!=null)
                {
                    filePathStr = buildUniqueFileUrl(filePathStr, baseFileName, extension);
                }

                // Resets the asset URI so that the method returns either the new file's URI or
                // null, never the asset path.
                uri = null;
                File outFile = null;
                if (filePathStr!=null)
                {
                    uri = Uri.parse(filePathStr);
                    if (uri!=null)
                    {
                        String path = uri.getPath();
                        outFile = new File(path);
                    }
                }

                if (outFile!=null)
                {
                    Resources resources = getResources();
                    try
                    {
                        AssetFileDescriptor fd = resources.getAssets().openFd(relativePath);

                        copyAssetToFile(fd, outFile);

                        // The media scan makes the copied file visible to MediaStore and gallery
                        // apps.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        this.sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                        // Any read or write failure, including a missing asset, makes the method
                        // return null.
                        uri = null;
                    }
                }
            }
        }

        return uri;
    }

    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener onClickListener)
    {
        // Both buttons share one listener, which tells them apart by the "which" argument.
        new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Copies the asset into the app's private files directory and returns an ACTION_SEND intent.
     * The intent carries the copy as a FileProvider URI with read access granted to the receiving
     * app. Returns null when sharing is disabled, the asset path is empty, or any step throws.
     */
    private Intent buildShareIntent(int index)
    {
        if (shareEnabled)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String relativePath = getPhotoAssetPath(index);
            if (!"".equals(relativePath))
            {
                // The copy is named with the current time in milliseconds plus the asset's
                // extension, so each share makes a new file.
                String suffix = relativePath.substring(relativePath.lastIndexOf("."));
                String name = System.currentTimeMillis() + suffix;
                File outFile = new File(getFilesDir(), name);

                InputStream inputStream = null;
                FileOutputStream fos = null;
                try
                {
                    inputStream = getAssets().open(relativePath);

                    byte[] buffer = new byte[1024];
                    int read;
                    fos = new FileOutputStream(outFile);
                    // The loop stops when read returns -1 at the end of the stream, or 0.
                    while ((read = inputStream.read(buffer, 0, 1024)) > 0)
                    {
                        fos.write(buffer, 0, read);
                    }
                    fos.close();
                    inputStream.close();

                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider the app declares.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                }
                catch (Exception ex)
                {
                    closeQuietly(fos);
                    closeQuietly(inputStream);
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser with a title; returns null whenever buildShareIntent
     * does.
     */
    private Intent createShareChooser(int index)
    {
        if (shareEnabled)
        {
            Intent shareIntent = buildShareIntent(index);
            if (shareIntent!=null)
            {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a page position to its asset path. Out-of-range positions and empty file entries give
     * "", which every caller checks before use.
     */
    private String getPhotoAssetPath(int position)
    {
        Resources resources = getResources();
        String[] photofiles = resources.getStringArray(R.array.Gallery210914_photo_files);
        String relativePath = "";
        if (position >= 0 && position<photofiles.length)
        {
            if (!"".equals(photofiles[position]))
            {
                relativePath = "Gallery210914/gallery_0" + File.separator + photofiles[position];
            }
        }
        return relativePath;
    }

    /**
     * Does nothing when wallpaperEnabled is false. The direct WallpaperManager branch sets
     * wallpaperPending, so the receiver shows the success toast when the change broadcast arrives.
     */
    private void applyWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            // API 9 and later, or a device flagged by isChooserSupported, goes through the Set As
            // chooser. Only older devices stream the asset straight into WallpaperManager.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.isChooserSupported())
            {
                setWallpaperViaIntent(index);
            }
            else
            {
                //for devices below API level 9, use the old methods
                String relativePath = getPhotoAssetPath(index);

                if (!"".equals(relativePath))
                {
                    InputStream is = null;
                    try
                    {
                        // Set before setStream so that the resulting wallpaper-changed broadcast
                        // finds the flag already true.
                        wallpaperPending = true;

                        //apply the wallpaper
                        is = getResources().getAssets().open (relativePath);
                        WallpaperManager.getInstance (this).setStream (is);

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException ioe)
                    {
                        wallpaperPending = false;
                        Toast.makeText(
                                Gallery210914_Content.this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG
                        ).show();
                    }
                    finally
                    {
                        // Runs whether setStream succeeds or fails, so the asset stream is always
                        // closed.
                        closeQuietly(is);
                    }
                }
            }
        }
    }

    /**
     * Copies the photo to public storage, resolves a MediaStore content URI for it, and offers it
     * through an ATTACH_DATA "Set as" chooser. If no activity can handle the chooser, it tries
     * WallpaperSupport's alternate setter, then falls back to streaming the asset into
     * WallpaperManager.
     */
    private void setWallpaperViaIntent(int index)
    {
        if (wallpaperEnabled)
        {
            String relativePath = getPhotoAssetPath(index);
            if (!"".equals(relativePath))
            {
                // wallpaperEnabled is true inside this block, so the copy is always named as a
                // wallpaper file.
                Uri photoUri = copyPhotoToPictures(index, wallpaperEnabled);
                if (photoUri == null)
                {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File photoFile = new File(photoUri.getPath());
                Uri uri = findOrInsertMediaUri(this, photoFile);

                if (uri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    String mimeType = "image/*";
                    intent.setDataAndType(uri, mimeType);
                    // Repeats the MIME type as an extra for receivers that read it from there
                    // rather than from the intent type.
                    intent.putExtra("mimeType", mimeType);

                    // Grants the chosen app read and write access to the MediaStore URI.
                    int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    intent.addFlags(flags);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chosen activity in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // Reached only when startActivity finds no activity for the chooser.
                        if (WallpaperSupport.hasAlternateSetter())
                        {
                            WallpaperSupport.openAlternateSetter(this);
                        }
                        else
                        {
                            //use the old methods as a fallback
                            try
                            {
                                if (!"".equals(relativePath))
                                {
                                    InputStream is = null;
                                    try
                                    {
                                        // Same sequence as the direct branch in applyWallpaper:
                                        // set the flag first, then clear it and show a toast if
                                        // streaming fails.
                                        wallpaperPending = true;

                                        //apply the wallpaper
                                        is = getResources().getAssets().open (relativePath);
                                        WallpaperManager.getInstance (this).setStream (is);

                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ioe)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(
                                                Gallery210914_Content.this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG
                                        ).show();
                                    }
                                    finally
                                    {
                                        closeQuietly(is);
                                    }
                                }
                            }
                            catch (NullPointerException ex2)
                            {
                            }
                        }
                    }
                }
            }
        }
    }
}
