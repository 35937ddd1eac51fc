package com.solrovia.commonlib.config;

public class RuntimeFlags {
    /**
     * True from MainActivity's creation until the user leaves it through its exit dialog.
     */
    public static boolean mainActivityRunning = false;
}
