package com.umeng.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for Umeng's online config agent (no registry serves the Umeng SDK). The parameters
 * come from the app's settings file, assets/online_config.properties (key=value lines, e.g.
 * domain and voiceupdate), instead of Umeng's servers. updateOnlineConfig loads the file and then,
 * on the main thread, hands the parameters to the listener set by then.
 */
public class OnlineConfigAgent {

    static final String SETTINGS_FILE = "online_config.properties";

    private static OnlineConfigAgent instance;

    private Properties params;
    private UmengOnlineConfigureListener listener;

    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    public void updateOnlineConfig(Context context) {
        final Properties loaded = load(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDataReceived(new JSONObject(loaded));
                }
            }
        });
    }

    public String getConfigParams(Context context, String key) {
        if (params == null) {
            load(context);
        }
        return params.getProperty(key, "");
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    private synchronized Properties load(Context context) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            p.load(in);
        } catch (Exception e) {
            Log.w("OnlineConfigAgent", "no " + SETTINGS_FILE + ": " + e);
        }
        params = p;
        return p;
    }
}
