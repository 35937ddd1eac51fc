/*
 * Account screen that shows the stored user's avatar, account, nickname, sex and bound phone, and
 * sends each row tap to an editor or another screen. The values are reread from DbManager on every
 * onResume, so changes made on other screens appear when the user comes back. Avatar, nickname and
 * gender edits go through a ProfileEditor presenter, which reports back through the
 * ProfileEditListener callbacks. While an upload runs the loading view shows, and on success only
 * the changed field is redrawn. The presenter also receives activity results and writes into the
 * saved instance bundle.
 */
package com.taldatec.changducomic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.CircleTextImageView;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.StringUtils;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.changducomic.userprofile.ProfileEditor;

/**
 * Description: Activity for user information.
 */
public class UserInforActivity extends BaseActivity implements View.OnClickListener, ProfileEditor.ProfileEditListener {

    /**
     * Rows that take taps; their ids select the branch in onClick.
     */
    private RelativeLayout headLayout, accountLayout, nicknameLayout,
            sexLayout, phoneLayout, passwordLayout, payRecordLayout;
    private CircleTextImageView headImage;
    private TextView accountText, nicknameText, sexText, phoneText;
    private Button switchUserButton;

    private LoadingView loadingView;
    /**
     * Gets the saved instance bundle in onCreate and writes into the outgoing one in
     * onSaveInstanceState.
     */
    private ProfileEditor presenter;
    /**
     * Last user read from DbManager; onClick uses its phone to choose the phone screen.
     */
    private UserData currentUser;
    private final int defaultState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_information_main);

        // The presenter is built before the views so that bindListeners can register this activity
        // as its listener.
        presenter = new ProfileEditor(this, savedInstanceState);

        initViews();

        bindListeners();
    }

    private void initViews() {
        loadingView = new LoadingView(this);
        TitleBarUtils.setTitleWithBackAndSearch(this, R.string.user_account, true, false);

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        headImage = (CircleTextImageView) findViewById(R.id.iv_header);
        accountLayout = (RelativeLayout) findViewById(R.id.rl_account);
        accountText = (TextView) findViewById(R.id.tv_account_number);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        sexText = (TextView) findViewById(R.id.tv_sex);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_bind_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_passward);
        switchUserButton = (Button) findViewById(R.id.btn_switch_user);
        payRecordLayout = (RelativeLayout) findViewById(R.id.rl_payrecord);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    private void bindListeners() {
        headLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        switchUserButton.setOnClickListener(this);
        payRecordLayout.setOnClickListener(this);
        // Registers this activity for the upload start, success and failure callbacks.
        presenter.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * A null user leaves every field as it was. The avatar and phone are set only when non-empty,
     * so an empty value keeps the current image or phone text; the nickname, account and sex are
     * always set.
     */
    private void refreshUserInfo() {
        currentUser = DbManager.getInstance().getUser();
        if (currentUser != null) {
            if (!TextUtils.isEmpty(currentUser.getUserHeadImg())) {
                ImageLoader.getInstance().displayImage(this, headImage, currentUser.getUserHeadImg(), R.drawable.default_header);
            }
            nicknameText.setText(StringUtils.emptyIfBlank(currentUser.getNickName()));
            accountText.setText(StringUtils.emptyIfBlank(currentUser.getAccount()));
            if (!TextUtils.isEmpty(currentUser.getPhone())) {
                phoneText.setText(StringUtils.emptyIfBlank(currentUser.getPhone()));
            }

            String sex = getResources().getString(R.string.sex_unknow);
            // Sex code: 1, 2 and 3 pick sex_male, sex_femal and sex_secret; any other value, such
            // as 0, keeps sex_unknow.
            if (currentUser.getSex() == 1) {
                sex = getResources().getString(R.string.sex_male);
            } else if (currentUser.getSex() == 2) {
                sex = getResources().getString(R.string.sex_femal);
            } else if (currentUser.getSex() == 3) {
                sex = getResources().getString(R.string.sex_secret);
            }
            sexText.setText(sex);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row is matched by view id; the sex row is the only listed row that logs no
        // analytics event.
        switch (v.getId()) {
            case R.id.rl_head:
                UmengAnalytics.onEvent(this, 10068);
                presenter.showAvatarPicker();
                break;
            case R.id.rl_nickname:
                UmengAnalytics.onEvent(this, 10072);
                presenter.showNicknameDialog();
                break;
            case R.id.rl_sex:
                presenter.showGenderDialog();
                break;
            case R.id.rl_bind_phone:
                Intent intent;
                // With a phone already on record the user goes to PhoneSwitchActivity, otherwise
                // to PhoneBoundActivity; a null user counts as having no phone.
                if (currentUser != null && !TextUtils.isEmpty(currentUser.getPhone())) {
                    intent = new Intent(UserInforActivity.this, PhoneSwitchActivity.class);
                } else {
                    intent = new Intent(UserInforActivity.this, PhoneBoundActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.rl_passward:
                UmengAnalytics.onEvent(this, 10054);
                Intent setPwd = new Intent(this, SetPasswardActivity.class);
                startActivity(setPwd);
                break;
            case R.id.rl_payrecord:
                UmengAnalytics.onEvent(this, 10074);
                startActivity(new Intent(this, PayRecordsActivity.class));
                break;
            case R.id.btn_switch_user:
                UmengAnalytics.onEvent(this, 10059);
                // Opens LoginActivity on top of this screen; this activity is not finished here.
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to the presenter after the base class has seen it.
        if (presenter != null) presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUploadStart(int type) {
        // Every type shows the same loading state; type only matters in onUploadSuccess.
        loadingView.setState(LoadingView.STATE_LOADING);
    }

    @Override
    public void onUploadSuccess(int type) {
        // Ends the loading state first, then rereads the stored user and redraws only the field
        // named by type. If no user is stored, no field changes.
        loadingView.setState(LoadingView.STATE_LOADED);
        if (DbManager.getInstance().getUser() != null) {
            currentUser = DbManager.getInstance().getUser();
            // 1: avatar, 2: nickname, 3: gender
            switch (type) {
                case 1:
                    // An empty value leaves the current avatar or nickname in place.
                    if (!TextUtils.isEmpty(currentUser.getUserHeadImg())) {
                        ImageLoader.getInstance().displayImage(this, headImage, currentUser.getUserHeadImg(), R.drawable.default_header);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(currentUser.getNickName())) {
                        nicknameText.setText(StringUtils.emptyIfBlank(currentUser.getNickName()));
                    }
                    break;
                case 3:
                    String sex = getResources().getString(R.string.sex_unknow);
                    if (currentUser.getSex() == 1) {
                        sex = getResources().getString(R.string.sex_male);
                    } else if (currentUser.getSex() == 2) {
                        sex = getResources().getString(R.string.sex_femal);
                    } else if (currentUser.getSex() == 3) {
                        sex = getResources().getString(R.string.sex_secret);
                    }
                    sexText.setText(sex);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onUploadFailure(int type) {
        // A failure only ends the loading state; the shown values stay as they were.
        loadingView.setState(LoadingView.STATE_LOADED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the bundle before the base class saves it.
        if(this.presenter != null) this.presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

}
