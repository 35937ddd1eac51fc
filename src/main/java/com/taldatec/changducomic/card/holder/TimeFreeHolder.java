/*
 * Renders a timed-free card section: a title row shown only for the first card, an optional
 * hours/minutes/seconds countdown, and up to three book entries placed left, center and right
 * starting at cardIndex. initViews must run before bind, because bind uses the views and the
 * thread that initViews sets up. The countdown state is shared: a background thread posts a
 * message each second while any of hours, minutes or seconds is non-zero. The handler then lowers
 * those fields through tick and redraws the three text views. stopCountDown ends the thread and
 * drops the holder's reference to it.
 */
package com.taldatec.changducomic.card.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TimeUtils;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.BaseCardHolder;
import com.taldatec.changducomic.card.model.CardEntry;
import com.taldatec.changducomic.card.model.CardSection;
import com.taldatec.changducomic.navigation.Navigator;

public class TimeFreeHolder extends BaseCardHolder {
    private LinearLayout countDownLayout;
    private LinearLayout titleLayout;
    private TextView lineView;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView titleText;
    private TextView moreText;
    /**
     * Created once per initViews call. A Thread can be started only once, so bind starts it at
     * most once, guarded by isCounting and isAlive.
     */
    private CountDownThread countDownThread;
    /**
     * hours, minutes and seconds are written by bind when counting starts and by tick afterwards.
     * The thread reads them to decide whether to keep posting.
     */
    private long hours = 0;
    private long minutes = 0;
    private long seconds = 0;
    /**
     * Set when the thread is started and cleared only by stopCountDown.
     */
    private boolean isCounting = false;
    private RelativeLayout rootLayout;
    private Activity activity;


    public TimeFreeHolder(View v, int index, Context context) {
        super(v, index);
        // The cast throws ClassCastException if a Context that is not an Activity is passed.
        activity = (Activity) context;
    }

    /**
     * 创建holder
     */
    public static TimeFreeHolder createHolder(Context context, ViewGroup parent, int itemType){

        // Passing the parent with attachToRoot false gives the view layout params from the parent
        // without adding it to the parent.
        View v = LayoutInflater.from(context).inflate(R.layout.card_time_free_layout, parent, false);
        return new TimeFreeHolder(v, itemType, context);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews(View convertView) {
        countDownThread = new CountDownThread();
        countDownLayout = (LinearLayout) convertView.findViewById(R.id.ll_count_down);
        titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
        lineView = (TextView) convertView.findViewById(R.id.tv_line);
        hourText = (TextView) convertView.findViewById(R.id.tv_hour);
        minuteText = (TextView) convertView.findViewById(R.id.tv_minute);
        secondText = (TextView) convertView.findViewById(R.id.tv_second);
        titleText = (TextView) convertView.findViewById(R.id.tv_title);
        moreText = (TextView) convertView.findViewById(R.id.tv_more);
        rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_time_free);

    }

    @Override
    public void bind(Context context, final CardSection section, int cardIndex) {
        // The divider is hidden by default and shown again below only when this card's window
        // reaches the section's last entry.
        lineView.setVisibility(View.GONE);
        // Only the first card of a section shows the title and "more" row.
        if(cardIndex != 0) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        if(section != null) {
            // 标题
            if (!TextUtils.isEmpty(section.getTitle())) {
                titleText.setText(section.getTitle());
            }
            // 更多
            moreText.setVisibility(section.isShowMore() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(section.getMoreText())) {
                moreText.setText(section.getMoreText());
            }
            // 倒计时
            if (!TextUtils.isEmpty(section.getLeftSeconds())) {
                countDownLayout.setVisibility(View.VISIBLE);
                // Only the first bind with a countdown reads leftSeconds. Later binds keep showing
                // the running values, and calling start twice would throw
                // IllegalThreadStateException.
                if (!isCounting && countDownThread != null && !countDownThread.isAlive()) {
                    // Integer.valueOf throws NumberFormatException on non-numeric text. Indexes 0,
                    // 1 and 2 are used as hours, minutes and seconds, and the views show the
                    // strings as returned.
                    String[] times = TimeUtils.splitDurationParts(Integer.valueOf(section.getLeftSeconds()));
                    hours = Long.valueOf(times[0]);
                    hourText.setText(times[0]);
                    minutes = Long.valueOf(times[1]);
                    minuteText.setText(times[1]);
                    seconds = Long.valueOf(times[2]);
                    secondText.setText(times[2]);
                    // The fields are set before start, so the thread's first check sees them. If
                    // all three are zero, the thread returns after its first sleep without
                    // posting.
                    countDownThread.start();
                    isCounting = true;
                }
            } else {
                countDownLayout.setVisibility(View.GONE);
            }

            // 数据
            // Children are rebuilt on every bind, so entries from an earlier bind never stay
            // behind.
            rootLayout.removeAllViews();
            if (section.getData() != null && section.getData().size() > 0) {
                // Shows the window cardIndex to cardIndex+2. For example, cardIndex 3 with 5
                // entries gives i = 3 and 4: the left and center slots are filled, and i == 4 is
                // the last entry, so the divider shows.
                for (int i = cardIndex; i < section.getData().size() && i < cardIndex + 3; i++) {
                    if (i == section.getData().size() - 1) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    final CardEntry entry = section.getData().get(i);
                    // The offset inside the window picks the slot: 0 is left-aligned, 1 is
                    // centered, 2 is right-aligned.
                    switch (i - cardIndex) {
                        case 0:
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            break;
                        case 1:
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            break;
                        case 2:
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            break;
                        default:
                            break;
                    }
                    // Inflating with a null root discards the XML root's layout params, so the
                    // params built above are set explicitly before adding the view.
                    View pageView = activity.getLayoutInflater().inflate(R.layout.item_time_free_layout, null);
                    RelativeLayout imgLayout = (RelativeLayout) pageView.findViewById(R.id.rl_pic);
                    ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_book);
                    // 封面
                    if(!TextUtils.isEmpty(entry.getImg())) {
                        ImageLoader.getInstance().loadImage(activity, imageView, entry.getImg(), R.drawable.default_list);
                    }
                    TextView textView = (TextView) pageView.findViewById(R.id.tv_name);
                    // 标题
                    if(!TextUtils.isEmpty(entry.getName())) {
                        textView.setText(entry.getName());
                    }
                    // Only the image area is clickable. It logs an event and opens the url of the
                    // entry captured for this slot.
                    imgLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengAnalytics.onEvent(activity, 10014);
                            Navigator.openUrl(activity, entry.getUrl());
                        }
                    });
                    pageView.setLayoutParams(params);
                    rootLayout.addView(pageView);
                }
            }

            // 点击更多
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAnalytics.onEvent(activity, 10013);
                    Navigator.openUrl(activity, section.getMoreUrl());
                }
            });
        }
    }

    @Override
    public void reset() {

    }

    /**
     * Sleeps one second, then posts a message with what set to 1 while any field is non-zero, and
     * returns once all three are zero. stopCountDown clears running and interrupts; the
     * interrupted sleep is caught and printed, and the loop then exits on the running check.
     */
    class CountDownThread extends Thread {
        boolean running = true;
        @Override
        public void run() {
            while (running) {
                try {
                    sleep(1000);
                    Message message = Message.obtain();
                    message.what = 1;
                    if(hours != 0 || minutes != 0 || seconds != 0) {
                        handler.sendMessage(message);
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //        handler接收到消息后改变UI
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks queued while this thread was busy may outnumber the seconds left; those
            // after zero are dropped.
            if (msg.what == 1 && (hours != 0 || minutes != 0 || seconds != 0)) {
                tick();
                if (hours < 10) {
                    hourText.setText("0" + hours);
                } else {
                    hourText.setText(String.valueOf(hours));
                }
                if (minutes < 10) {
                    minuteText.setText("0" + minutes);
                } else {
                    minuteText.setText(String.valueOf(minutes));
                }
                if (seconds < 10) {
                    secondText.setText("0" + seconds);
                } else {
                    secondText.setText(String.valueOf(seconds));
                }

            }
        }
    };

    /**
     * Borrows across fields: 1:00:00 becomes 0:59:59. Hours are not checked against zero because
     * the handler ticks only while some field is non-zero.
     */
    private void tick() {
        seconds--;
        if ((seconds) < 0) {
            minutes--;
            seconds = 59;
            // Minutes roll under only after seconds did. For example, 2:00:00 becomes 1:59:59 in
            // one call.
            if (minutes < 0) {
                minutes = 59;
                hours--;
            }
        }
    }

    /**
     * running is cleared before interrupt, so the woken thread leaves its loop. Nulling the
     * reference also means a later bind cannot start a countdown, because bind requires a non-null
     * thread.
     */
    public void stopCountDown() {
        if (countDownThread != null) {
            countDownThread.running = false;
            countDownThread.interrupt();
            countDownThread = null;
            isCounting = false;
        }
    }
}
