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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class that displays a index of photos to navigate to each photo's detail
 * view.
 */
public class Gallery210914 extends AndromoActivity implements IndexClickListener {
  /** Enable set-as or apply-to wallpaper menu items. */
  private static boolean setAsEnabled = !FeatureFlags.isSetAsDisabled();
  /** Enable share menu item. */
  private static boolean shareEnabled = true;
  /** Support id for permission request for Write External Storage. */
  int permissionRequestCode;

  /**
   * -1 means not yet computed. onCreate computes it once per instance.
   */
  int themeIndex = -1;
  /** RecyclerView for displaying photo thumbnails in a grid view. */
  protected RecyclerView recyclerView;
  /** Set while a wallpaper change started from this screen is pending. */
  private boolean wallpaperSetPending = false;

  private int defaultIndex = -1;

  /**
   * Zero until onCreate measures the display.
   */
  private int thumbnailSize = 0;

  private int columnCount = 0;

  /**
   * 0 selects a list and 1 a grid, and any other value falls back to a list. Only the grid gets
   * spacing decoration.
   */
  private int layoutMode = 1;

  /**
   * Holds the chosen position across the asynchronous permission request.
   */
  private int selectedPosition;

  /** Broadcast receiver to notify user when wallpaper change has finished processing. */
  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
  /** Data adapter for layout of photo index thumbnail grid view. */
  PhotoAdapter adapter;
  /** Layout manager for RecyclerView. */
  protected RecyclerView.LayoutManager layoutManager;
  /** Helper that checks whether the parent Activity is reachable. */
  private static AndromoActivity.NavigationHelper reachabilityChecker = new AndromoActivity.NavigationHelper();



  /**
   * Saves the selected photo and exports it to the picture directory.
   *
   * @param index The position of the image to be exported.
   * @param forWallpaper Used to specify whether the image is to be saved with a filename
   *    appropriate for wallpaper exporting.
   * @return The URI of the saved image, or null when the copy failed.
   */
  private Uri exportPhotoToPictures(int index, boolean forWallpaper) {
    String photoAssetPath = getPhotoAssetPath(index);
    Uri outputFileUri = null;
    File visibleMediaFile = null;

    if(!"".equals(photoAssetPath)) {
      Uri photoUri = Uri.parse(photoAssetPath);

      if(photoUri != null) {
        String imageFileName = photoUri.getLastPathSegment();
        // The extension keeps its leading dot, so "photo.jpg" gives ".jpg".
        String extension = imageFileName.substring(imageFileName.lastIndexOf("."));
        String basePathName;

        // A wallpaper export always uses the base name "wallpaper". Without a file name it falls
        // back to ".jpg".
        if(forWallpaper) {
          if((imageFileName != null) && (!"".equals(imageFileName))) {
            extension = imageFileName.substring(imageFileName.lastIndexOf("."));
            basePathName = "wallpaper";
          } else {
            basePathName = "wallpaper";
            extension = ".jpg";
          }
        } else {
          if((imageFileName != null) && (!"".equals(imageFileName))) {
            basePathName = imageFileName;
          } else {
            basePathName = "image";
            extension = ".jpg";
          }
        }

        //
        // Pick the app's folder inside the public pictures directory.
        //
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
          // Before Froyo the public pictures path has to be assembled by hand.
          visibleMediaFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                  File.separator + "Spring Wallpapers");
        } else {
          visibleMediaFile = new File(Environment.getExternalStorageDirectory()
                  + File.separator + "Pictures"
                  + File.separator + "Spring Wallpapers");
        }

        if(!visibleMediaFile.exists()) {
          visibleMediaFile.mkdirs();
        }

        String filePath = visibleMediaFile.getAbsolutePath();
        if(filePath != null) {
          filePath = buildUniqueFileUri(filePath, basePathName, extension);
        }

        // Cleared so the copy runs only when a destination path was actually built.
        visibleMediaFile = null;

        if(filePath != null) {
          outputFileUri = Uri.parse(filePath);

          if(outputFileUri != null) {
            visibleMediaFile = new File(outputFileUri.getPath());
          }
        }

        if(visibleMediaFile != null) {
          try {
            copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), visibleMediaFile);

            // The scan makes the copied file visible to gallery apps and gives it a media store
            // entry.
            Intent rescanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            rescanIntent.setData(outputFileUri);
            sendBroadcast(rescanIntent);
          } catch(IOException e) {
            e.printStackTrace();
            outputFileUri = null;
          }
        }
      }
    }

    return outputFileUri;
  }

    /**
     * Get a media store content URI corresponding to the specified file.
     *
     * @param context The {@link android.content.Context} which contains the {@link android.content.ContentResolver} to be used for the image lookup.
     * @param inputFile The {@link java.io.File} containing the image.
     */
    private static Uri findMediaStoreUri(Context context, File inputFile) {
        String filePath = inputFile.getAbsolutePath();

        // The lookup matches the file's absolute path in the DATA column.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null);

        try {
            if(cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if(inputFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

  /**
   * Get a unique filename for a filepath, basename and extension trio.
   *
   * @param filePath Absolute path to where the file is going to be saved.
   * @param basename The base name of the file (minus extension)
   * @param extension Extension for the file with preceding dot.
   * @return A unique full path name for the file in URI format.
   */
  private static String buildUniqueFileUri(String filePath, String basename, String extension) {
    String testFileName = basename + extension;
    File testFile = new File(filePath, testFileName);
    int counter = 0;

    // The first free name wins: "wallpaper.jpg", then "wallpaper1.jpg", "wallpaper2.jpg" and so
    // on.
    while(testFile.exists()) {
      counter += 1;
      testFileName = basename + counter + extension;
      testFile = new File(filePath, testFileName);
    }

    return "file://" + filePath + File.separator + testFileName;
  }

  /**
   * Copies resource in assets directory to local external storage.
   *
   * @param src Resolved AssetFileDescriptor for the source file to be copied.
   * @param dst File for the destination of the copied asset.
   * @throws IOException If file copying operation fails.
   */
  private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {

    OutputStream out = null;
    InputStream in = null;

    try {
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(src.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dst));

      // Transfer bytes from in to out.
      int len = 0;
      // read returns -1 at end of stream. Each pass writes only the len bytes just read.
      while ((len = in.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }
    } catch(IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      // Both streams are closed even when the copy fails. An exception thrown while closing
      // replaces any earlier one.
      try {
        if(in != null) {
          in.close();
        }

        if(out != null) {
          out.close();
        }
      } catch(IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Take a photo index position and resolve it to a full asset path.
   *
   * @param index The position of the photo in the respective photo index array.
   * @return Full asset path of the photo, or an empty string.
   */
  private String getPhotoAssetPath(int index) {
    // index must be within this array. The adapter counts positions from the photo index array, so
    // this array needs at least as many entries.
    String[] photoFilenames = getResources().getStringArray(R.array.Gallery210914_photo_files);
    String photoAssetPath = "";

    // An empty entry yields an empty path, which callers treat as "no photo".
    if(!"".equals(photoFilenames[index])) {
      // Assets live under "Gallery210914/gallery_0/". The thumbnail path in onBindViewHolder uses
      // the same prefix.
      photoAssetPath = "Gallery210914"
        + "/gallery_0"
        + "/" + photoFilenames[index];
    }

    return photoAssetPath;
  }

  /**
   * Apply image to wallpaper immediately.
   *
   * @param index Photo index position identifying file to be loaded.
   */
  private void applyWallpaper(int index) {
    if(!setAsEnabled) {
      return;
    }

    // The chooser path is used on Gingerbread and later, or wherever the chooser is supported.
    // Direct setStream is used only otherwise.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserSupported()) {
      launchSetAsOrWallpaper(index);
    } else {
      String photoAssetPath = getPhotoAssetPath(index);
      InputStream stream = null;

      if (!"".equals(photoAssetPath)) {
        try {
          // Set before setStream so the change broadcast shows the success toast. It is cleared on
          // failure so no success toast follows the error toast.
          wallpaperSetPending = true;
          stream = getResources().getAssets().open(photoAssetPath);
          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
          wallpaperManager.setStream(stream);
          getActivityTitleForAnalytics();
        } catch (IOException e) {
          wallpaperSetPending = false;
          Toast.makeText(
                  this,
                  R.string.failed_to_set_wallpaper,
                  Toast.LENGTH_LONG).show();
        } finally {
          closeQuietly(stream);
        }
      }
    }
  }

  /**
   * Launch an intent to apply an image via set-as or as app wallpaper.
   *
   * Wraps the work of publishing the image to get a media store URI that ACTION_ATTACH_DATA
   * will accept, but leverages user's own wallpaper app preference via the standard
   * UI.
   *
   * @param index Photo index position identifying file to be loaded.
   */
  private void launchSetAsOrWallpaper(int index) {
    if(!setAsEnabled) {
      return;
    }

    String photoAssetPath = getPhotoAssetPath(index);
    InputStream stream = null;

    if (!"".equals(photoAssetPath)) {
      // setAsEnabled is always true here because of the early return, so the export uses the
      // "wallpaper" base name.
      Uri visibleMediaFileUri = exportPhotoToPictures(index, setAsEnabled);
      if(visibleMediaFileUri == null) {
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        return;
      }

      //
      // Get a content provider URI to the file path.
      //
      Uri mediaStoreUri = findMediaStoreUri(this, new File(visibleMediaFileUri.getPath()));

      if(mediaStoreUri != null) {
        Intent sendIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        String mimetype = "image/*";
        sendIntent.setDataAndType(mediaStoreUri, mimetype);
        sendIntent.putExtra("mimeType", mimetype);
        // The grants let whichever app the user picks open the media store entry.
        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(sendIntent, getString(R.string.set_as_chooser_title));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();

        // On success the method returns here. If no activity can take the chooser, it falls
        // through to setting the wallpaper directly or to the alternate setter.
        try {
          startActivity(chooserIntent);
          return;
        } catch (ActivityNotFoundException exc) {
          //
          // Failed to launch: fall back to default behavior.
          //
        }

        if (!WallpaperSupport.hasAlternateSetter()) {
          try {
            if (!"".equals(photoAssetPath)) {
              try {
                // Same pending-flag rule as in applyWallpaper.
                wallpaperSetPending = true;
                stream = getResources().getAssets().open(photoAssetPath);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                wallpaperManager.setStream(stream);
                getActivityTitleForAnalytics();
              } catch (IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(
                        this,
                        R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
              } finally {
                closeQuietly(stream);
              }
            }
          } catch (NullPointerException exc) {
            //
            // Fail silently.
            //
          }
        } else {
          WallpaperSupport.openAlternateSetter(this);
        }
      }
    }
  }

  // Open the detail view for the photo at the given position.
  @Override
  public void openContentActivity(int position) {
    Class clazz = null;

    try {
      // The detail class is looked up by name. If it is absent, the tap does nothing.
      clazz = Class.forName("com.minevan.bubbles.spring.wallpapers.Gallery210914_Content");
      Intent intent = new Intent(this, clazz);

      // If the detail screen is already on the back stack, the activities above it are cleared and
      // it is reused.
      intent.addFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP);

      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    } catch (ClassNotFoundException exc) {
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery210914_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return reachabilityChecker.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id carries the adapter position set in onCreateContextMenu, and the group id picks
    // the action. A position of -1 means the holder had no adapter position, so the item goes to
    // the parent instead.
    int position = item.getItemId();

    if(position == -1) {
      return super.onContextItemSelected(item);
    }

    switch(item.getGroupId()) {
      case 1: // set as wallpaper
        if(!setAsEnabled) {
          return true;
        }

        // Request code 2 must match the case in onRequestPermissionsResult. The position is stored
        // because the permission result arrives later, in a separate callback.
        permissionRequestCode = 2;
        selectedPosition = position;

        //
        // Exporting the photo writes to external storage, so the permission is needed first.
        //
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String message = getString(R.string.file_save_permission_request);

              // One listener serves both dialog buttons. Only the positive button goes on to
              // request the permission.
              DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dlg, int which) {
                      switch (which) {
                          case DialogInterface.BUTTON_POSITIVE:
                              //
                              // The user accepted the explanation, so show the real permission request.
                              //
                              ActivityCompat.requestPermissions(Gallery210914.this,
                                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                              break;
                          case DialogInterface.BUTTON_NEGATIVE:
                              //
                              // DO NOT make the permission request.
                              //
                              break;
                      }
                  }
              };

            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, dialogListener)
                    .setNegativeButton(android.R.string.cancel, dialogListener)
                    .create()
                    .show();
          } else {
            //
            // The result is handled in onRequestPermissionsResult.
            //
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
          }
        } else {
          applyWallpaper(selectedPosition);
        }

        return true;
      case 2: // apply to wallpaper
        return true;
      case 3: // share photo
        if(!shareEnabled) {
          return true;
        }

        Intent intent;
        if(shareEnabled) {
          intent = new Intent(Intent.ACTION_SEND);
          intent.setType("image/jpeg");
          String photoAssetPath = getPhotoAssetPath(position);

          if(!"".equals(photoAssetPath)) {
            // The share goes through the asset content provider, so the photo is never exported
            // and no storage permission is requested.
            Uri photoUri = Uri.parse("content://com.minevan.bubbles.spring.wallpapers.provider.FileAssetProvider/" + photoAssetPath);
            intent.putExtra(Intent.EXTRA_STREAM, photoUri);
            intent = Intent.createChooser(intent, getString(R.string.share_using));
          } else {
            intent = null;
          }
        } else {
          intent = null;
        }

        if(intent != null) {
          startActivity(intent);
        }

        return true;
      default:
        return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);

    // The registration here pairs with the unregister in onDestroy. Moving only one of them to
    // another lifecycle method would unbalance the pair.
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperChangeReceiver, intentFilter);

    if(themeIndex == -1) {
      themeIndex = DisplayMetricsHelper.getThemeIndex(this);
    }

    setToolbarTitle(R.string.Gallery210914_activity_title);

    recyclerView = findViewById(R.id.recycler);

    if(recyclerView != null) {
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Size each square cell to a third of the shorter side, then round the column count up so
      // whole cells span the width. For example, a 1000x1800 display gives min(333, 600) = 333 and
      // 1000 / 333 = 3; since 3 < 3.003 the count becomes 4, and the cell becomes 1000 / 4 = 250.
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / thumbnailSize;

      if(columnCount < (double) display.getWidth() / (double) thumbnailSize) {
        columnCount += 1;
      }
      // The final size never exceeds the first estimate, because the column count only grows.
      thumbnailSize = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);
      switch(layoutMode) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }

      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this, thumbnailSize, this);

      if(layoutMode == 1) {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
      }

      recyclerView.setAdapter(adapter);
    }

    LinearLayout layout = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, layout);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  // Load the content ad when the delayed ad load fires.
  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout layout = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, layout);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperChangeReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(
          int requestCode, String[] permissions, int[] grantResults) {
    switch(requestCode) {
      case 2: {
        //
        // Write permission request result.
        //
        if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
          return;
        }
        // Uses the position saved before the permission request.
        applyWallpaper(selectedPosition);
        return;
      }
    }

    //
    // Defer to the parent for request codes not handled here.
    //
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Only wallpaper changes started from this screen produce a toast. Changes made elsewhere
      // are ignored.
      if(wallpaperSetPending) {
        Toast.makeText(
                context,
                R.string.wallpaper_set_successfully,
                Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  /**
   * Data model class for grid view photo index.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    /** View inflater for the adapter's context. */
    private final LayoutInflater inflater;
    /** Shared image cache keyed by asset path. */
    private ImageCache imageCache = null;
    /** Well-known array to use as photo index. */
    int photoIndexArrayRes = R.array.Gallery210914_photo_index_files;
    /** Photo file names. */
    String[] photoNames;
    /** Resolved resources instance. */
    Resources resources;
    /** Thumbnail size definition. */
    private int thumbnailSize;

    private IndexClickListener clickListener;

    /**
     * Constructor.
     *
     * @param context The Activity context the adapter is rendered into.
     * @param thumbnailSize The size for a grid photo thumbnail view.
     */
    public PhotoAdapter(Context context, int thumbnailSize, IndexClickListener clickListener) {
      this.inflater = LayoutInflater.from(context);
      this.imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      photoNames = resources.getStringArray(photoIndexArrayRes);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    public final int getItemCount() {
      // The item count follows the photo index array.
      return photoNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
      String currentPhotoName;

      if(holder != null) {
        if (holder.thumbnail != null) {
          // Thumbnails come from the index file list, while full photos come from the photo file
          // list at the same position.
          currentPhotoName = "Gallery210914" + "/gallery_0" + "/" + photoNames[position];
          ThumbnailLoadTask asyncTask = new ThumbnailLoadTask(holder.thumbnail, currentPhotoName);
          // The tag records which path this view is waiting on. It is cleared when the cache
          // returns a drawable at once.
          holder.thumbnail.setTag(currentPhotoName);

          BitmapDrawable result = imageCache.getDrawable(
                  currentPhotoName,
                  asyncTask
          );

          if (result != null) {
            holder.thumbnail.setImageDrawable(result);
            holder.thumbnail.setTag(null);
          }
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View photoView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.index_grid_entry, parent, false);

      return new PhotoViewHolder(photoView, thumbnailSize, clickListener);
    }

    /**
     * ViewHolder instance for adapter.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      /** Thumbnail view. */
      ImageView thumbnail = null;
      private IndexClickListener clickListener;

      public PhotoViewHolder(View view, int thumbnailSize, IndexClickListener clickListener) {
        super(view);

        this.clickListener = clickListener;
        view.setOnClickListener(this);

        // The context menu is attached only when at least one of its actions is enabled.
        if(setAsEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }

        thumbnail = view.findViewById(R.id.thumbnail);

        if(thumbnail != null) {
          // Each thumbnail is a square of the size computed in onCreate.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      public final void onClick(View view) {
        if(clickListener != null) {
          // The position is passed on as is, including -1 when the holder is unbound.
          int position = getAdapterPosition();
          clickListener.openContentActivity(position);
        }
      }

      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // This position becomes the item id that onContextItemSelected reads back.
        int position = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(setAsEnabled) {
          // Group ids 1 and 3 must match the cases in onContextItemSelected.
          menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled) {
          menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
        }
      }
    }
  }
}
