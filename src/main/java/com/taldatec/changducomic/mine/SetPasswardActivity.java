/*
 * Changes the logged-in user's password: the form is checked locally, then UpdatePasswordRequest
 * is sent, and the screen closes on success. For accounts flagged as automatic, the old-password
 * field is hidden and an empty old password is submitted. After any successful change the stored
 * user is marked non-automatic, so the field shows next time. The screen also closes when the
 * forgot-password screen returns data under request code 10, or when a LoginEvent of type 0
 * arrives over EventBus, which is registered in onCreate and unregistered in onDestroy.
 */
package com.taldatec.changducomic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.utils.KeyboardUtils;
import com.solrovia.commonlib.widget.LoadingDialog;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.mine.request.UpdatePasswordRequest;
import com.taldatec.changducomic.navigation.PhoneUtils;
import com.taldatec.changducomic.response.ResponseTypes.UpdatePasswordResult;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重置密码
 */
public class SetPasswardActivity extends BaseActivity implements View.OnClickListener{

	private EditText oldPasswordInput,newPasswordInput,confirmPasswordInput;
	private TextView accountText,forgetPasswordView,oldPasswordLine;
	private Button sureButton;

	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_passward);
		// Stays registered for the whole life of the screen so that a login elsewhere can close it
		// through onLoginSuccess; paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		initViews();
		bindListeners();
		// Must run after initViews, which assigns accountText, oldPasswordInput and
		// oldPasswordLine.
		showAccountInfo();
	}

	private void initViews() {
		TitleBarUtils.setTitleWithBackAndSearch(this, R.string.user_reset_pwd,true,false);
		loadingDialog = new LoadingDialog(this);
		accountText = (TextView) findViewById(R.id.tv_current_account);
		oldPasswordInput = (EditText) findViewById(R.id.edit_old_passward);
		newPasswordInput = (EditText) findViewById(R.id.edit_passward);
		confirmPasswordInput = (EditText) findViewById(R.id.edit_confirm_passward);
		forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
		sureButton = (Button) findViewById(R.id.btn_sure);
		oldPasswordLine = (TextView) findViewById(R.id.edit_old_passward_line);
	}


	private void bindListeners() {
		forgetPasswordView.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	/**
	 * 显示当前用户的账号信息
	 */
	private void showAccountInfo(){
		UserData user = DbManager.getInstance().getUser();
		if(user != null){
			if(!TextUtils.isEmpty(user.getAccount())){
				String hint = getResources().getString(R.string.current_account);
				// The current_account string is used as a format that receives the account through
				// String.format.
				accountText.setText(String.format(hint, user.getAccount()));
			}
			
			if(user.getIsAutoAccount()){
				//自动账号不能输入老密码
				oldPasswordInput.setVisibility(View.GONE);
				oldPasswordLine.setVisibility(View.GONE);
			}else{
				oldPasswordInput.setVisibility(View.VISIBLE);
				oldPasswordLine.setVisibility(View.VISIBLE);
			}
		}
	}

	private void submitPasswordChange(){
		KeyboardUtils.hideSoftInput(newPasswordInput);

		String oldPassword = "";
		// The field's visibility doubles as the flag for whether an old password is needed, so for
		// automatic accounts oldPassword stays empty and that empty string is what the request
		// carries.
		if(oldPasswordInput.getVisibility() == View.VISIBLE){
			oldPassword = oldPasswordInput.getText().toString();
			if(TextUtils.isEmpty(oldPassword)){
				Toast.makeText(this, R.string.reset_hint_old_pwd, Toast.LENGTH_SHORT).show();
				oldPasswordInput.requestFocus();
				return;
			}
		}
	
		String newPassword = newPasswordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();
		// Checks run in order and only the first failing one shows its toast. For example, a new
		// password "abcdefg" with confirm "abcdefh" passes the length bounds at 7 characters and
		// stops at the mismatch.
		if(TextUtils.isEmpty(newPassword)){
			Toast.makeText(this, R.string.new_pwd_empty, Toast.LENGTH_SHORT).show();
			newPasswordInput.requestFocus();
		}else if(newPassword.length() < 6){
			Toast.makeText(this, R.string.pwd_min_lengh, Toast.LENGTH_SHORT).show();
			newPasswordInput.requestFocus();
		}else if(newPassword.length() > 12){
			Toast.makeText(this, R.string.pwd_max_lengh, Toast.LENGTH_SHORT).show();
			newPasswordInput.requestFocus();
		}else if(!newPassword.equals(confirmPassword)){
			Toast.makeText(this, R.string.pwd_no_match, Toast.LENGTH_SHORT).show();
			newPasswordInput.requestFocus();
		}else if(!PhoneUtils.isValidUsername(newPassword)){
			Toast.makeText(this, R.string.pwd_no_format, Toast.LENGTH_SHORT).show();
			newPasswordInput.requestFocus();
		}else{
			showLoadingAndUpdate(newPassword,oldPassword);
		}
	}

	private void showLoadingAndUpdate(String newPassword,String oldPassword){
		loadingDialog.showLoading();
		updatePassword(newPassword,oldPassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			UmengAnalytics.onEvent(this, 10055);
			submitPasswordChange();
			break;
		case R.id.tv_forget_password:
			UmengAnalytics.onEvent(this, 10056);
			// Request code 10 is the only code onActivityResult acts on.
			startActivityForResult(new Intent(this,FindPasswordActivity.class),10);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked: any non-null data returned under code 10 closes this
		// screen.
		if(requestCode == 10){
			finishIfResultOk(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginSuccess(LoginEvent event) {
		// Only login events of type 0 close the screen; other types and a null event are ignored.
		if(event != null && event.getType() == 0){
			SetPasswardActivity.this.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Hides the dialog in case the screen is destroyed while a request still has it showing.
		if(loadingDialog != null){
			loadingDialog.hideLoading();
		}
	}

	private void finishIfResultOk(Intent data){
		if(data != null){
			SetPasswardActivity.this.finish();
		}
	}

	private void updatePassword(final String newPassword,String oldPassword){
		UpdatePasswordRequest request=new UpdatePasswordRequest(newPassword, oldPassword);
		request.execute(new ResponseCallback<UpdatePasswordResult>() {

			@Override
			public void onSuccess(UpdatePasswordResult response) {
				if(loadingDialog != null){
					loadingDialog.hideLoading();
				}

				if(response != null && !TextUtils.isEmpty(response.getDescription())){
					Toast.makeText(SetPasswardActivity.this, response.getDescription(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SetPasswardActivity.this, R.string.update_pwd_success, Toast.LENGTH_SHORT).show();
				}
				
				UserData userData = DbManager.getInstance().getUser();
				if(userData != null){
					// A password now exists, so the account is no longer treated as automatic and
					// the old-password field shows on the next visit.
					userData.setIsAutoAccount(false);
					DbManager.getInstance().saveUser(userData);
				}
				
				SetPasswardActivity.this.finish();
			}

			@Override
			public void onFail(RequestError error) {
				if(loadingDialog != null){
					loadingDialog.hideLoading();
				}
				// On failure the form keeps what was typed so the user can submit again; showError
				// comes from BaseActivity.
				showError(SetPasswardActivity.this, error);
			}
		});
	}
}
