/*
 * Settings screen with a rate-the-app entry, a feedback entry, an update check and a switch for
 * the no-Wi-Fi control flag. onCreate finds the views, wires the click and switch listeners, then
 * shows the version line. The version line reads the pending update held by AppUpdateHelper: if
 * one is set it shows that version with a red dot, otherwise the installed version. Tapping the
 * update row asks AppUpdateHelper to check and hands the result to updateCallback, which stores
 * any update found, redraws the version line and opens the update screen.
 */
package com.taldatec.changducomic.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.notify.MarketLauncher;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.StringUtils;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.appupdate.AppUpdateHelper;
import com.taldatec.changducomic.appupdate.UpdateCallback;
import com.taldatec.changducomic.appupdate.UpdateInfo;
import com.taldatec.changducomic.titlebar.TitleBarUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout likeLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout latestEditionLayout;
    private TextView currentVersionText;
    private Switch noWifiSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initListeners();
        updateVersionText();
    }

    private void initViews(){
        TitleBarUtils.setTitleWithBackAndSearch(this, R.string.setting, true, false);
        noWifiSwitch = (Switch) findViewById(R.id.switchs);
        likeLayout = (RelativeLayout) findViewById(R.id.rl_like);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        latestEditionLayout = (RelativeLayout) findViewById(R.id.rl_latest_edition);
        currentVersionText = (TextView) findViewById(R.id.tv_current_version);
    }

    private void initListeners(){
        likeLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        latestEditionLayout.setOnClickListener(this);
        noWifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on is logged; both directions are saved.
                if(isChecked){
                    UmengAnalytics.onEvent(SettingActivity.this, 10076);
                }
                NoWifiSettings.setNoWifiControl(SettingActivity.this, isChecked);
            }
        });
        // The listener is attached first, so whenever this call changes the switch's state the
        // listener runs: a stored true then writes true back and logs event 10076 again.
        noWifiSwitch.setChecked(NoWifiSettings.isNoWifiControl(this));
    }

    private void updateVersionText(){
        UpdateInfo updateInfo = AppUpdateHelper.getPendingUpdate();
        // The version name must be non-empty; a pending update without one falls back to showing
        // the installed version.
        if(updateInfo != null && !TextUtils.isEmpty(updateInfo.versionName) ){
            currentVersionText.setText(getString(R.string.settings_lastest_version, StringUtils.emptyIfBlank(updateInfo.versionName)));
            currentVersionText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.red_point),null, getResources().getDrawable(R.drawable.icon_setting_arrow),null);
        }else{
            currentVersionText.setText(getString(R.string.settings_current_version, AppUtils.getVersionName(this)));
            currentVersionText.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.icon_setting_arrow),null);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on the three rows only; the switch reports through its own listener.
        switch (v.getId()){
            case R.id.rl_like:
                UmengAnalytics.onEvent(this, 10077);
                MarketLauncher.openAppMarket();
                break;
            case R.id.rl_feedback:
                openFeedback();
                break;
            case R.id.rl_latest_edition:
                UmengAnalytics.onEvent(this, 10078);
                checkUpdate();
                break;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    public void checkUpdate() {
        AppUpdateHelper.checkUpdateWithCallback(this, updateCallback);
    }

    private void openFeedback() {
        // The look settings are applied before the feedback screen is opened.
        FeedbackAPI.setBackIcon(R.drawable.icon_back);
        FeedbackAPI.setTranslucent(false);
        FeedbackAPI.openFeedbackActivity();
    }

    UpdateCallback updateCallback=new UpdateCallback() {
        @Override
        public void onUpdateResult(Context context, final UpdateInfo updateInfo) {
            // A null result is taken as already up to date, so the user gets a toast and nothing
            // is stored.
            if (updateInfo==null||context==null){
                Toast.makeText(SettingActivity.this, R.string.app_lastest_version, Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored before the finishing check, so the update stays pending and updateVersionText
            // shows it on the next visit even if this screen is closing.
            AppUpdateHelper.setPendingUpdate(updateInfo);
            // Skips touching views or starting another screen once this activity is finishing.
            if(!SettingActivity.this.isFinishing()) {
                updateVersionText();
                AppUpdateHelper.startUpdateActivity(context, updateInfo);
            }
        }
    };

}
