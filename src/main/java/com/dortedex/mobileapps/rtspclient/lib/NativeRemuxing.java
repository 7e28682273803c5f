package com.dortedex.mobileapps.rtspclient.lib;

import com.dortedex.lib.log.AxisLog;

public class NativeRemuxing {
    static{
        try{
            System.loadLibrary("ffmpeg-wrapper");
        }catch(Exception e){
            AxisLog.e(NativeRemuxing.class.getName(), "Unable to load native ffmpeg-wrapper.");
        }
    }
    /**
     * Loads the same native library as NativeMetadataRetriever; a load failure is only logged, so
     * the first call would fail instead.
     */
    private native static int nativeRemux(String source, String destination);

    /**
     * Remuxes the source file into the destination file.
     * @param source - absolute path to local source file.
     * @param destination - absolute path to local destination file.
     * @return the result code of the native remuxing.
     */
    public static int remux(String source, String destination){
        return nativeRemux(source, destination);
    }
}
