/*
 * An image view that swaps bitmaps by state: index 0 is shown while pressed, index 1 is the normal
 * image, and index 2 is the disabled image. setBg loads the bitmaps from asset names and must run
 * before touches or state changes can swap them. setDefaultBitmap is the single place that changes
 * the shown bitmap and redraws.
 */
package com.norvivia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;

public class MyImageButton extends ImageView {
    public static final String tag = "MyImageButton";
    private Bitmap[] stateBitmaps;
    private Bitmap currentBitmap = null;

    public MyImageButton(final Context context) {
        super(context);

    }

    public void draw(final Canvas canvas) {
        super.draw(canvas);
    }

    public int getImageHeight() {
        // This needs a bitmap to have been set through setBg or setDefaultBitmap first.
        return currentBitmap.getHeight();
    }

    public int getImageWidth() {
        return currentBitmap.getWidth();
    }

    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While clickable, this indexes stateBitmaps directly, so setBg must already have supplied
        // at least two images.
        if (isClickable()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setDefaultBitmap(stateBitmaps[0]);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                setDefaultBitmap(stateBitmaps[1]);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setBg(final String[] pic) throws IOException {
        stateBitmaps = new Bitmap[pic.length];
        for (int i = 0; i < pic.length; i++) {
            stateBitmaps[i] = DeviceUtils.loadBitmap(getContext(),
                            pic[i]);
        }
        // Index 1 must exist, so pic needs at least two names. A bitmap load failure surfaces as
        // the IOException.
        setDefaultBitmap(stateBitmaps[1]);
    }

    public void setDefaultBitmap(final Bitmap pic) {
        this.currentBitmap = pic;
        setImageBitmap(this.currentBitmap);
        this.invalidate();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        setClickable(enabled);
        // Before setBg there are no images to swap.
        if (stateBitmaps == null) return;
        // With three or more images, enabled state picks between normal and disabled. With one
        // image it is always shown. With exactly two images the current bitmap is left as it is.
        if (stateBitmaps.length > 2) {
            if (enabled) setDefaultBitmap(stateBitmaps[1]);
            else setDefaultBitmap(stateBitmaps[2]);
        } else if (stateBitmaps.length == 1) {
            setDefaultBitmap(stateBitmaps[0]);
        }
    }
}
