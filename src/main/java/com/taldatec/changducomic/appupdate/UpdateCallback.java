/*
 * Defines a callback that receives the result of an update check, together with the context the
 * check ran in.
 */
package com.taldatec.changducomic.appupdate;

import android.content.Context;

public interface UpdateCallback {
    void onUpdateResult(Context context, UpdateInfo updateInfo);
}
