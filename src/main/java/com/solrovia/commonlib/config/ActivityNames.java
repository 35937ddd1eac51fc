/*
 * Holds an activity's fully qualified class name for building intents by name.
 */
package com.solrovia.commonlib.config;

/**
 * 记录Activity的类名
 */
public class ActivityNames {
    public static final String detailActivityName="com.taldatec.changducomic.detail.DetailActivity";

}
