/*
 * Sends the user to this app's store page, falling back to a toast.
 */
package com.solrovia.commonlib.notify;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.R;

public class MarketLauncher {
    public static void openAppMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + CommonLib.appContext.getPackageName()));
            // NEW_TASK is needed because the intent is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonLib.appContext.startActivity(intent);
        } catch (Exception e) {
            String text = CommonLib.appContext.getString(R.string.third_app_nosoft);
            Toast.makeText(CommonLib.appContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
