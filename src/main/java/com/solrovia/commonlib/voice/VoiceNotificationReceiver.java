/*
 * Handles broadcasts from the voice notification's buttons. ACTION_PLAY, sent by the close button,
 * dismisses the notification. ACTION_PAUSE, sent by the play button, pauses VoicePlayer if it is
 * playing and resumes it otherwise.
 */
package com.solrovia.commonlib.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VoiceNotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_VOICE_NOTIFICATION = "com.taldatec.changducomic.VOICE_NOTION_VOICE_ACTION";
    public static final String EXTRA_VOICE_ACTION = "VOICE_ACTION_INTENT_TAG";
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_PAUSE = 2;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Any Throwable from the player calls is printed and swallowed, so none escapes onReceive.
        try {
            if (intent != null) {
                if (ACTION_VOICE_NOTIFICATION.equals(intent.getAction())) {
                    // A missing extra gives -1, which matches no case, so the broadcast is
                    // ignored.
                    int action = intent.getIntExtra(EXTRA_VOICE_ACTION,-1);
                    switch (action)
                    {
                        case ACTION_PLAY:
                            VoiceNotificationManager.getInstance().dismiss();
                            break;
                        case ACTION_PAUSE:
                            if (VoicePlayer.getInstance().isPlaying()) {
                                VoicePlayer.getInstance().pause();
                            }else
                                VoicePlayer.getInstance().resume();
                            break;
                    }
                }
            }
        }catch (Throwable e)
        {
            e.printStackTrace();
        }

    }


}
