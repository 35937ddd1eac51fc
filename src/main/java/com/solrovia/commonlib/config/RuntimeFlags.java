package com.solrovia.commonlib.config;

public class RuntimeFlags {
    /**
     * Global mutable flag, false until some code sets it.
     */
    public static boolean enabled = false;
}
