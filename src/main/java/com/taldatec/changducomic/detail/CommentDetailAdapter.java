/*
 * Feeds a RecyclerView with one comment followed by its replies. Position 0 binds the comment with
 * its like button and counts, and every later position binds the reply at one index lower.
 * setCommentData replaces the data, addReplies appends a page, and addReply puts a new reply
 * first, increments the comment count and posts a CommentReplyEvent. Tapping a row's text asks
 * CommentDetailActivity to open its reply box and sets replyHint, which the activity can read
 * back. A like sends SupportCommentRequest, and a non-empty response updates the views and the
 * model and posts a CommentSupportEvent.
 */
package com.taldatec.changducomic.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.event.CommentReplyEvent;
import com.solrovia.commonlib.event.CommentSupportEvent;
import com.solrovia.commonlib.utils.CircleTextImageView;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.model.CommentInfo;
import com.taldatec.changducomic.detail.model.CommentInfo.CommentReply;
import com.taldatec.changducomic.detail.model.CommentPage;
import com.taldatec.changducomic.detail.request.SupportCommentRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as CommentDetailActivity because the constructor casts to it; passing any other
     * Activity fails there with a ClassCastException.
     */
    private CommentDetailActivity activity;
    private CommentInfo comment;
    /**
     * Starts empty and is never reassigned, only cleared and refilled. A reply's index here is its
     * adapter position minus one.
     */
    private List<CommentReply> replies = new ArrayList<>();
    /**
     * Empty when the reply targets the main comment; holds the formatted reply_content text with
     * the sender's name when a reply row was tapped; cleared again by addReply.
     */
    private String replyHint = "";

    /**
     * The only holder type, used for both the comment row and reply rows, so bind must set
     * visibility on each pass for recycled views.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        CircleTextImageView headerImage;
        TextView nicknameText;
        TextView contentText;
        TextView timeText;
        LinearLayout priseLayout;
        ImageView priseIcon;
        TextView priseCountText;
        TextView commentCountText;
        LinearLayout wonderfulReplyLayout;
        TextView dividerText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            headerImage = (CircleTextImageView) itemView
                    .findViewById(R.id.iv_header);
            nicknameText = (TextView) itemView
                    .findViewById(R.id.tv_nickname);
            contentText = (TextView) itemView
                    .findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            priseLayout = (LinearLayout) itemView
                    .findViewById(R.id.ll_prise);
            priseIcon = (ImageView) itemView.findViewById(R.id.iv_prise);
            priseCountText = (TextView) itemView.findViewById(R.id.tv_prise);
            commentCountText = (TextView) itemView.findViewById(R.id.tv_comment_count);
            wonderfulReplyLayout = (LinearLayout) itemView.findViewById(R.id.ll_wonderful_reply);
            dividerText = (TextView) itemView.findViewById(R.id.tv_divider);
        }

        public void bind(int position) {
            if (position == 0) {
                //精彩回复
                if (comment != null) {

                    // The holder may last have shown a reply row, so the like area, the
                    // highlighted-reply area and the divider are switched back here.
                    wonderfulReplyLayout.setVisibility(View.VISIBLE);
                    priseLayout.setVisibility(View.VISIBLE);
                    dividerText.setVisibility(View.GONE);

                    ImageLoader.getInstance().displayImage(activity, headerImage, comment.getHeadUrl(), R.drawable.default_header);
                    nicknameText.setText(comment.getSenderName());
                    contentText.setText(Html.fromHtml(comment.getContent()));
                    timeText.setText(comment.getSendTime());
                    // Icon and count color show whether the current user has already liked the
                    // comment.
                    if (comment.isHasSupport()) {
                        priseIcon.setImageResource(R.drawable.icon_comment_prise);
                        priseCountText.setTextColor(activity.getResources().getColor(R.color.catalog_play));
                    } else {
                        priseIcon.setImageResource(R.drawable.icon_comment_unprise);
                        priseCountText.setTextColor(activity.getResources().getColor(R.color.color_bbbbbb));
                    }

                    priseCountText.setText(String.valueOf(comment.getSupportNum()));
                    // The listener reads comment.isHasSupport() at click time, so once a like
                    // succeeds and sets the flag, further taps send nothing.
                    priseLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!comment.isHasSupport()) {
                                supportComment(comment.getCommentId(), priseIcon,
                                        priseCountText);
                            }

                        }
                    });
                    // Fills the comment_count format string with the count as text.
                    commentCountText.setText(String.format(activity.getResources().getString(R.string.comment_count),
                            String.valueOf(comment.getCommentNum())));

                    contentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity != null) {
                                // Clearing the hint marks the reply as aimed at the main comment
                                // rather than at one of its replies.
                                replyHint = "";
                                String hint = activity.getResources().getString(R.string.reply_comment_hint)
                                        + comment.getSenderName();
                                activity.showReplyBox(hint);
                            }
                        }
                    });
                }

            } else {
                //评论回复列表
                wonderfulReplyLayout.setVisibility(View.GONE);
                priseLayout.setVisibility(View.GONE);
                dividerText.setVisibility(View.VISIBLE);

                // Shifts by one for the comment row; for example position 3 binds replies.get(2).
                final CommentInfo.CommentReply reply = replies.get(position - 1);
                if (reply != null) {
                    ImageLoader.getInstance().displayImage(activity, headerImage, reply.getHeadUrl(), R.drawable.default_header);
                    nicknameText.setText(reply.getSenderName());
                    // Builds the displayed text from an optional grey "reply to name: " prefix and
                    // the reply body in a second color.
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    if (!TextUtils.isEmpty(reply.getToName())) {
                        ssb.append(activity.getResources().getString(R.string.reply_comment_hint));
                        ssb.append(reply.getToName());
                        ssb.append(": ");
                        // The span runs from 0 to the prefix end; this covers the whole prefix
                        // because nothing has been appended before it.
                        ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_a2a2a2)), 0,
                                ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    if (!TextUtils.isEmpty(reply.getContent())) {
                        // start is taken before the append so the body color begins after the
                        // prefix; with no prefix it is 0 and the body is colored from the start.
                        int start = ssb.length();
                        ssb.append(reply.getContent());
                        ssb.setSpan(new ForegroundColorSpan(activity.getResources()
                                        .getColor(R.color.main_app_name)), start, ssb.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    contentText.setText(ssb);
                    contentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity != null) {
                                // Stores the formatted mention of the tapped reply's sender for
                                // the activity to use, while the box itself gets the shorter
                                // reply_comment_hint plus name.
                                replyHint = String.format(activity.getResources()
                                                .getString(R.string.reply_content),
                                        reply.getSenderName());
                                String hint = activity.getResources().getString(R.string.reply_comment_hint)
                                        + reply.getSenderName();
                                activity.showReplyBox(hint);
                            }
                        }
                    });
                    timeText.setText(reply.getReplyTime());
                }
            }

        }
    }


    /**
     * Casts at once, so a wrong Activity type fails here and not later during binding.
     */
    public CommentDetailAdapter(Activity activity) {
        this.activity = (CommentDetailActivity) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return new CommentDetailAdapter.CommentViewHolder(
                LayoutInflater.from(activity).inflate(
                        R.layout.item_comment_detail_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        // onCreateViewHolder only ever creates CommentViewHolder, so this cast holds for every
        // holder the RecyclerView hands back.
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        viewHolder.bind(position);
    }

    /**
     * 赞评论
     */
    private void supportComment(final long commentId, final ImageView priseIcon, final TextView priseCountText) {
        new SupportCommentRequest(commentId, 0).send(new ResponseCallback<ResponseTypes.SupportCommentResult>() {
            @Override
            public void onSuccess(ResponseTypes.SupportCommentResult webResult) {
                // An empty response returns before any view or model change, so the like stays
                // unset and can be tried again.
                if (ResponseUtils.isResponseEmpty(webResult)) {
                    return;
                }

                // The new count comes from the model, not the view; for example 5 becomes 6.
                // Writing it back with hasSupport true keeps later rebinds consistent and blocks a
                // second request.
                if (comment != null) {
                    priseCountText.setTextColor(activity.getResources().getColor(R.color.catalog_play));
                    priseIcon.setImageResource(R.drawable.icon_comment_prise);
                    int priseCount = comment.getSupportNum() + 1;
                    priseCountText.setText(String.valueOf(priseCount));
                    comment.setSupportNum(priseCount);
                    comment.setHasSupport(true);
                    EventBus.getDefault().post(new CommentSupportEvent(commentId, true));
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                // A failed request leaves the icon, the count and the model unchanged.
                showError(activity, requestError);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always at least 1 because of the comment row; with no replies only the comment is shown.
        return replies != null ? replies.size() + 1 : 1;
    }

    public void setCommentData(CommentPage commentPage) {
        // A null page or a null comment leaves the adapter as it was, including its old comment.
        if (commentPage == null || commentPage.getComment() == null) {
            return;
        }

        comment = commentPage.getComment();
        // A null or empty reply list keeps the existing replies in place; only a non-empty list
        // replaces them.
        if (commentPage.getReplyList() != null && commentPage.getReplyList().size() > 0) {
            replies.clear();
            replies.addAll(commentPage.getReplyList());
        }
        notifyDataSetChanged();
    }

    /**
     * Used for paging: a null or empty page does nothing, and otherwise replies are appended after
     * the existing ones.
     */
    public void addReplies(CommentPage commentPage) {
        if (commentPage == null || commentPage.getReplyList() == null
                || commentPage.getReplyList().size() <= 0) {
            return;
        }

        replies.addAll(commentPage.getReplyList());
        notifyDataSetChanged();
    }

    public void addReply(CommentReply reply) {
        // Needs a comment already set by setCommentData, because the count and the event's
        // commentId come from it.
        if (reply == null || comment == null) {
            return;
        }

        // Inserted at index 0 so the new reply appears at position 1, right under the comment.
        replies.add(0, reply);

        // The model count rises by one, for example 12 to 13, and the header shows it on the
        // rebind triggered below.
        int commentNum = comment.getCommentNum() + 1;
        comment.setCommentNum(commentNum);
        // Reset so that the next reply defaults to targeting the main comment.
        replyHint = "";
        notifyDataSetChanged();
        //更新评论
        CommentReplyEvent event = new CommentReplyEvent();
        // The event copies the comment id and each field of the new reply, so subscribers can show
        // the reply without fetching it.
        event.commentId = comment.getCommentId();
        event.replyId = reply.getRepyId();
        event.senderId = reply.getSenderId();
        event.headUrl = reply.getHeadUrl();
        event.replyTime = reply.getReplyTime();
        event.senderName = reply.getSenderName();
        event.toName = reply.getToName();
        event.content = reply.getContent();
        EventBus.getDefault().post(event);
    }

    /**
     * Lets the activity read the mention text chosen by the last tapped row.
     */
    public String getReplyHint() {
        return replyHint;
    }

    /**
     * Lets the activity clear or replace the stored mention, for example when the reply box is
     * dismissed.
     */
    public void setReplyHint(String replyHint) {
        this.replyHint = replyHint;
    }
}
