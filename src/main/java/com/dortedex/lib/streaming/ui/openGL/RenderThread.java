/*
 * Runs rendering for one SurfaceTexture on its own thread. run() sets up EGL (display, ES 2
 * context, window surface), has the renderer create an input texture that reports new frames back
 * here, and hands a Surface wrapping that texture to the listener. It then runs a Looper, and the
 * public request methods forward work to the render thread through a RenderHandler. Draw requests
 * are merged into Choreographer frame callbacks, with isWaitingForRendering marking one as
 * pending. Pan and rotation deltas build up from callers until navigate() consumes them, and
 * quitting the Looper leads to EGL teardown and release of the texture and renderer.
 */
package com.dortedex.lib.streaming.ui.openGL;

import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Surface;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.ui.SurfaceListener;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * This is the class responsible for handling surface-related events that will
 * draw the video on screen. The events that are handled include: dynamic rotation,
 * zoom, movement and the updates of frames.
 */
public class RenderThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * The EGL ES 2 renderable-type bit, which EGL10 does not define; getConfig() requests configs
     * that support it.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    /**
     * Attribute key that createContext() pairs with the value 2 to request an OpenGL ES 2 context.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private final SurfaceTexture mSurface;
    /**
     * Assigned on the render thread in run() and read from caller threads; until it is set, every
     * request method drops its request.
     */
    private volatile RenderHandler handler;
    private GLRenderer renderer;

    private int viewportWidth, viewportHeight;
    /**
     * The deltas build up through updateDeltaXY() and updateDeltaRotation() and are taken out in
     * navigate(); the two scale values are passed through to the renderer unchanged.
     */
    private float scaleFactor, scaleFactorWhenTextureFillsScreen, deltaX, deltaY, deltaRotation;

    private Choreographer.FrameCallback renderNewFrameCallback, redrawFrameCallback;

    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLSurface eglSurface;
    private EGLContext eglContext;
    private SurfaceListener onSurfaceAvailableListener;
    /**
     * True while a Choreographer callback is posted but has not yet swapped buffers; draw() uses
     * it to merge requests.
     */
    private AtomicBoolean isWaitingForRendering = new AtomicBoolean(false);
    private boolean isFirstFrame = true;
    /**
     * Volatile so that a finish() call made before the handler exists is still seen by run()
     * before it enters the loop.
     */
    private volatile boolean finishRequested = false;

    public RenderThread(SurfaceTexture surfaceTexture, SurfaceListener listener, GLRenderer renderer, int viewportWidth, int viewportHeight) {
        mSurface = surfaceTexture;
        this.onSurfaceAvailableListener = listener;
        this.renderer = renderer;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        // Each callback is built once so that draw() can remove the exact instance it posted
        // earlier.
        this.renderNewFrameCallback = createRenderCallback(true);
        this.redrawFrameCallback = createRenderCallback(false);
    }

    @Override
    public void run() {
        // If EGL setup fails, the display is terminated and the SurfaceTexture released, with no
        // Looper ever started.
        if (!initGL()) {
            egl.eglTerminate(eglDisplay);
            mSurface.release();
            return;
        }
        // Passing this as the frame listener routes the texture's onFrameAvailable here. Frames
        // that arrive before the handler is created on the next lines are dropped by the null
        // check.
        onSurfaceAvailableListener.surfaceAvailable(new Surface(renderer.createSurfaceTexture(this, viewportWidth, viewportHeight)));
        // The Looper must be prepared before the handler is created and before loop() is called.
        Looper.prepare();
        handler = new RenderHandler(this);
        // The loop runs only if no shutdown was requested and the context can be made current.
        // Otherwise the thread skips straight to teardown and releases the surface and renderer.
        if(!finishRequested && checkCurrentContext()) {
            Looper.loop();
        }
        finishGL();
        mSurface.release();
        renderer.release();
    }

    /**
     * Shutdown the thread.
     */
    public void finish() {
        // The flag is set first, so a render thread that has not yet reached its loop check skips
        // the loop even when handler is still null.
        finishRequested = true;
        if (handler != null) {
            handler.sendShutdown();
            handler.sendSurfaceDestroyed();
        }
    }

    /**
     * Sets the scale used for the next navigation.
     *
     * @param scaleFactor                       The current scale factor.
     * @param scaleFactorWhenTextureFillsScreen The scale factor at which the texture fills the screen.
     */
    public void setScale(float scaleFactor, float scaleFactorWhenTextureFillsScreen) {
        this.scaleFactor = scaleFactor;
        this.scaleFactorWhenTextureFillsScreen = scaleFactorWhenTextureFillsScreen;
    }

    /**
     * Updates rotation.
     */
    public void updateDeltaRotation(float deltaRotation) {
        this.deltaRotation += deltaRotation;
    }

    /**
     * Updates translation X and Y.
     */
    public void updateDeltaXY(float deltaX, float deltaY) {
        this.deltaX += deltaX;
        this.deltaY += deltaY;
    }

    /**
     * Called on the render thread. The renderer gets the new size before the redraw that shows it.
     */
    void setViewportSize(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
        renderer.setViewportSize(width, height);
        redraw();
    }

    /**
     * Posts a navigation request to the render handler.
     */
    public void requestNavigation() {
        if (handler != null) {
            handler.sendNavigate();
        }
    }

    /**
     * Posts a viewport size change to the render handler.
     */
    public void requestUpdateViewportSize(int width, int height) {
        if (handler != null) {
            handler.sendViewportChanged(width, height);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (handler != null) {
            handler.sendFrameAvailable();
        }
    }

    /**
     * Posts a redraw request to the render handler.
     */
    public void requestRedraw() {
        if (handler != null) {
            handler.sendRedraw();
        }
    }

    void drawNewFrame() {
        this.draw(true);
    }

    void redraw() {
        this.draw(false);
    }

    /**
     * Each delta is subtracted by the amount read, so for example deltaX 3.5 becomes x = 3.5 and
     * deltaX 0. The renderer then applies the combined movement once, followed by a redraw.
     */
    void navigate() {
        // Consume the accumulated deltas and hand them to the renderer
        float x = deltaX;
        deltaX -= x;
        float y = deltaY;
        deltaY -= y;
        float rotation = deltaRotation;
        deltaRotation -= rotation;
        renderer.navigate(x, y, rotation, scaleFactor, scaleFactorWhenTextureFillsScreen);
        redraw();
    }

    /**
     * Only runs cleanup when EGL was set up far enough to have a display.
     */
    void finishGL() {
        if(egl != null && eglDisplay != null) {
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglTerminate(eglDisplay);
            egl.eglDestroySurface(eglDisplay, eglSurface);
        }
    }

    /**
     * Quitting the Looper returns run() from Looper.loop(), which then tears down GL and releases
     * resources.
     */
    void shutdown() {
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            myLooper.quit();
        }
    }

    /**
     * The first frame renders at once. After that, a request with no callback pending posts one. A
     * new-frame request that arrives while a callback is pending replaces it, so a pending redraw
     * becomes a frame update. A redraw that arrives while one is pending is dropped, because the
     * pending draw covers it.
     */
    private void draw(Boolean updateFrame) {
        if (isFirstFrame) {
            render(true);
            isFirstFrame = false;
        } else if (!isWaitingForRendering.get()) {
            isWaitingForRendering.set(true);
            // Choreographer.getInstance() belongs to the calling thread's Looper, so the callback
            // runs back on this render thread.
            Choreographer.getInstance().postFrameCallback(updateFrame ? renderNewFrameCallback : redrawFrameCallback);
        } else if (updateFrame) {
            Choreographer.getInstance().removeFrameCallback(redrawFrameCallback);
            Choreographer.getInstance().removeFrameCallback(renderNewFrameCallback);
            Choreographer.getInstance().postFrameCallback(renderNewFrameCallback);
        }
    }

    private boolean initGL() {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // version receives the EGL major and minor numbers.
        egl.eglInitialize(eglDisplay, version);
        // May return null, in which case createSurface() below reports failure.
        eglConfig = chooseEglConfig();
        eglContext = createContext(egl, eglDisplay, eglConfig);
        if (!createSurface()) {
            AxisLog.e("Creating surface failed, cannot initiate OpenGL rendering");
            return false;
        }
        return makeCurrentContext();
    }

    private EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
        int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        // EGL_NO_CONTEXT means the new context shares no objects with another context.
        return egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
    }

    /**
     * Checks if the current context was set, otherwise, make it the current context.
     */
    private boolean checkCurrentContext() {
        boolean context;
        // Binds the context and surface again only when they are not already current on this
        // thread. A bind failure is logged both by makeCurrentContext() and by checkEglError().
        if(!(eglContext.equals(egl.eglGetCurrentContext()) &&
                eglSurface.equals(egl.eglGetCurrentSurface(EGL10.EGL_DRAW)))) {
            context = makeCurrentContext();
            checkEglError();
        } else {
            context = true;
        }
        return context;
    }

    private boolean makeCurrentContext() {
        // The same surface serves as both draw and read target.
        boolean success = egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        if(!success) {
            AxisLog.e("eglMakeCurrent failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        return success;
    }

    private void checkEglError() {
        int error = egl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            AxisLog.e("RenderThread error", "EGL error = 0x" + Integer.toHexString(error));
        }
    }

    private EGLConfig chooseEglConfig() {
        int[] configsCount = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] configSpec = getConfig();
        // Asks for at most one matching config; configsCount reports how many were actually
        // returned.
        if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, configsCount)) {
            AxisLog.e("Choosing EGL configs failed");
            return null;
        }
        EGLConfig config = null;
        if (configsCount[0] > 0) {
            config = configs[0];
        }
        return config;
    }

    private int[] getConfig() {
        // An attribute list of key/value pairs ending in EGL_NONE: 8-bit red, green and blue, with
        // no alpha, depth or stencil buffers.
        return new int[]{
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 0,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE
        };
    }

    private boolean createSurface() {
        if (egl == null) {
            AxisLog.e("EGL was not initialized");
            return false;
        }
        if (eglDisplay == null) {
            AxisLog.e("eglDisplay was not initialized");
            return false;
        }
        if (eglConfig == null) {
            AxisLog.e("eglConfig was not initialized");
            return false;
        }
        // Any previous window surface is destroyed before a new one is made on mSurface.
        destroySurface();

        try {
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, mSurface, null);
        } catch (IllegalArgumentException e) {
            return false;
        }

        // A missing surface returns false only when the error is EGL_BAD_NATIVE_WINDOW; with any
        // other error code the method returns true.
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            int error = egl.eglGetError();
            if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                AxisLog.e("createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                return false;
            }
        }
        return true;
    }

    private void destroySurface() {
        if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
            // The context is bound before the surface is destroyed.
            makeCurrentContext();
            egl.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = null;
        }
    }

    private Choreographer.FrameCallback createRenderCallback(final Boolean updateFrame) {
        return new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                render(updateFrame);
            }
        };
    }

    private void render(boolean updateFrame) {
        if (renderer != null) {
            // The context is bound on every draw before the renderer issues GL calls.
            makeCurrentContext();
            renderer.onDrawFrame(updateFrame);
            if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                AxisLog.e("Cannot swap OpenGL buffers");
                // A failed swap quits the Looper, which ends the thread through the teardown in
                // run().
                shutdown();
                return;
            }
            // Cleared only after a successful swap. If swapping fails, the flag stays set and
            // later plain redraws are ignored.
            isWaitingForRendering.set(false);
        }
    }
}
