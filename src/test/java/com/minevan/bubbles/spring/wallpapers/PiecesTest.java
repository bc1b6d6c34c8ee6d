/*
 * Robolectric tests of smaller parts: ColorMatrixTarget's filtering, the Glide module and
 * RequestHolder, ObjectPool's slot rules, and DetachingRecyclerView dropping its adapter.
 */
package com.minevan.bubbles.spring.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
    /**
     * The Robolectric application, shared by the tests as a context.
     */
    static final Application APP = RuntimeEnvironment.getApplication();

    /** The colour the view's drawable paints. */
    static int drawn(ImageView view) {
        // Draws the drawable into a 4x2 ARGB bitmap and reads an inner pixel, so the colour filter
        // is part of the result.
        Bitmap out = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        view.getDrawable().setBounds(0, 0, 4, 2);
        view.getDrawable().draw(new Canvas(out));
        return out.getPixel(1, 1);
    }

    /**
     * Native graphics mode makes drawing with a colour filter produce real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorMatrixTargetShowsTheDrawableFilteredAndRecolours() {
        ImageView view = new ImageView(APP);
        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 turns colours grey, so pure red must come out with equal red and green,
        // neither 0 nor 255.
        grey.setSaturation(0);
        ColorMatrixTarget target = new ColorMatrixTarget(view, grey);
        Bitmap red = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        GlideBitmapDrawable drawable = new GlideBitmapDrawable(APP.getResources(), red);
        target.onResourceReady(drawable, null);
        assertSame(drawable, view.getDrawable());
        int shown = drawn(view);
        assertTrue(Color.red(shown) > 0 && Color.red(shown) < 255);
        assertEquals(Color.red(shown), Color.green(shown));

        ColorMatrix noRed = new ColorMatrix();
        // Scaling red to 0 turns pure red into opaque black; matching Color.BLACK shows the new
        // matrix reached the drawable already on the view.
        noRed.setScale(0f, 1f, 1f, 1f);
        target.setColorMatrix(noRed);
        assertEquals(Color.BLACK, drawn(view));
    }

    @Test
    public void glideFindsTheModuleAndALoadKeepsItsRequestInTheHolder() {
        // ManifestParser reads GlideModule entries from the manifest's meta-data; exactly one must
        // be declared.
        List<GlideModule> modules = new ManifestParser(APP).parse();
        assertEquals(1, modules.size());
        DecodeFormat[] asked = new DecodeFormat[1];
        // The builder subclass records the decode format the module asks for, while still applying
        // it.
        modules.get(0).applyOptions(APP, new GlideBuilder(APP) {
            @Override
            public GlideBuilder setDecodeFormat(DecodeFormat format) {
                asked[0] = format;
                return super.setDecodeFormat(format);
            }
        });
        assertEquals(DecodeFormat.PREFER_ARGB_8888, asked[0]);

        RequestHolder holder = new RequestHolder();
        // override(8, 8) gives the size up front, so the load starts at once, and ClearingTarget
        // must have put its request in the holder.
        Glide.with(APP).load("file:///android_asset/" + WallpaperTest.MEADOW).override(8, 8)
                .into(new ClearingTarget<>(holder));
        assertNotNull(holder.getRequest());
        holder.getRequest().clear();
        // Clearing the held request cancels it.
        assertTrue(holder.getRequest().isCancelled());
    }

    @Test
    public void objectPoolKeepsElementsByPositionDirectOrInARing() {
        List<StringBuilder> released = new ArrayList<>();
        int[] created = {0};
        // A pool that counts creations and records releases, so the test can see when a slot is
        // reused.
        class Pool extends ObjectPool<StringBuilder> {
            @Override
            protected StringBuilder[] newArray(int size) {
                return new StringBuilder[size];
            }

            @Override
            protected StringBuilder create() {
                created[0]++;
                return new StringBuilder();
            }

            @Override
            protected void release(StringBuilder element) {
                released.add(element);
            }
        }
        Pool direct = new Pool();
        direct.ensureCapacity(4, 4);
        StringBuilder second = direct.get(2);
        assertNotNull(second);
        assertSame(second, direct.get(2));
        // Direct capacity: asking for position 2 twice yields one element, created once.
        assertEquals(1, created[0]);

        Pool ring = new Pool();
        ring.ensureCapacity(4, 100);
        StringBuilder slot = ring.get(3);
        // With four ring slots, position 11 lands on position 3's slot (11 mod 4 is 3); that
        // slot's element is released once and handed back for the new position.
        assertSame(slot, ring.get(11));
        assertEquals(List.of(slot), released);
        assertSame(slot, ring.get(11));
        // Asking for the same position again releases nothing more.
        assertEquals(1, released.size());

        ring.ensureCapacity(20, 100);
        // Growing the capacity keeps the element position 11 already holds, with no further
        // release.
        assertSame(slot, ring.get(11));
        assertEquals(1, released.size());
    }

    @Test
    public void indexRecyclerDropsItsAdapterWhenDetached() {
        Gallery210914 gallery = Screens.gallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the view from its parent detaches it, and from then on the adapter must be
        // null.
        assertNull(recycler.getAdapter());
    }
}
