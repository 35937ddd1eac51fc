/*
 * Lists radio stations in a RecyclerView and lets each row start, pause or resume playback through
 * the shared VoicePlayer. While binding, a row reads the player's current VoiceInfo to choose the
 * play or stop icon. A tap compares the same info to decide between toggling the current station
 * and queuing a new one through VoicePlaybackHelper. The constructor registers a playback listener
 * that redraws every row when the player becomes ready, pauses or finishes, which keeps the icons
 * in step. Data arrives through setRadios, which replaces the list, and appendRadios, which adds a
 * page to it.
 */
package com.taldatec.changducomic.ximalaya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.voice.PlayerController;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.pay2.VoicePlaybackHelper;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadiosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;

    private List<Radio> radios = new ArrayList<>();
    private String categoryName;
    /**
     * On each tap this is compared with the lmly_type string to pick which analytics event and
     * attribute name are sent with the category name.
     */
    private String listType;

    public RadiosAdapter(Context context, String categoryName, String listType) {
        this.context = context;
        this.categoryName = categoryName;
        this.listType = listType;
        registerDataListener();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new RadioViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_radios_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RadioViewHolder) holder).bind(position);
    }

    private void registerDataListener() {
        // The callback is registered under this class name and the category name, so adapters made
        // for different categories register separate entries. onError leaves the rows unchanged.
        VoicePlayer.getInstance().addCallback(RadiosAdapter.class.getName(), categoryName, new PlayerController.PlaybackStateListener() {
            @Override
            public void onReady() {
                notifyDataSetChanged();
            }

            @Override
            public void onPause() {
                notifyDataSetChanged();
            }

            @Override
            public void onError() {


            }

            @Override
            public void onFinish() {
                notifyDataSetChanged();
            }
        });

    }

    class RadioViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView programView;
        ImageView switchView;
        TextView playCountView;
        LinearLayout radioLayout;

        public RadioViewHolder(View itemView) {
            super(itemView);
            radioLayout = itemView.findViewById(R.id.ll_radio);
            coverView = itemView.findViewById(R.id.iv_radio_cover);
            nameView = itemView.findViewById(R.id.tv_radio_name);
            programView = itemView.findViewById(R.id.tv_program_name);
            playCountView = itemView.findViewById(R.id.tv_radio_play_count);
            switchView = itemView.findViewById(R.id.iv_swich);
        }

        public void bind(int position) {
            final Radio radio = radios.get(position);

            if (radio != null && context != null) {
                ImageLoader.getInstance().displayImage(context, coverView, radio.getCoverUrlLarge(), R.drawable.default_list);
                nameView.setText(radio.getRadioName());
                programView.setText(context.getString(R.string.radio_playing, radio.getProgramName()));
                // The play count is divided with integer arithmetic before display, so 123456
                // becomes "12" and any count under 10000 shows as "0".
                playCountView.setText(context.getString(R.string.radio_play_count, String.valueOf(radio.getRadioPlayCount() / 10000)));
                VoiceInfo playingInfo = VoicePlayer.getInstance().getCurrentInfo();

                // Play type 1 is the value this adapter writes when it queues a radio, so checking
                // it separates radio playback from other content. The play icon appears only when
                // the current item's id equals this radio's data id as a string and the player is
                // actually playing; otherwise the stop icon is shown.
                if (playingInfo != null && playingInfo.getPlayType() == 1) {
                    if (TextUtils.equals(playingInfo.getBookId(), String.valueOf(radio.getDataId())) && VoicePlayer.getInstance().isPlaying()) {
                        switchView.setImageResource(R.drawable.icon_radio_paly);
                    } else {
                        switchView.setImageResource(R.drawable.icon_radio_stop);
                    }
                } else {
                    switchView.setImageResource(R.drawable.icon_radio_stop);
                }

                radioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<String, String>();
                        if (TextUtils.equals(listType, context.getString(R.string.lmly_type))) {
                            params.put("TypePlay", categoryName);
                            UmengAnalytics.onEventWithAttributes(context, 10129, params);
                        } else {
                            params.put("CategoryPlay", categoryName);
                            UmengAnalytics.onEventWithAttributes(context, 10131, params);
                        }

                        // The player state is read again at tap time rather than reused from
                        // binding, because playback may have changed since the row was drawn.
                        VoiceInfo playingInfo = VoicePlayer.getInstance().getCurrentInfo();
                        if (playingInfo != null && playingInfo.getPlayType() == 1) {
                            // Tapping the station that is already loaded only toggles pause and
                            // resume, without queuing it again.
                            if (TextUtils.equals(playingInfo.getBookId(), String.valueOf(radio.getDataId()))) {
                                if (VoicePlayer.getInstance().isPlaying()) {
                                    VoicePlayer.getInstance().pause();
                                } else {
                                    VoicePlayer.getInstance().resume();
                                }
                            } else {
                                // A different station becomes a new VoiceInfo. Its data id becomes
                                // the id compared on later binds and taps, the rate-24 AAC URL is
                                // the stream, and the schedule ID is stored as the voice index.
                                VoiceInfo voiceInfo = new VoiceInfo();
                                voiceInfo.setBookId(String.valueOf(radio.getDataId()));
                                voiceInfo.setBookName(radio.getRadioName());
                                voiceInfo.setCover(radio.getCoverUrlSmall());
                                voiceInfo.setVoice_name(radio.getProgramName());
                                voiceInfo.setVoice_url(radio.getRate24AacUrl());
                                voiceInfo.setVoice_index(String.valueOf(radio.getScheduleID()));
                                voiceInfo.setPlayType(1);
                                VoicePlaybackHelper.queueVoice(voiceInfo);

                            }

                        } else {
                            // When nothing is loaded, or the loaded item is not a radio, the
                            // station is queued the same way as in the branch above.
                            VoiceInfo voiceInfo = new VoiceInfo();
                            voiceInfo.setBookId(String.valueOf(radio.getDataId()));
                            voiceInfo.setBookName(radio.getRadioName());
                            voiceInfo.setCover(radio.getCoverUrlSmall());
                            voiceInfo.setVoice_name(radio.getProgramName());
                            voiceInfo.setVoice_url(radio.getRate24AacUrl());
                            voiceInfo.setVoice_index(String.valueOf(radio.getScheduleID()));
                            voiceInfo.setPlayType(1);
                            VoicePlaybackHelper.queueVoice(voiceInfo);

                        }
                    }
                });
            }
        }
    }

    public void setRadios(List<Radio> radios) {
        // A null or empty list is ignored, so the rows shown before stay in place instead of being
        // cleared.
        if (radios != null && radios.size() > 0) {
            this.radios.clear();
            this.radios.addAll(radios);
            notifyDataSetChanged();
        }
    }

    public void appendRadios(List<Radio> radios) {
        // Adds the new rows after the existing ones for paging; a null or empty page changes
        // nothing and triggers no redraw.
        if (radios != null && radios.size() > 0) {
            this.radios.addAll(radios);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return radios.size();
    }

}
