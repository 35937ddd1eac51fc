/*
 * Declares an empty interface that types can implement as a marker.
 */
package com.taldatec.bridge.changdupay.widget;

public interface Tag
{
}
