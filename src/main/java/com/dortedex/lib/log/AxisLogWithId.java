/*
 * Wraps AxisLog so that each message carries a fixed numeric id, for example id 7 and "started"
 * become "[7] started". Each call passes the caller's class name and line number as the tag.
 */
package com.dortedex.lib.log;

public class AxisLogWithId {

    private final long id;

    public AxisLogWithId(long id) {
        this.id = id;
    }

    public void e( String msg ) {
        AxisLog.e( getCalleeInfo(), addId(  msg ) );
    }

    public void w( String msg ) {
        AxisLog.w( getCalleeInfo(), addId(  msg ) );
    }

    public void i( String msg ) {
        AxisLog.i( getCalleeInfo(), addId( msg ) );
    }

    public void d( String msg ) {
        AxisLog.d( getCalleeInfo(), addId( msg ) );
    }

    public void v( String msg ) {
        AxisLog.v( getCalleeInfo(), addId( msg ) );
    }

    public void exception(Exception exception) {
        AxisLog.e( getCalleeInfo(),
                addId( AxisLog.getExceptionText( exception ) ) );
    }

    public void exceptionWithStacktrace( Exception exception) {
        AxisLog.e( getCalleeInfo(),
                addId( AxisLog.getExceptionText( exception) ), exception );
    }

    /**
     * Passing this class makes the stack walk skip this wrapper's frames and report its caller;
     * because the tag is never null, AxisLog uses it unchanged.
     */
    private String  getCalleeInfo() {
        return AxisLog.getCalleeInfo( AxisLogWithId.class );
    }

    private String addId( String message ) {
        return "[" + id + "] " + message;
    }

}
