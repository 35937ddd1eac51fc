/*
 * Binds a phone number to the logged-in account in two steps: a click on the send-code text
 * validates the typed number, records it in phoneNumber and requests a verification code, and a
 * click on the confirm button submits the account with the entered code. Both clicks first read
 * the local user record, and open LoginActivity instead when there is no user or its account is
 * empty. A successful code request starts a countdown that rewrites the send-code text on each
 * tick. A successful bind writes phoneNumber into the stored user, shows a toast and closes the
 * screen.
 */
package com.taldatec.changducomic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.StoragePaths;
import com.solrovia.commonlib.widget.LoadingDialog;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.mine.request.BindPhoneRequest;
import com.taldatec.changducomic.mine.request.SendVerifyCodeRequest;
import com.taldatec.changducomic.navigation.PhoneUtils;
import com.taldatec.changducomic.response.ResponseTypes.VerifyCodeResult;
import com.taldatec.changducomic.response.ResponseTypes.BindPhoneResult;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

public class PhoneBoundActivity extends BaseActivity implements View.OnClickListener{

	private EditText phoneInput,codeInput;
	private TextView sendCodeView,hintView;
	private Button sureButton;
	private ImageView phoneIcon,codeIcon;
	/**
	 * Started after each successful code request and renders the remaining time into sendCodeView;
	 * onDestroy cancels it so it stops ticking once the screen is gone.
	 */
	private TextCountDownTimer countDownTimer;
	private LoadingDialog loadingDialog;
	/**
	 * Number that last passed validation on a send-code click. It is set before the request runs,
	 * and it is this value, not the current input text, that a successful bind saves locally.
	 */
	private String phoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bound);

		UmengAnalytics.onEvent(this, 10050);
		initViews();
		bindListeners();
		initCountDown();
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		TitleBarUtils.setTitleWithBackAndSearch(this, R.string.user_bind_phone,true,false);
		phoneIcon = (ImageView) this.findViewById(R.id.iv_input_phone);
		phoneInput = (EditText) this.findViewById(R.id.edit_input_phone);
		sendCodeView = (TextView) this.findViewById(R.id.tv_send_code);
		codeIcon = (ImageView) this.findViewById(R.id.iv_code_icon);
		codeInput = (EditText) this.findViewById(R.id.edit_code);
		hintView = (TextView) this.findViewById(R.id.tv_hint);
		sureButton = (Button) this.findViewById(R.id.btn_sure);
	}

	private void bindListeners() {
		sendCodeView.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		
		// Only the field that gains focus acts; when focus moves from one field to the other, the
		// receiving field's listener sets both icons, so losing focus needs no handling.
		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					phoneIcon.setImageResource(R.drawable.bound_phone_focus);
					codeIcon.setImageResource(R.drawable.bound_phone_verifycode_unfocus);
				}
			}
		});
		
		codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					phoneIcon.setImageResource(R.drawable.bound_phone_unfocus);
					codeIcon.setImageResource(R.drawable.bound_phone_verifycode_focus);
				}
			}
		});
		phoneInput.requestFocus();
	}

	private void initCountDown() {
		// Runs for 180 ticks of StoragePaths.secondMillis, ticking once per
		// StoragePaths.secondMillis, with sendCodeView as the text it drives.
		countDownTimer=new TextCountDownTimer(
				180L * StoragePaths.secondMillis, StoragePaths.secondMillis,
				sendCodeView);
		countDownTimer.setText(getString(R.string.verifycode_request));
		countDownTimer.setListener(new TextCountDownTimer.TickListener() {
			@Override
			public void onFinish(TextView view) {
				// When the countdown ends, the text offers a resend and the sent-code hint is
				// hidden again.
				view.setText(getString(R.string.verifycode_reset));
				showHint(false, "");
			}
			
			@Override
			public void onTick(TextView view, long millisUntilFinished) {
				view.setText(PhoneUtils.formatDuration(millisUntilFinished));
			}
		});
	}

	private void sendVerifyCode(final String account,String phone) {
		loadingDialog.showLoading();
		UmengAnalytics.onEvent(this, 10051);
		// Blocks repeat taps while the request is pending; both callbacks make the view clickable
		// again.
		sendCodeView.setClickable(false);
		SendVerifyCodeRequest request = new SendVerifyCodeRequest(account, phone);
		request.execute(new ResponseCallback<VerifyCodeResult>() {

			@Override
			public void onSuccess(VerifyCodeResult response) {
				if(loadingDialog != null){
					loadingDialog.hideLoading();
				}
				
				sendCodeView.setClickable(true);
				// The countdown starts only after the server accepts the request, so a failed
				// request leaves the send-code text as it was.
				countDownTimer.start();
				showHint(true, getString(R.string.verifycode_send_hint));
			}

			@Override
			public void onFail(RequestError error) {
				if(loadingDialog != null){
					loadingDialog.hideLoading();
				}
				sendCodeView.setClickable(true);
				showError(PhoneBoundActivity.this, error);
			}
		});
		
		
	}
	
	private void bindPhone(String account,String code){
		UmengAnalytics.onEvent(this, 10052);
		loadingDialog.showLoading();
		// Blocks repeat submits while the bind is pending; both callbacks make the button
		// clickable again.
		sureButton.setClickable(false);
		BindPhoneRequest request=new BindPhoneRequest(account, code);
		request.execute(new ResponseCallback<BindPhoneResult>() {

			@Override
			public void onSuccess(BindPhoneResult response) {
				UmengAnalytics.onEvent(PhoneBoundActivity.this, 10053);
				if(loadingDialog != null){
					loadingDialog.hideLoading();
				}
				sureButton.setClickable(true);
				
				// Updates the cached user so that screens reading DbManager, such as
				// PhoneSwitchActivity when it resumes, show the new number. With no cached user
				// nothing is saved, but the screen still closes.
				UserData userData = DbManager.getInstance().getUser();
				if(userData != null){
					userData.setPhone(phoneNumber);
					DbManager.getInstance().saveUser(userData);
				}
				
				// A description from the server takes precedence over the built-in success text.
				if(response != null && !TextUtils.isEmpty(response.getDescription())){
					Toast.makeText(PhoneBoundActivity.this, response.getDescription(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(PhoneBoundActivity.this, R.string.bind_phone_success, Toast.LENGTH_SHORT).show();
				}
				PhoneBoundActivity.this.finish();
			}

			@Override
			public void onFail(RequestError error) {
				if(loadingDialog != null){
					loadingDialog.hideLoading();
				}
				sureButton.setClickable(true);
				showError(PhoneBoundActivity.this, error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_code:
			UserData userData = DbManager.getInstance().getUser();
			// Without a stored user or account there is nothing to bind to, so the user is sent to
			// log in and no request is made.
			if(userData == null || TextUtils.isEmpty(userData.getAccount())){
				startActivity(new Intent(this,LoginActivity.class));
				break;
			}
				
			String phone = phoneInput.getText().toString();
			// Only a number that passes PhoneUtils.checkPhoneNumber is recorded and sent;
			// otherwise this click does nothing more.
			if(PhoneUtils.checkPhoneNumber(this, phone)){
				phoneNumber = phone;
				sendVerifyCode(userData.getAccount(),phoneNumber);
			}
			break;
		case R.id.btn_sure:
			userData = DbManager.getInstance().getUser();
			if(userData == null || TextUtils.isEmpty(userData.getAccount())){
				startActivity(new Intent(this,LoginActivity.class));
				break;
			}
			
			String input = phoneInput.getText().toString();
			// The typed number is checked again, yet only the account and the code go into
			// BindPhoneRequest; the number saved later is phoneNumber from the send step.
			if(PhoneUtils.checkPhoneNumber(this, input)){
				String code = codeInput.getText().toString();
				// An empty code stops here with a toast; any other code is left to the server to
				// judge.
				if(TextUtils.isEmpty(code)){
					Toast.makeText(this, R.string.verifycode_is_null, Toast.LENGTH_SHORT).show();
					break;
				}
				bindPhone(userData.getAccount(),code);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides with INVISIBLE rather than GONE, so the hint keeps its space and the layout does not
	 * shift when it appears.
	 */
	private void showHint(boolean show,String text){
		if(show){
			hintView.setVisibility(View.VISIBLE);
		}else{
			hintView.setVisibility(View.INVISIBLE);
		}
		hintView.setText(text);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null)
			countDownTimer.cancel();
	}
}
