/*
 * Owns a bitmap the size of the view that the star field draws into on every frame, and onDraw
 * only copies that bitmap to the screen. Frames form a main-looper runnable that reposts itself
 * and is posted only while parentVisible is set and a bitmap exists. setParentVisible and
 * onSizeChanged both go through restartFrames, which removes any pending frame before posting, so
 * at most one chain runs. Before drawing, each frame rebuilds the field if any of its dirty flags
 * is set. After release, field and bitmap are null, and later calls post nothing.
 */
package jp.zenbevan.siriuth.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import jp.zenbevan.siriuth.particle.ParticleView;
import jp.zenbevan.siriuth.particle.ResourceIds;
import jp.zenbevan.siriuth.particle.StarFieldBase;

/**
 * Animates a star field. While the parent is visible and the view has a size, a frame runs every
 * Wait milliseconds on the main thread and draws into a bitmap that is kept from frame to frame,
 * so the field's darkening of the last frame leaves after-image trails.
 */
public class PreviewView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private StarFieldBase field;
    private Bitmap bitmap = null;
    private Canvas bitmapCanvas = null;
    private boolean parentVisible = false;
    /**
     * Frame period in ms, read again on every restart, so a changed Wait takes effect at the next
     * restart.
     */
    private int wait;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            // The chain ends only when restartFrames or release removes this runnable.
            handler.postDelayed(this, wait);
        }
    };

    public PreviewView(Context context) {
        // With no field given, a ParticleView is used.
        this(context, new ParticleView(context));
    }

    public PreviewView(Context context, StarFieldBase field) {
        super(context);
        this.field = field;
    }

    /**
     * Starts or stops the frames. Settings saved while the parent was hidden mark the field dirty
     * where they changed, so the next frame rebuilds it with them.
     */
    public void setParentVisible(boolean visible) {
        parentVisible = visible;
        // field is null after release, so it loads nothing then.
        if (visible && field != null) {
            field.loadPreferences();
        }
        restartFrames();
    }

    /**
     * Stops the frames and releases the field and the bitmap; neither is used again.
     */
    public void release() {
        parentVisible = false;
        handler.removeCallbacks(frame);
        if (field != null) {
            field.release();
            field = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmapCanvas = null;
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A released field or a zero size creates no bitmap, so no frames start.
        if (field == null || width <= 0 || height <= 0) {
            return;
        }
        field.setWidth(width);
        field.setHeight(height);
        // Every size change resizes the field and replaces the bitmap, so trails drawn at the old
        // size are dropped.
        field.setOrigin(width, height);
        if (bitmap != null) {
            // The old bitmap is recycled before the new one is made, so its pixel memory is not
            // held until garbage collection.
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        restartFrames();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    private void restartFrames() {
        // Removing first keeps a single frame chain even when visibility and size change close
        // together.
        handler.removeCallbacks(frame);
        if (parentVisible && bitmap != null) {
            wait = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getInt("Wait", getResources().getInteger(ResourceIds.IntegerIds.wait));
            // Posting rather than calling drawFrame runs the first frame on a later looper turn,
            // after the current callback returns.
            handler.post(frame);
        }
    }

    private void drawFrame() {
        // field is non-null here because release removes the frame before it clears the field.
        if (field.resourceDirty || field.preferenceDirty || field.layoutDirty) {
            // Preferences are compared against the defaults, so the defaults load first.
            field.loadDefaults();
            field.loadPreferences();
            // The flags clear before onStop and onStart, so a flag that those calls set again
            // stays set and rebuilds on the next frame.
            field.resourceDirty = false;
            field.preferenceDirty = false;
            field.layoutDirty = false;
            // onStop picks the star colours and the point cap, so it runs before every start.
            field.onStop();
            field.onStart();
        }
        field.update();
        field.draw(bitmapCanvas);
        // Schedules onDraw, which copies the updated bitmap to the screen.
        invalidate();
    }
}
