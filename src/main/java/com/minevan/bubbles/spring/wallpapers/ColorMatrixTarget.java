/*
 * Shows Glide drawables in an ImageView with an optional ColorMatrix tint applied to placeholders
 * and loaded images alike. When a load finishes, a non-animated, nearly square image in a nearly
 * square view is wrapped to fill the view's width, tinted, handed to ImageViewTarget and then
 * started. The last loaded drawable is kept so that a new matrix can be applied to it later, and
 * so that its animation follows the target's onStart and onStop.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class ColorMatrixTarget extends ImageViewTarget {
	private ColorMatrix colorMatrix;
	/**
	 * Holds the most recent drawable from onResourceReady; it stays null until the first load,
	 * which is why the lifecycle methods check for null.
	 */
	private GlideDrawable drawable;
	/**
	 * Passed to each setLoopCount call; this class never changes it.
	 */
	private int loopCount = -1;
	
	public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}
	
	private void setResource(GlideDrawable resource) {
		((ImageView) view).setImageDrawable(resource);
	}
	
	@Override 
	public void setDrawable(Drawable placeholder) {
		if (placeholder != null && colorMatrix != null) {
    		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
    		// mutate() gives the drawable its own state, so the colour filter does not spread to
    		// other drawables that share the same cached state.
    		placeholder.mutate();
    		placeholder.setColorFilter(colorFilter);
    	}
		
		((ImageView) view).setImageDrawable(placeholder);
	}
	
	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
    	if (!resource.isAnimated()) {
    		// The float division of a view with zero height gives Infinity or NaN, and either
    		// value fails the closeness test below. For example, a 500x510 view gives a ratio of
    		// 0.98 and a 300x300 image gives 1.0; both are within 0.05 of 1, so the image gets
    		// wrapped.
    		float viewRatio = ((float) ((ImageView) view).getWidth()) / ((float) ((ImageView) view).getHeight());
    		float imageRatio = ((float) resource.getIntrinsicWidth()) / ((float) resource.getIntrinsicHeight());
    		
    		// nearly square view and image: wrap the drawable to fill the view width
    		if (Math.abs(viewRatio - 1.0f) <= 0.05f && Math.abs(imageRatio - 1.0f) <= 0.05f) {
                resource = new SquaringDrawable(resource, ((ImageView) this.view).getWidth());
            }
        }
    	
        if (resource != null && colorMatrix != null) {
    		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
    		resource.mutate();
    		resource.setColorFilter(colorFilter);
    	}
        
    	// ImageViewTarget routes the drawable back through setResource(Object) and so into the
    	// private overload. The drawable is stored and started only after that call.
    	super.onResourceReady(resource, animation);
    	
    	drawable = resource;
    	resource.setLoopCount(loopCount);
        resource.start();
    }
	
	/**
	 * A null matrix is stored but leaves the current drawable's existing filter in place; only a
	 * non-null matrix re-tints and re-sets the drawable.
	 */
	public void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		if (drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(colorFilter);
			drawable.setLoopCount(loopCount);
        	setResource(drawable);
		}
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		super.onLoadStarted(placeholder);
    }
    
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    	super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void setResource(Object resource) {
    	// Bridges the raw ImageViewTarget signature to the typed overload. A resource that is not
    	// a GlideDrawable fails the cast here.
    	setResource((GlideDrawable) resource);
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation animation) {
    	// Forwards to the typed overload, which contains all of the squaring and tinting logic.
    	onResourceReady((GlideDrawable) resource, animation);
    }
    
    @Override
    public void onLoadCleared(Drawable placeholder) {
    	super.onLoadCleared(placeholder);
    }
    
    /**
     * Resumes the drawable's animation when the owning lifecycle restarts; onStop pauses it.
     */
    @Override
    public void onStart() {
        if (this.drawable != null) {
            this.drawable.start();
        }
    }

    @Override
    public void onStop() {
        if (this.drawable != null) {
            this.drawable.stop();
        }
    }
}
