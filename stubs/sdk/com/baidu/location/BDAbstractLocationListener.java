package com.baidu.location;

/**
 * Stand-in for Baidu location's listener (no registry serves the Baidu location SDK).
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
