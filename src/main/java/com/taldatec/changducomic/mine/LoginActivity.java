/*
 * Runs the account and password login screen: it checks that both fields are filled, sends the
 * login request, saves the returned user and announces the login on the EventBus before closing.
 * The forgot-password link opens FindPasswordActivity. Because this screen is itself registered on
 * the EventBus, a login made on another screen also closes it through onLoginSuccess.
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
import com.solrovia.commonlib.widget.LoadingDialog;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.mine.request.LoginRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes.LoginResult;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.error.RequestError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView accountIcon;
    private EditText accountInput;
    private ImageView passwordIcon;
    private EditText passwordInput;
    private TextView forgetPasswordView;
    private Button loginButton;

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Paired with the unregister in onDestroy, so the subscriber is removed when the screen
        // goes away.
        EventBus.getDefault().register(this);
        initViews();
        bindListeners();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        TitleBarUtils.setTitleWithBackAndSearch(this, R.string.swich_user, true, false);
        accountIcon = (ImageView) findViewById(R.id.iv_input_user);
        accountInput = (EditText) findViewById(R.id.edit_input_user);
        passwordIcon = (ImageView) findViewById(R.id.iv_input_pwd);
        passwordInput = (EditText) findViewById(R.id.edit_input_pwd);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        loginButton = (Button) findViewById(R.id.btn_login);
    }

    /**
     * The focus listeners change the icons only when a field gains focus, highlighting that field
     * and dimming the other.
     */
    private void bindListeners() {
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountIcon.setImageResource(R.drawable.account_sel);
                    passwordIcon.setImageResource(R.drawable.password_sel_unfocus);
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountIcon.setImageResource(R.drawable.account_sel_unfocus);
                    passwordIcon.setImageResource(R.drawable.password_sel);
                }
            }
        });

        forgetPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Requested after the listeners are attached, so the account field's highlighted icon is
        // set at start.
        accountInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_password:
                openFindPassword();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void openFindPassword() {
        // Opened with startActivity, so no result code from that screen is read here.
        startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
    }

    /**
     * An empty account is reported before an empty password, and focus moves to the first empty
     * field; only when both are filled is the request sent.
     */
    public void login() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.user_name_is_null, Toast.LENGTH_SHORT).show();
            accountInput.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.user_password_is_null, Toast.LENGTH_SHORT).show();
            passwordInput.requestFocus();
        } else {
            UmengAnalytics.onEvent(LoginActivity.this, 10060);
            loadingDialog.showLoading();

            LoginRequest request = new LoginRequest(account, password);
            request.execute(new ResponseCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    // The user is saved and the event is posted only for a non-empty response; the
                    // success toast and finish() below run in either case.
                    if (!ResponseUtils.isResponseEmpty(result)) {
                        // The first element of the response is taken as the logged-in user and
                        // stored through DbManager.
                        UserData userData = result.getResponseObject().get(0);
                        DbManager.getInstance().saveUser(userData);
                        // Tells the screens waiting for a login (and the pay account) about it.
                        EventBus.getDefault().post(new LoginEvent(0));
                    }

                    if (loadingDialog != null) {
                        loadingDialog.hideLoading();
                    }

                    // A non-empty server description takes the place of the local success string.
                    if (result != null && !TextUtils.isEmpty(result.getDescription())) {
                        Toast.makeText(LoginActivity.this, result.getDescription(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }

                @Override
                public void onError(RequestError errorInfo) {
                    if (loadingDialog != null) {
                        loadingDialog.hideLoading();
                    }
                    handleRequestError(LoginActivity.this, errorInfo);
                }
            });
        }
    }

    /**
     * Closes the screen on a login event; this also runs for the event this screen posts itself.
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
    }
}
