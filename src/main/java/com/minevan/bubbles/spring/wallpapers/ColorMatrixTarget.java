package com.minevan.bubbles.spring.wallpapers;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.f.b.c;
import com.bumptech.glide.load.resource.a.b;

/**
 * ImageView target that applies a color matrix to placeholders and loaded drawables. It keeps the
 * last drawable so it can restart, stop and recolor it.
 */
public class ColorMatrixTarget extends c {
	private ColorMatrix colorMatrix;
	private b drawable;
	/**
	 * Passed to each drawable set on the view.
	 */
	private int loopCount = -1;
	
	public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix_) {
		super(view);
		this.colorMatrix = colorMatrix_;
	}
	
	private void setResource(b resource) {
		((ImageView) a).setImageDrawable(resource);
	}
	
	@Override 
	public void c(Drawable placeholder) {
		if (placeholder != null && colorMatrix != null) {
    		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
    		// mutate() comes first so the filter does not spread to other drawables sharing the
    		// same constant state.
    		placeholder.mutate();
    		placeholder.setColorFilter(colorFilter);
    	}
		
		((ImageView) a).setImageDrawable(placeholder);
	}
	
	public void a(b resource, com.bumptech.glide.f.a.c<? super b> animation) {
    	if (!resource.a()) {
    		// Width-to-height ratios. A 500x490 view gives about 1.02, within the 0.05 tolerance.
    		float vwidth = ((float) ((ImageView) a).getWidth()) / ((float) ((ImageView) a).getHeight());
    		float iwidth = ((float) resource.getIntrinsicWidth()) / ((float) resource.getIntrinsicHeight());
    		
    		// nearly square view and image: wrap the drawable to fill the view width
    		if (Math.abs(vwidth - 1.0f) <= 0.05f && Math.abs(iwidth - 1.0f) <= 0.05f) {
                resource = new com.bumptech.glide.f.b.h(resource, ((ImageView) this.a).getWidth());
            }
        }
    	
        if (resource != null && colorMatrix != null) {
    		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
    		resource.mutate();
    		resource.setColorFilter(colorFilter);
    	}
        
    	super.a(resource, animation);
    	
    	// Kept for setColorMatrix and for the start/stop callbacks.
    	drawable = resource;
    	resource.a(loopCount);
        resource.start();
    }
	
	public void setColorMatrix(ColorMatrix colorMatrix_) {
		colorMatrix = colorMatrix_;
		// A null matrix is stored, but the filter already on the current drawable stays.
		if (drawable != null && colorMatrix_ != null) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix_);
			drawable.mutate();
			drawable.setColorFilter(colorFilter);
			drawable.a(loopCount);
        	setResource(drawable);
		}
	}

	@Override
	public void a(Drawable placeholder) {
		super.a(placeholder);
    }
    
    @Override
    public void a(Exception e, Drawable errorDrawable) {
    	super.a(e, errorDrawable);
    }

    @Override
    public final void a(Object resource) {
    	setResource((b) resource);
    }

    @Override
    public void a(Object resource, com.bumptech.glide.f.a.c animation) {
    	a((b) resource, animation);
    }
    
    @Override
    public void b(Drawable placeholder) {
    	super.b(placeholder);
    }
    
    @Override
    public void b() {
        // Before a resource arrives, start and stop do nothing.
        if (this.drawable != null) {
            this.drawable.start();
        }
    }

    @Override
    public void c() {
        if (this.drawable != null) {
            this.drawable.stop();
        }
    }
}
