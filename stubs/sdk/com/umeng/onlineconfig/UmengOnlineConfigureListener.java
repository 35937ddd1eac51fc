package com.umeng.onlineconfig;

import org.json.JSONObject;

/**
 * Stand-in for Umeng online config's listener (no registry serves the Umeng SDK): told the
 * parameters once they are (re)loaded.
 */
public interface UmengOnlineConfigureListener {

    void onDataReceived(JSONObject data);
}
