/*
 * Runs once per load. doInBackground decodes the asset with the Resources taken in the constructor
 * and stores it in the cache passed to execute; onPostExecute then sets it on the view on the main
 * thread.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Loads an image from the assets off the main thread into the cache it is given, then shows it on
 * its view while the view's tag still names that path (a recycled view may wait on another).
 */
public class ThumbnailLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    /**
     * Weak, so a pending load does not keep a closed screen's view alive; a cleared reference
     * means nothing is shown.
     */
    private final WeakReference<ImageView> viewReference;
    private final String path;
    private final Resources resources;

    public ThumbnailLoadTask(ImageView view, String path) {
        this.viewReference = new WeakReference<ImageView>(view);
        this.path = path;
        // Taken now, on the calling thread, so doInBackground never touches the view.
        this.resources = view.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                // An undecodable asset is not cached, so a later getDrawable miss tries it again.
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            caches[0].put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        } finally {
            // Runs whether or not open failed; in that case in is null and closeQuietly skips it.
            AndromoActivity.closeQuietly(in);
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewReference.get();
        if (drawable != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
