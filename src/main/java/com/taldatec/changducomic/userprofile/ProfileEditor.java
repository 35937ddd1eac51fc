/*
 * Edits the user's avatar, nickname and gender from a host Activity. For the avatar, the picker
 * dialog starts either the gallery or the camera for a result. The host must forward
 * onActivityResult, which crops the image and then uploads the cropped file on a background
 * thread. imagePath carries the current file between these steps and survives recreation through
 * saveState and the constructor Bundle. The nickname and gender dialogs send their change through
 * AppBootstrap and save the returned user in DbManager. The listener hears type 1 for avatar, 2
 * for nickname and 3 for gender.
 */
package com.taldatec.changducomic.userprofile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrovia.commonlib.ui.dialog.CommonDialog;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.StoragePaths;
import com.solrovia.commonlib.utils.StringUtils;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.bridge.changdupay.util.PayImageUtils;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.app.AppBootstrap;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.navigation.BitmapSaver;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes.AccountResult;

import java.io.File;

public class ProfileEditor {
	/**
	 * These codes are sent to updateGender. GENDER_UNKNOWN also marks "nothing chosen" in
	 * showGenderDialog.
	 */
	public static final int GENDER_BOY = 1;
	public static final int GENDER_GIRL = 2;
	public static final int GENDER_UNKNOWN=3;
    /**
     * Used only when saveAvatar gets an Intent carrying bitmap data, which is scaled to 120 by
     * 120.
     */
    public static final int THUMBNAIL_WIDTH = 120;
    public static final int THUMBNAIL_HEIGHT = 120;
    private static final String IMAGE_SUFFIX = ".jpg";
    /**
     * onActivityResult dispatches on these codes, so the host Activity must not use 10, 11 or 12
     * for its own requests.
     */
    private final int REQUEST_PICK = 10;
    private final int REQUEST_CAMERA = 11;
    private final int REQUEST_CROP = 12;
    private Activity activity;
    /**
     * Holds the camera capture target, then the crop output path, and is saved under the
     * "headerUrl" key.
     */
    private String imagePath;
    private ProfileEditListener listener;

    public ProfileEditor(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring the path lets a camera or crop result that arrives after the Activity is
            // recreated still find its file.
            imagePath = savedInstanceState.getString("headerUrl");
        }
        this.activity = activity;
    }

    /**
     * 显示选择头像对话框
     */
    public void showAvatarPicker() {
        final CommonDialog dialog = new CommonDialog.Builder(activity)
                .create();
        View view = LayoutInflater.from(activity).inflate(
                R.layout.user_header_item, null);
        dialog.setView(view);
        RelativeLayout cameraView = (RelativeLayout) view
                .findViewById(R.id.user_header_camaralayout);
        RelativeLayout picView = (RelativeLayout) view
                .findViewById(R.id.user_header_piclayout);
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.onEvent(activity, 10070);
                dialog.dismiss();
                pickFromGallery();
            }
        });
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.onEvent(activity, 10069);
                dialog.dismiss();
                takePhoto();
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing a dialog on a finishing Activity can fail because its window is going away, so
        // the dialog is skipped then.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void showNicknameDialog() {
        // The field is prefilled with the stored nickname, or "" when no user is saved.
        UserData userData = DbManager.getInstance().getUser();
        String oldName = "";
        if (userData != null) {
            oldName = userData.getNickName();
        }
        View view = LayoutInflater.from(activity).inflate(
                R.layout.update_name_item, null);
        CommonDialog.Builder builder = new CommonDialog.Builder(
                activity);
        builder.setTitle(R.string.user_nickname_edit);
        final EditText editText = (EditText) view.findViewById(R.id.edit_name);
        editText.setHint(R.string.user_nickname_tip);
        editText.setText(oldName);
        // The cursor goes to the smaller of the name length and getMaxEms. For example, length 8
        // with maxEms 10 puts it at 8, the end of the text.
        editText.setSelection(oldName.length() > editText.getMaxEms() ? editText.getMaxEms() : oldName.length());
        builder.setView(view);
        builder.setPositiveButton(R.string.common_btn_confirm,
                new DialogInterface.OnClickListener() {
                    String nickname = "";

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UmengAnalytics.onEvent(activity, 10073);
                        if (editText != null) {
                            nickname = editText.getText().toString().trim();
                            // This returns before dismiss(), so nothing is sent and this handler
                            // does not close the dialog.
                            if (StringUtils.isBlank(nickname)) {
                                Toast.makeText(
                                        activity,
                                        activity.getResources().getString(
                                                R.string.user_nickname_null), Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            if (listener != null) {
                                listener.onUploadStart(2);
                            }
                            // Success counts only when the response is non-empty and its first
                            // user is non-null. In any other case the listener gets no further
                            // call after onUploadStart.
                            AppBootstrap.updateNickname(nickname, new ResponseCallback<AccountResult>() {
                                @Override
                                public void onSuccess(AccountResult response) {
                                    if (!ResponseUtils.isResponseEmpty(response)) {
                                        UserData result = response.getResponseObject().get(0);
                                        if (result != null) {
                                            DbManager.getInstance().saveUser(result);
                                            if (listener != null) {
                                                listener.onUploadSuccess(2);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(RequestError error) {
                                    if (listener != null) {
                                        listener.onUploadFailure(2);
                                    }
                                }
                            });


                        }
                        // The dialog closes right after the request is sent, without waiting for
                        // the reply.
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CommonDialog confirmDialog = builder.create();
        if (!activity.isFinishing()) {
            confirmDialog.show();
        }
    }

    public void showGenderDialog() {
        // The one-element array lets the click handlers record the choice for the dismiss
        // listener. It starts at GENDER_UNKNOWN.
        final int[] gender=new int[]{GENDER_UNKNOWN};
        final CommonDialog dialog = new CommonDialog.Builder(activity)
                .create();
        View view = LayoutInflater.from(activity).inflate(
                R.layout.usermanager_data_sex_dialog_item, null);
        dialog.setView(view);
        // The handler is empty. A dismissal without a pick leaves GENDER_UNKNOWN, so onDismiss
        // sends nothing.
        dialog.setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        RelativeLayout boy = (RelativeLayout) view.findViewById(R.id.boy);
        final RelativeLayout girl = (RelativeLayout) view.findViewById(R.id.girl);

        boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored before dismiss(), because dismissing runs the dismiss
                // listener that reads it.
                gender[0] = GENDER_BOY;
                dialog.dismiss();
            }
        });
        girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender[0] = GENDER_GIRL;
                dialog.dismiss();
            }
        });
        // The upload lives in the dismiss listener, so every way of closing the dialog passes
        // through the same check.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (gender[0] != GENDER_UNKNOWN){
                    if (listener != null) {
                        listener.onUploadStart(3);
                    }
                    AppBootstrap.updateGender(gender[0], new ResponseCallback<AccountResult>() {
                        @Override
                        public void onSuccess(AccountResult response) {
                            if (!ResponseUtils.isResponseEmpty(response)) {
                                UserData result = response.getResponseObject().get(0);
                                if (result != null) {
                                    DbManager.getInstance().saveUser(result);
                                    if (listener != null) {
                                        listener.onUploadSuccess(3);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            listener.onUploadFailure(3);
                        }
                    });

                }
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private void pickFromGallery() {
        try {
            // This path is replaced when the gallery result arrives, because onActivityResult
            // builds a fresh crop target.
            imagePath = buildImagePath(System.currentTimeMillis());
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.picture_no_installed),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 拍照
     */
    private void takePhoto() {
        Intent intent;
        try {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this file through EXTRA_OUTPUT. onActivityResult
            // reads it back from imagePath.
            imagePath = buildImagePath(System.currentTimeMillis());
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(imagePath)));
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.camara_no_installed), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The host should call this from onSaveInstanceState, so that the constructor can restore
     * imagePath.
     */
    public void saveState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putString("headerUrl", imagePath);
        }
    }

    /**
     * resultCode is not checked. Cancelled requests are filtered only by a missing Intent or a
     * missing file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK) {
            if (data != null) {
                if (data.getData() == null) {
                    return;
                }
                // A new name is used so the crop writes to its own file rather than over the
                // source. For example, a capture and a result in the same millisecond t still give
                // t and t+1.
                imagePath = buildImagePath(System.currentTimeMillis() + 1);
                cropImage(data.getData(), null, Uri.fromFile(new File(
                        imagePath)));
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (!TextUtils.isEmpty(imagePath)) {
                // The captured file is taken from imagePath before imagePath is overwritten with
                // the crop target, so this order matters.
                File file = new File(imagePath);
                imagePath = buildImagePath(System.currentTimeMillis() + 1);
                // When the camera was cancelled no file exists and nothing is cropped, but
                // imagePath already points at the unused crop target.
                if (file.exists()) {
                    cropImage(Uri.fromFile(file), file, Uri.fromFile(new File(
                            imagePath)));
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            // Here imagePath is the crop output written by cropImage.
            if (!TextUtils.isEmpty(imagePath)) {
                final File file = new File(imagePath);
                if (file != null && file.exists()) {
                    if (listener != null) {
                        listener.onUploadStart(1);
                    }
                    // Decoding and re-saving the bitmap runs off the calling thread. The upload is
                    // started from that thread afterwards.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // With null data, saveAvatar decodes the cropped file and writes it
                            // back to imagePath, which is the same file, before it is uploaded.
                            saveAvatar(null, file);
                            UmengAnalytics.onEvent(activity, 10071);
                            AppBootstrap.uploadAvatar(file, new ResponseCallback<AccountResult>() {
                                @Override
                                public void onSuccess(AccountResult response) {
                                    if (!ResponseUtils.isResponseEmpty(response)) {
                                        UserData result = response.getResponseObject().get(0);
                                        if (result != null) {
                                            DbManager.getInstance().saveUser(
                                                    result);
                                            if (listener != null) {
                                                listener.onUploadSuccess(1);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(RequestError error) {
                                    if (listener != null) {
                                        listener.onUploadFailure(1);
                                    }
                                }
                            });

                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Appends the millisecond value and ".jpg" to StoragePaths.tempDir. For example, now = 42
     * gives tempDir + "42.jpg".
     */
    public static String buildImagePath(long now) {
        String filename = StoragePaths.tempDir + now;

        return filename + IMAGE_SUFFIX;
    }

    private void clearImagePath() {
        imagePath = null;
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 200 by 200 and written to output. Because
     * return-data is false, no bitmap comes back in the result, and the REQUEST_CROP branch reads
     * the file instead. If no activity handles the action, the exception is swallowed and no
     * result arrives.
     */
    public void cropImage(Uri uri, File uriFile, Uri output) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("output", output);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) { }
    }

    /**
     * With null data, the bitmap decoded from file is written to imagePath. Otherwise the "data"
     * bitmap from the extras is scaled to the thumbnail size and written there. Nothing is written
     * when decoding yields null or the extras are empty.
     */
    private void saveAvatar(Intent data, File file) {
        if (data == null) {
            Bitmap bitmap = BitmapSaver.decodeBitmap(activity, Uri.fromFile(file));
            if (bitmap != null) {
	            	PayImageUtils.saveBitmap(bitmap,imagePath, null);
            }
        } else {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                if (photo != null) {
	                	PayImageUtils.saveBitmap(Bitmap.createScaledBitmap(photo, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, true), imagePath, null);
                }
            }
        }
       
    }

    public void setListener(ProfileEditListener listener) {
        this.listener = listener;
    }

    /**
     * onUploadStart comes before each request. onUploadSuccess comes only after the returned user
     * has been saved to DbManager.
     */
    public interface ProfileEditListener {
        public void onUploadStart(int type);

        public void onUploadSuccess(int type);

        public void onUploadFailure(int type);
    }

}
