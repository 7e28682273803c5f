/*
 * Reads the pending GL error after a named operation and, if one is set, logs it and throws an
 * OpenGLException naming the operation and the error code.
 */
package com.dortedex.lib.streaming.ui.openGL;

import android.opengl.GLES20;

import com.dortedex.lib.log.AxisLog;

class OpenGLErrorValidator
{
    private OpenGLErrorValidator()
    {
    }

    static void checkGLError( String op ) throws OpenGLException
    {
        int error = GLES20.glGetError();
        if( error != GLES20.GL_NO_ERROR )
        {
            String errorMsg = op + ": glError " + error;
            AxisLog.e( errorMsg );
            throw new OpenGLException( errorMsg );
        }
    }
}
