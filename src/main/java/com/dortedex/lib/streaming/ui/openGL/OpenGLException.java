/*
 * Unchecked exception for GL failures, so callers need not declare it; it can carry a message, a
 * cause, or both.
 */
package com.dortedex.lib.streaming.ui.openGL;

public class OpenGLException extends RuntimeException
{
    public OpenGLException( String message )
    {
        super( message );
    }

    public OpenGLException( String message, Throwable cause )
    {
        super( message, cause );
    }

    public OpenGLException( Throwable cause )
    {
        super( cause );
    }
}
