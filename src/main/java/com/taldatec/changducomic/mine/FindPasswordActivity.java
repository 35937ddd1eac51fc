/*
 * Drives the forgot-password screen: the user enters a phone number, requests a verification code,
 * then submits the code with a new password to reset it. Taps reach onClick, which routes to
 * requestVerifyCode or to submitForm; submitForm checks the form and then calls resetPassword.
 * Both requests show the shared loading dialog and make their button unclickable until the
 * callback arrives. A countdown on the send-code text starts only after a code is sent. The screen
 * closes with RESULT_PASSWORD_CHANGED after a successful reset, or on a login-success LoginEvent
 * from the EventBus.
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
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.utils.StoragePaths;
import com.solrovia.commonlib.widget.LoadingDialog;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.mine.request.ResetPasswordRequest;
import com.taldatec.changducomic.mine.request.SendCodeRequest;
import com.taldatec.changducomic.navigation.PhoneUtils;
import com.taldatec.changducomic.response.SendCodeResult;
import com.taldatec.changducomic.response.ResponseTypes.ResetPasswordResult;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.error.RequestError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：找回密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code set by finishWithResult, so a caller that used startActivityForResult receives
     * 10 in onActivityResult after a successful reset.
     */
    public static final int RESULT_PASSWORD_CHANGED = 10;

    private ImageView phoneIcon;
    private EditText phoneInput;
    private TextView hintView;
    /**
     * Serves as the tap target for requesting a code and as the label the countdown timer rewrites
     * on each tick.
     */
    private TextView sendCodeView;
    private ImageView codeIcon;
    private EditText codeInput;

    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button sureButton;

    private LoadingDialog loadingDialog;
    /**
     * Built in initCodeTimer and started only after a code request succeeds; cancelled in
     * onDestroy.
     */
    private TextCountDownTimer codeTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Registration is paired with the unregister in onDestroy; without it onLoginSuccess would
        // never be called.
        EventBus.getDefault().register(this);
        initViews();
        bindListeners();
        // Must run after initViews, because the timer is built around sendCodeView and would
        // otherwise receive null.
        initCodeTimer();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        TitleBarUtils.setTitleWithBackAndSearch(this, R.string.find_password_title, true, false);

        phoneIcon = (ImageView) findViewById(R.id.iv_input_phone);
        phoneInput = (EditText) findViewById(R.id.edit_input_phone);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);

        codeIcon = (ImageView) findViewById(R.id.iv_code_icon);
        codeInput = (EditText) findViewById(R.id.edit_code);
        hintView = (TextView) findViewById(R.id.tv_hint);

        sureButton = (Button) findViewById(R.id.btn_sure);
        passwordInput = (EditText) findViewById(R.id.edit_passward);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_confirm_passward);
    }

    private void bindListeners() {
        sendCodeView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // The focus listeners react only when a field gains focus, and then swap both icons so
        // that only the focused field's icon is highlighted.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneIcon.setImageResource(R.drawable.bound_phone_focus);
                    codeIcon.setImageResource(R.drawable.bound_phone_verifycode_unfocus);
                }
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneIcon.setImageResource(R.drawable.bound_phone_unfocus);
                    codeIcon.setImageResource(R.drawable.bound_phone_verifycode_focus);
                }
            }
        });

        // Called after the listeners are attached, so gaining focus here runs the phone listener
        // and sets the starting icon state.
        phoneInput.requestFocus();
    }

    private void initCodeTimer() {
        // The timer runs for 180 intervals of StoragePaths.secondMillis and ticks once per
        // interval, writing into sendCodeView.
        codeTimer = new TextCountDownTimer(
                180L * StoragePaths.secondMillis,
                StoragePaths.secondMillis, sendCodeView);
        codeTimer.setText(getString(R.string.verifycode_request));

        codeTimer.setListener(new TextCountDownTimer.TickListener() {

            @Override
            public void onTick(TextView counter, long millisUntilFinished) {
                // Each tick replaces the label with the remaining time as formatted by
                // PhoneUtils.formatDuration.
                counter.setText(PhoneUtils.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish(TextView counter) {
                // When the countdown ends, the label asks to resend and the "code sent" hint is
                // hidden again.
                counter.setText(getString(R.string.verifycode_reset));
                showHint(false, "");
            }
        });
    }

    private void requestVerifyCode(String phone) {
        loadingDialog.showLoading();
        UmengAnalytics.onEvent(FindPasswordActivity.this, 10057);
        // Makes the send text unclickable while the request is pending, so repeated taps cannot
        // send several requests; both callbacks make it clickable again.
        sendCodeView.setClickable(false);
        SendCodeRequest request = new SendCodeRequest(phone);
        request.execute(new ResponseCallback<SendCodeResult>() {
            @Override
            public void onSuccess(SendCodeResult response) {
                if (loadingDialog != null) {
                    loadingDialog.hideLoading();
                }

                sendCodeView.setClickable(true);
                // The countdown starts only after the server accepts the request; on error the
                // label is left unchanged.
                codeTimer.start();
                showHint(true, getString(R.string.verifycode_send_hint));
            }

            @Override
            public void onError(RequestError errorInfo) {
                if (loadingDialog != null) {
                    loadingDialog.hideLoading();
                }
                sendCodeView.setClickable(true);
                // Error display is passed to the shared BaseActivity handler.
                handleRequestError(FindPasswordActivity.this, errorInfo);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone, code not empty, password
     * not empty, length, match with the confirmation, then format. Only when all pass is
     * resetPassword called.
     */
    private void submitForm() {
        String phone = phoneInput.getText().toString();
        // If the phone check fails, nothing else is checked and no request is sent.
        if (PhoneUtils.checkPhoneNumber(this, phone)) {
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, R.string.verifycode_is_null, Toast.LENGTH_SHORT).show();
                return;
            }

            String password = passwordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.new_pwd_empty, Toast.LENGTH_SHORT).show();
                passwordInput.requestFocus();

            } else if (password.length() < 6) {
                Toast.makeText(this, R.string.pwd_min_lengh, Toast.LENGTH_SHORT).show();
                passwordInput.requestFocus();

            } else if (password.length() > 12) {
                Toast.makeText(this, R.string.pwd_max_lengh, Toast.LENGTH_SHORT).show();
                passwordInput.requestFocus();

            } else if (!password.equals(confirmPassword)) {
                Toast.makeText(this, R.string.pwd_no_match, Toast.LENGTH_SHORT).show();
                confirmPasswordInput.requestFocus();

            } else if (!PhoneUtils.isValidUsername(password)) {
                Toast.makeText(FindPasswordActivity.this, R.string.pwd_no_format,
                        Toast.LENGTH_SHORT).show();
                passwordInput.requestFocus();

            } else {
                resetPassword(phone, code, password);
            }
        }
    }

    /**
     * Sends the phone, the code and the new password in one request; on success it shows a message
     * and closes the screen with a result.
     */
    private void resetPassword(String phone, String code, final String password) {
        UmengAnalytics.onEvent(FindPasswordActivity.this, 10058);

        loadingDialog.showLoading();

        // Blocks a second submit while this request is in flight; both callbacks restore it.
        sureButton.setClickable(false);

        ResetPasswordRequest request = new ResetPasswordRequest(phone, code, password);
        request.execute(new ResponseCallback<ResetPasswordResult>() {
            @Override
            public void onSuccess(ResetPasswordResult response) {
                // A non-empty description from the server takes the place of the local success
                // string.
                if (response != null && !TextUtils.isEmpty(response.getDescription())) {
                    Toast.makeText(FindPasswordActivity.this, response.getDescription(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FindPasswordActivity.this, R.string.update_pwd_success, Toast.LENGTH_SHORT).show();
                }

                sureButton.setClickable(true);

                if (loadingDialog != null) {
                    loadingDialog.hideLoading();
                }

                finishWithResult();
            }

            @Override
            public void onError(RequestError errorInfo) {
                sureButton.setClickable(true);

                if (loadingDialog != null) {
                    loadingDialog.hideLoading();
                }

                handleRequestError(FindPasswordActivity.this, errorInfo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                String phone = phoneInput.getText().toString();
                if (PhoneUtils.checkPhoneNumber(this, phone)) {
                    UserData user = DbManager.getInstance().getUser();
                    // The send is refused only when a stored user exists and has an empty phone;
                    // when no user is stored, the code request goes ahead.
                    if (user != null && TextUtils.isEmpty(user.getPhone())) {
                        Toast.makeText(this, R.string.no_bind_phone, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    requestVerifyCode(phone);
                }
                break;
            case R.id.btn_sure:
                submitForm();
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hint's layout space, so the fields around it do not
     * move when it toggles.
     */
    private void showHint(boolean show, String text) {
        if (show) {
            hintView.setVisibility(View.VISIBLE);

        } else {
            hintView.setVisibility(View.INVISIBLE);
        }

        hintView.setText(text);
    }


    /**
     * Closes this screen when any part of the app posts a login event, for example the
     * LoginEvent(0) posted by LoginActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        // type 0: login succeeded
        if (event != null && event.getType() == 0) {
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (codeTimer != null) {
            // Cancelling stops the ticks from writing into the view of an activity that is already
            // destroyed.
            codeTimer.cancel();
        }
    }


    public void finishWithResult() {
        // Sets the result before finish() so the caller can read RESULT_PASSWORD_CHANGED.
        setResult(RESULT_PASSWORD_CHANGED, new Intent());
        finish();
    }
}
