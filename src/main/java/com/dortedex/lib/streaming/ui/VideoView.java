package com.dortedex.lib.streaming.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.MediaHelper;
import com.dortedex.lib.streaming.R;
import com.dortedex.lib.streaming.data.DewarpInfo;

/**
 * The VideoView is a view that facilitate video playback.
 *
 * @see FrameLayout
 */
public class VideoView extends FrameLayout implements SurfaceProvider, SurfaceListener {

    /**
     * Message code for media-size updates; handlers that use it must agree on the value.
     */
    protected static final int HANDLER_UPDATE_MEDIA_SIZE = 1;
    /**
     * Snapshots from the last frame start at 70% of the texture view size before other limits
     * apply.
     */
    private static final float DOWN_SCALE_VALUE = 0.7f;
    /**
     * Upper bound in pixels for the longer side of a last-frame snapshot.
     */
    private static final float MAX_DIMENSION_VALUE = 512.0f;

    public Object tagLock = new Object();

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (onTapListener != null) {
                onTapListener.onTap();
                return true;
            }
            return false;
        }
    };

    /**
     * Full-size flash overlay for snapshots; it stays GONE except while the snapshot animation
     * runs.
     */
    private final View animationView = new View(getContext());

    private volatile Surface surface;
    private Runnable surfaceAvailableRunnable;
    private GestureDetector gestureDetector;
    private GenericTextureView textureView;
    private LayoutParams params;
    private ScaleAndTranslationHandler scaleAndTranslationHandler;
    private ZoomDetectionListener zoomDetectionListener;
    private Animation snapshotAnimation;
    private OnTapListener onTapListener;
    private OnLayoutChangeListener onLayoutChangeListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animationView.setVisibility(GONE);
        animationView.setBackgroundColor(getResources().getColor(android.R.color.white));
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(animationView, params);
        gestureDetector = new GestureDetector(context, gestureListener);
        setupSnapshotAnimation();
        // Any layout change of this view makes the current texture view redraw, so it follows the
        // new bounds. This goes through the overridden addOnLayoutChangeListener, so the anonymous
        // listener is also stored as the listener handed to texture views.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (textureView != null) {
                    textureView.redraw();
                }
            }
        });
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void setSurfaceAvailableRunnable(Runnable runnable) {
        this.surfaceAvailableRunnable = runnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the whole gesture stays with this view; the gesture detector
        // needs the full down/up sequence to confirm single taps.
        super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // The handler is null until the first texture view exists, so early size changes are not
        // forwarded.
        if (scaleAndTranslationHandler != null) {
            scaleAndTranslationHandler.setDisplaySize(width, height, oldw, oldh);
        }

        // Request a new layout once the size change has been handled
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
        TestDebugSupport.getInstance().updateViewTag(VideoView.this, scaleAndTranslationHandler);
    }

    @Override
    public void surfaceAvailable(Surface surface) {
        // Stored volatile because the surface can be read from another thread through getSurface.
        this.surface = surface;

        // The runnable runs at most once, for the first surface that arrives after it was set.
        if (surfaceAvailableRunnable != null) {
            surfaceAvailableRunnable.run();
            surfaceAvailableRunnable = null;
        }
    }

    @Override
    public void releaseSurface() {
        // Releasing twice is avoided by clearing the field after release.
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public boolean exchangeTexture(DewarpInfo dewarpInfo) {
        // Returns true when a new texture view is scheduled, false when the current one is kept.
        // The swap is posted to the main thread, so textureView is unchanged when this returns.
        if (textureView == null) {
            // Happen first time VideoView is used.
            triggerExchangeOfTexture(dewarpInfo);
            return true;
        } else {

            // Same dewarp view type: only the settings change and no new view is created.
            if (dewarpInfo != null && textureView instanceof DewarpTextureView) {
                // Dewarp view exist. Update dewarpInfo with new dewarp settings
                ((DewarpTextureView) textureView).setDewarpInfo(dewarpInfo);
                return false;
            } else if (dewarpInfo == null && textureView instanceof DewarpTextureView) {
                triggerExchangeOfTexture(dewarpInfo);
                return true;
            } else if (dewarpInfo != null) {
                triggerExchangeOfTexture(dewarpInfo);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * @deprecated Use ZoomDetectionListener instead.
     */
    @Deprecated
    public void setZoomListener(ZoomListener zoomListener) {
        // Throws if no texture view has been created yet, because the handler is still null.
        scaleAndTranslationHandler.setZoomListener(zoomListener);
    }

    /**
     * Enables or disables zoom and pan functionality.
     *
     * @param enabled true if it should enable zoom and pan.
     */
    public void setZoomEnabled(boolean enabled) {
        // With a null handler this sets no touch listener even when enabled is true.
        if (enabled) {
            setOnTouchListener(scaleAndTranslationHandler);
        } else {
            setOnTouchListener(null);
        }
    }

    /**
     * Reset zoom level to initial.
     */
    public void resetZoomLevel() {
        if (scaleAndTranslationHandler != null) {
            scaleAndTranslationHandler.resetZoomLevel();
        }
    }

    @Override
    public synchronized void setMediaSize(final int width, final int height) {
        if (scaleAndTranslationHandler != null) {
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    scaleAndTranslationHandler.setMediaSize(width, height);
                    TestDebugSupport.getInstance().updateViewTag(VideoView.this, scaleAndTranslationHandler);
                }
            };
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                runnable.run();
            } else {
                if (getHandler() != null) {
                    getHandler().post(runnable);
                }
            }
        }
    }

    /**
     * Replaces the gesture detector used for touch events and disables the gesture detector of the
     * scale and translation handler.
     *
     * @param gestureDetector a custom GestureDetector
     */
    public void setCustomGestureDetector(GestureDetector gestureDetector) {
        // Keeps tap detection in this view but stops the scale handler's own gesture detection, so
        // the two don't both react.
        this.gestureDetector = gestureDetector;

        if (scaleAndTranslationHandler != null) {
            scaleAndTranslationHandler.disableGestureDetector();
        }
    }

    /**
     * Set a listener to be notified when a tap has been performed.
     *
     * @param onTapListener the tap listener to be notified when the user taps
     */
    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    /**
     * Takes a snapshot of the video being played. The resulting bitmap will be
     * stored to disk at the specified path/filename.
     *
     * @param helper       the MediaHelper that the snapshot will be associated with.
     * @param path         the path of the bitmap to store.
     * @param snapListener the listener to be notified once the snapshot has been taken.
     */
    public void takeSnapshot(MediaHelper helper, String path, SaveVideoSnapshotTask.SaveVideoSnapshotTaskListener snapListener) {
        // The flash plays at once while the bitmap is saved on the shared thread pool.
        animationView.startAnimation(snapshotAnimation);
        new SaveVideoSnapshotTask(getContext(), helper, path, textureView, scaleAndTranslationHandler, snapListener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Takes a scaled snapshot of the last video frame shown.
     *
     * @return Bitmap the scaled bitmap of video
     */
    public Bitmap takeSnapshotFromLastFrame() {
        // Requires an existing texture view; otherwise this throws. Example: a 1920x1080 texture
        // inside a 960x540 layout gives 1344x756, divided by resize factor 2 gives 672x378, then
        // scaled by 512/672 gives 512x288.
        float downScaleFactor = DOWN_SCALE_VALUE;
        Bitmap scaledDownBitmap;
        float reqWidth = downScaleFactor * textureView.getWidth();
        float reqHeight = downScaleFactor * textureView.getHeight();

        // Resize bitmap if texture view width or height exceed layout.
        if (textureView.getWidth() > getWidth() || textureView.getHeight() > getHeight()) {
            float resizeFactor = calculateResizeFactor();
            reqWidth = reqWidth / resizeFactor;
            reqHeight = reqHeight / resizeFactor;
        }

        // Keep maximum width/height at 512 pixels.
        float maxDimension = Math.max(reqWidth, reqHeight);
        float scaleFactor = getDimensionScaleValue(maxDimension);
        reqWidth = reqWidth * scaleFactor;
        reqHeight = reqHeight * scaleFactor;

        Bitmap bitmap = textureView.getBitmap((int) reqWidth, (int) reqHeight);
        if (bitmap != null) {
            // Copied to RGB_565 to halve memory against ARGB_8888; alpha is dropped.
            scaledDownBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
        } else {
            // A null bitmap from the texture view is returned as null.
            scaledDownBitmap = bitmap;
        }
        AxisLog.v("Snapshot taken with Width: " + reqWidth + " Height: " + reqHeight);
        return scaledDownBitmap;
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener onLayoutChangeListener) {
        // Only one listener is kept; a new one replaces the stored one. Texture views created
        // later get it too.
        this.onLayoutChangeListener = onLayoutChangeListener;
        addCurrentOnLayoutChangeListenerToTextureView();
    }

    @Override
    public void removeOnLayoutChangeListener(OnLayoutChangeListener onLayoutChangeListener) {
        // The stored listener is cleared whatever argument is passed. Only the given listener is
        // removed from the current texture view.
        this.onLayoutChangeListener = null;
        if (textureView != null) {
            textureView.removeOnLayoutChangeListener(onLayoutChangeListener);
        }
    }

    // Show a flash animation on snapshot.
    private void setupSnapshotAnimation() {
        snapshotAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_snapshot);
        snapshotAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animationView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationView.setVisibility(GONE);
            }
        });
    }

    /**
     * The handler is cleared before the new view is built; createTextureView then makes a new
     * handler, so zoom state is reset.
     */
    public void resetTexture() {
        removeView(textureView);
        scaleAndTranslationHandler = null;
        createTextureView(null);
    }

    public void resetTexture(DewarpInfo dewarpInfo) {
        removeView(textureView);
        scaleAndTranslationHandler = null;
        createTextureView(dewarpInfo);
    }

    /**
     * Attach {@link ZoomDetectionListener} to be triggered when certain actions regarding zoom level is to be detected
     *
     * @param zoomDetectionListener listener to be attached.
     * */
    public void attachZoomDetectionListener(ZoomDetectionListener zoomDetectionListener) {
        this.zoomDetectionListener = zoomDetectionListener;
        // Stored as well, so texture views created later get the listener.
        if (scaleAndTranslationHandler != null)
            scaleAndTranslationHandler.setZoomDetectionListener(zoomDetectionListener);
    }

    /**
     * Remove zoom detection listener attached to the handler.
     * */
    public void detachZoomDetectionListener() {
        zoomDetectionListener = null;
        if (scaleAndTranslationHandler != null) scaleAndTranslationHandler.removeZoomDetectionListener();
    }

    /**
     * Creates the TextureView used to display the video, could either be a standard
     * GenericTextureView or a DewarpTextureView if an IPE Virtual P-T-Z is desired.
     * No dewarp is used if dewarpInfo parameter is set to null.
     *
     */
    private void createTextureView(DewarpInfo dewarpInfo) {
        if (dewarpInfo != null) {
            textureView = new DewarpTextureView(getContext(), dewarpInfo);
            addCurrentOnLayoutChangeListenerToTextureView();
        } else {
            textureView = new GenericTextureView(getContext());
            addCurrentOnLayoutChangeListenerToTextureView();
        }
        // The view calls back surfaceAvailable on this VideoView.
        textureView.setOnSurfaceAvailableListener(this);
        scaleAndTranslationHandler = new ScaleAndTranslationHandler(getContext(), this, textureView);
        scaleAndTranslationHandler.setZoomDetectionListener(zoomDetectionListener);
        // Zoom and pan are enabled again on every new texture view, even if they were disabled
        // before.
        setOnTouchListener(scaleAndTranslationHandler);
        // gestureDetector is set in the constructor, so in practice the handler's own detector is
        // always disabled.
        if (gestureDetector != null) scaleAndTranslationHandler.disableGestureDetector();
        addView(textureView, params);
    }

    /**
     * When the texture view grows outside this layout, calculates the factor for resizing the
     * screenshot back into the layout.
     *
     * @return resize calculated factor, at least 1
     */
    private float calculateResizeFactor() {
        // Example: texture 1920 wide in a 960 layout gives 2. The result is at least 1, so it
        // never enlarges.
        float wZoomFactor = textureView.getWidth() / ((float) getWidth());
        float hZoomFactor = textureView.getHeight() / ((float) getHeight());
        float zoomFactor = Math.max(wZoomFactor, hZoomFactor);
        return Math.max(1, zoomFactor);
    }

    /**
     * Returns the scale value that keeps the maximum width or height at 512.0f.
     *
     * @param larger value between width and height.
     * @return float scale factor.
     */
    private float getDimensionScaleValue(float larger) {
        // Example: larger=1024 gives 0.5; values up to 512 give 1, so it never upscales.
        if (MAX_DIMENSION_VALUE >= larger) {
            return 1.0f;
        }
        return MAX_DIMENSION_VALUE / larger;
    }

    /**
     * Exchange texture views, from current TextureView to new TextureView. The exchange is posted
     * to the main thread.
     *
     * @param dewarpInfo after create do dewarp of supplied dewarpInfo.
     */
    private void triggerExchangeOfTexture(final DewarpInfo dewarpInfo) {
        // Posted to the main looper because views may only be added or removed on the UI thread;
        // callers may be on other threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resetTexture(dewarpInfo);
            }
        });
    }


    private void addCurrentOnLayoutChangeListenerToTextureView() {
        if (textureView != null && onLayoutChangeListener != null) {
            textureView.addOnLayoutChangeListener(onLayoutChangeListener);
        }
    }
}
