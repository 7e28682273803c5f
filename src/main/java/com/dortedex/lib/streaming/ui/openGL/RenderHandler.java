/*
 * Queues render commands as messages and runs each one on the thread whose Looper the handler was
 * created on, calling the matching RenderThread method there. The send methods can be called from
 * any thread, and handleMessage dispatches by message code. Messages are dropped with a warning
 * once the render thread has been garbage collected. A navigate message always redraws after
 * navigating, and a viewport change carries its width and height in the message arguments.
 */
package com.dortedex.lib.streaming.ui.openGL;

import android.os.Handler;
import android.os.Message;

import com.dortedex.lib.log.AxisLog;

import java.lang.ref.WeakReference;

public class RenderHandler extends Handler
{
    /**
     * Each code needs a case in handleMessage; an unmatched code only logs an error.
     */
    private static final int MSG_NAVIGATE = 1;
    private static final int MSG_SURFACE_DESTROYED = 2;
    private static final int MSG_SHUTDOWN = 3;
    private static final int MSG_FRAME_AVAILABLE = 4;
    private static final int MSG_REDRAW = 5;
    private static final int MSG_VIEWPORT_CHANGED =6;

    /**
     * Weak, so queued messages do not keep the render thread alive.
     */
    private WeakReference<RenderThread> mWeakRenderThread;

    /**
     * Call from render thread.
     */
    RenderHandler( RenderThread thread )
    {
        // The implicit Handler() constructor binds to the calling thread's Looper, which is why
        // this must run on the render thread.
        mWeakRenderThread = new WeakReference<RenderThread>( thread );
    }

    /**
     * Sends the "navigate" message, which tells the render thread to navigate. This is then
     * followed by a redraw of the current frame.
     */
    void sendNavigate()
    {
        sendMessage( obtainMessage( MSG_NAVIGATE ) );
    }

    void sendSurfaceDestroyed()
    {
        sendMessage( obtainMessage( MSG_SURFACE_DESTROYED ) );
    }

    void sendShutdown()
    {
        sendMessage( obtainMessage( MSG_SHUTDOWN ) );
    }

    void sendFrameAvailable()
    {
        sendMessage( obtainMessage( MSG_FRAME_AVAILABLE ) );
    }

    void sendRedraw()
    {
        sendMessage( obtainMessage( MSG_REDRAW ) );
    }

    void sendViewportChanged( int width, int height )
    {
        sendMessage( obtainMessage( MSG_VIEWPORT_CHANGED,width, height ) );
    }

    /**
     * Call from render thread.
     */
    @Override
    public void handleMessage( Message msg )
    {
        int what = msg.what;

        RenderThread renderThread = mWeakRenderThread.get();
        if( null == renderThread )
        {
            AxisLog.w( "RenderHandler.handleMessage: weak ref is null" );
            return;
        }

        switch( what )
        {
        case MSG_NAVIGATE:
            renderThread.navigate();
            renderThread.redraw();
            break;
        case MSG_SURFACE_DESTROYED:
            renderThread.finishGL();
            break;
        case MSG_SHUTDOWN:
            renderThread.shutdown();
            break;
        case MSG_FRAME_AVAILABLE:
            renderThread.drawNewFrame();
            break;
        case MSG_REDRAW:
            renderThread.redraw();
            break;
        case MSG_VIEWPORT_CHANGED:
            // arg1 and arg2 hold the width and height set by sendViewportChanged.
            renderThread.setViewportSize( msg.arg1, msg.arg2 );
            break;
        default:
            AxisLog.e( "RenderHandler message: " + what + " not handled!" );
            break;
        }
    }
}
