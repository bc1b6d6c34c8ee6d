/*
 * Builds a viewer page from its arguments bundle: the photo comes from ImageCache at once when
 * cached, otherwise a ThumbnailLoadTask fills it in later. The caption's visibility lives in the
 * same bundle, so a recreated page shows what was last chosen.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo from the assets, its title and its caption. Its
 * arguments carry all it shows, so the pager can recreate it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not part of the arguments, so in a fragment the framework rebuilds it stays null until
     * onCreateView fetches the singleton.
     */
    private ImageCache imageCache;
    /**
     * Set only between onCreateView and onDestroyView; null means no view exists.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        if (imageCache == null) {
            // recreated by the fragment manager
            imageCache = ImageCache.getInstance(getActivity());
        }

        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = root.findViewById(R.id.photo);
        // The tag lets ThumbnailLoadTask skip this view once it shows another path.
        photo.setTag(assetPath);
        // On a miss this returns null and the task runs; the photo stays empty until the task's
        // onPostExecute sets it.
        BitmapDrawable cached = imageCache.getDrawable(assetPath, new ThumbnailLoadTask(photo, assetPath));
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
        // A long press on the photo opens the viewer's context menu (set as wallpaper, share).
        getActivity().registerForContextMenu(photo);

        ((TextView) root.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = root.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Without animation, so a page first appears in its settled state.
        setCaptionVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionView = null;
    }

    /** Shows or hides the caption, fading it when animate is set; kept for a recreated view. */
    public void setCaptionVisibility(boolean visible, boolean animate) {
        // Written to the arguments even when there is no view, so the next onCreateView uses it;
        // this needs the bundle that newInstance sets.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionView == null) {
            return;
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // Showing fades alpha from 0 to 1, hiding from 1 to 0.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(300);
            captionView.startAnimation(fade);
        }
    }
}
