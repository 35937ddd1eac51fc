/*
 * Reports listening on live radio to the Ximalaya open SDK. reportPlayRecord reads the current
 * VoicePlayer item and looks up a stored SettingRecord under that item's key. It then posts the
 * radio id and the recorded value through CommonRequest; the response or error message is only
 * logged.
 */
package com.taldatec.changducomic.ximalaya;

import android.content.Context;

import com.solrovia.commonlib.utils.Logger;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.SettingRecord;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.util.HashMap;
import java.util.Map;

public class PlayStatReporter {

    private static PlayStatReporter instance = null;

    private Context context;

    /**
     * Lazily creates one shared reporter with double-checked locking; the context given on the
     * first call is kept and later arguments are ignored.
     */
    public static PlayStatReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayStatReporter.class) {
                if (instance == null) {
                    instance = new PlayStatReporter(context);
                }
            }
        }
        return instance;
    }

    private PlayStatReporter(Context context) {
        this.context = context;
    }

    public void reportPlayRecord() {
        VoiceInfo info = VoicePlayer.getInstance().getCurrentInfo();
        // 仅上报直播电台
        if (info != null && info.getPlayType() == 1) {
            Map<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("radio_id", info.getBookId());
            String key = VoicePlayer.getInstance().getInfoKey(info);
            SettingRecord record = DbManager.getInstance().getSetting(key);
            // Without a stored record the request carries only radio_id; with one, duration and
            // played_secs both get the same record value, so a value of 120 sends 120 for each.
            if (record != null) {
                requestMap.put("duration", String.valueOf(record.getValue()));
                requestMap.put("played_secs", String.valueOf(record.getValue()));
            }

            CommonRequest.getInstanse();
            CommonRequest.postLiveSingleRecord(requestMap, new IDataCallBack() {

                @Override
                public void onSuccess(Object object) {
                    PostResponse response = (PostResponse) object;
                    handleResponse(response);
                }

                @Override
                public void onError(int code, String message) {
                    Logger.log(message);
                }

                // Null responses are skipped; otherwise only the message is logged.
                public void handleResponse(PostResponse response) {
                    if (response != null) {
                        Logger.log(response.getMessage());
                    }
                }
            });
        }
    }
}
