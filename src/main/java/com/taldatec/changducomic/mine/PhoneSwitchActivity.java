/*
 * Shows the phone number stored on the local user record and offers a button that opens
 * PhoneBoundActivity to bind a different one. The number is read in onResume, so on returning from
 * PhoneBoundActivity, which saves the new number into the same record, the new number is displayed
 * without recreating this screen.
 */
package com.taldatec.changducomic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseActivity;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.titlebar.TitleBarUtils;

public class PhoneSwitchActivity extends BaseActivity implements View.OnClickListener {

	private TextView phoneText;
	private Button switchButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_switch_layout);
		initViews();
	}

	private void initViews() {
		TitleBarUtils.setTitleWithBackAndSearch(this, R.string.user_bind_phone,true,false);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		switchButton = (Button) findViewById(R.id.btn_switch_phone);
		switchButton.setOnClickListener(this);
	}
	
	private void switchPhone(){
		UmengAnalytics.onEvent(this, 10061);
		startActivity(new Intent(this,PhoneBoundActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		UserData userData = DbManager.getInstance().getUser();
		// With no user or an empty phone, the text keeps whatever the layout or an earlier resume
		// set.
		if(userData != null && !TextUtils.isEmpty(userData.getPhone())){
			phoneText.setText(getString(R.string.phone_bound_current, userData.getPhone()));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_switch_phone:
			switchPhone();
			break;
		}
	}

}
