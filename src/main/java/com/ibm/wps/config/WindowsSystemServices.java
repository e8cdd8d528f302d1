package com.ibm.wps.config;

/**
 * Java side of the windows_system_services native library that ShortPath loads on Windows.
 */
public class WindowsSystemServices {

    /**
     * Returns the short (8.3) name of an existing path.
     */
    public static native String getWinShortPathName(String path);
}
