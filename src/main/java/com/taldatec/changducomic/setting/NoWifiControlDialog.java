/*
 * Shows a small dialog-style screen that lets the user turn on the no-Wi-Fi control setting for
 * the current user. The static show method starts it, and a static flag set in onCreate and
 * cleared in onDestroy keeps a second copy from being launched while one is open. Choosing the
 * item stores the setting, resumes the shared voice player and closes; cancel or any other click
 * just closes.
 */
package com.taldatec.changducomic.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.R;

public class NoWifiControlDialog extends Activity implements View.OnClickListener{

    private static boolean showing = false;
    private TextView noWifiItem;
    private TextView cancelButton;

    public static void show(Context context){
        if(!showing){
            Intent intent = new Intent(context, NoWifiControlDialog.class);
            // Required when the given context is not an Activity, such as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_wifi_control);
        initViews();
        showing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showing = false;
    }

    private void initViews() {
        noWifiItem = (TextView) findViewById(R.id.dialog_no_wifi_item);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        noWifiItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.dialog_no_wifi_item:
                NoWifiSettings.setNoWifiControl(this, true);
                VoicePlayer.getInstance().resume();
                finish();
                break;
            default:
                finish();
        }
    }
}
