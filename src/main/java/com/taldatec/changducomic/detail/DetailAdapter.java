/*
 * Shows a book's comments in a RecyclerView, each row holding the sender's avatar, name, HTML
 * content, time, like count and up to five replies. The adapter keeps its own list: setComments
 * replaces it, while addComments, addComment, addReply and the two event-bus handlers edit it in
 * place and then call notifyDataSetChanged. Tapping a comment or a reply stores that comment's id
 * in replyCommentId and asks DetailActivity to open its input box. addReply later uses that id to
 * file the new reply, then resets it. The constructor registers with the default EventBus, so the
 * owner must call unregister when done.
 */
package com.taldatec.changducomic.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.event.CommentSupportEvent;
import com.solrovia.commonlib.event.CommentReplyEvent;
import com.solrovia.commonlib.utils.CircleTextImageView;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.model.CommentInfo;
import com.taldatec.changducomic.detail.request.SupportCommentRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private DetailActivity activity;

    /**
     * Id of the comment that the next reply goes under, where -1 means none is chosen. The click
     * handlers in bind and bindReplies set it, and addReply consumes it and resets it to -1.
     */
    private long replyCommentId = -1L;
    /**
     * Formatted "reply to sender" text, set only when a reply row is tapped. It becomes empty when
     * a top-level comment is tapped and after addReply.
     */
    private String replyHint = "";
    /**
     * The adapter's own list: setComments and addComments copy elements in with addAll, so the
     * caller's list object is never kept.
     */
    private List<CommentInfo> comments = new ArrayList<>();
    private String bookId;

    /**
     * The cast requires a DetailActivity, so any other Activity throws ClassCastException. Because
     * of the registration, EventBus keeps a reference to this adapter until unregister is called.
     */
    public DetailAdapter(Activity activity, String bookId) {
        EventBus.getDefault().register(this);
        this.activity = (DetailActivity) activity;
        this.bookId = bookId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving the attaching to RecyclerView.
        return new CommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_comment_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((CommentViewHolder) viewHolder).bind(i);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Fills reply_layout with at most five reply rows and then a "look more" row, or hides both
     * views when the list is null or empty. Example: with 7 replies, count becomes 5, rows are
     * built for indices 0 to 4, and because size >= 5 a look-more row is added that opens
     * CommentDetailActivity. With exactly 5 replies, all five show and the look-more row still
     * appears.
     */
    private void bindReplies(LinearLayout reply_layout, final ImageView reply_icon, List<CommentInfo.CommentReply> replyList, final long commentId) {
        if (reply_layout != null && replyList != null && replyList.size() > 0) {
            reply_icon.setVisibility(View.VISIBLE);
            reply_layout.setVisibility(View.VISIBLE);
            // Holders are reused, so rows from a previously bound comment must be cleared before
            // new ones are added.
            reply_layout.removeAllViews();
            int count = replyList.size() >= 5 ? 5 : replyList.size();
            for (int index = 0; index < count; ++index) {
                View view = activity.getLayoutInflater().inflate(R.layout.item_reply_layout, null);
                TextView content_view = (TextView) view.findViewById(R.id.tv_reply_content);
                final CommentInfo.CommentReply commentReply = replyList.get(index);
                // Null entries are skipped, so fewer than count rows can appear.
                if (commentReply != null) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(commentReply.getSenderName());
                    if (!TextUtils.isEmpty(commentReply.getToName())) {
                        builder.append(activity.getResources().getString(R.string.reply_comment));
                        builder.append(commentReply.getToName());
                    }
                    builder.append(": ");
                    // The grey span covers everything built so far: sender name, optional "reply"
                    // text plus target name, and the colon. Reply content is appended afterwards
                    // under its own colour span.
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_a2a2a2)), 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    if (!TextUtils.isEmpty(commentReply.getContent())) {
                        int start = builder.length();
                        builder.append(commentReply.getContent());
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.main_app_name)), start, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    content_view.setText(builder);
                    content_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengAnalytics.onEvent(activity, 10066);
                            // Stores the parent comment's id rather than a reply id, so the new
                            // reply is filed under the same top-level comment.
                            replyCommentId = commentId;
                            // replyHint is filled from the reply_content format with the tapped
                            // reply's sender name, and getReplyHint exposes it.
                            replyHint = String.format(activity.getResources().getString(R.string.reply_content), commentReply.getSenderName());
                            String hint = activity.getResources().getString(R.string.reply_comment_hint) + commentReply.getSenderName();
                            activity.showCommentInput(hint, true, "");
                        }
                    });
                    reply_layout.addView(view);
                }
            }
            if (replyList.size() >= 5) {
                View view = activity.getLayoutInflater().inflate(R.layout.item_reply_layout, null);
                TextView content_view = (TextView) view.findViewById(R.id.tv_reply_content);
                SpannableStringBuilder builder = new SpannableStringBuilder(activity.getResources().getString(R.string.look_more));
                builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.catalog_play)), 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                content_view.setText(builder);
                reply_layout.addView(view);
                content_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bookId is read when the row is clicked, not when it is bound, so a later
                        // setBookId also affects rows already on screen.
                        Intent intent = new Intent(activity, CommentDetailActivity.class);
                        intent.putExtra("BOOK_ID", bookId);
                        intent.putExtra("COMMENT_ID", commentId);
                        activity.startActivity(intent);
                    }
                });
            }
        } else {
            // Both the icon and the layout are hidden when there are no replies to show.
            reply_icon.setVisibility(View.GONE);
            if (reply_layout != null) {
                reply_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds its child views once in the constructor; bind(pos) fills them from comments.get(pos)
     * each time the row is recycled.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        CircleTextImageView iv_header;
        TextView tv_nickname;
        TextView tv_content;
        TextView tv_time;
        LinearLayout ll_prise;
        ImageView iv_prise;
        TextView tv_prise;
        ImageView iv_reply;
        LinearLayout ll_reply;

        public CommentViewHolder(View itemView) {
            super(itemView);
            iv_header = (CircleTextImageView) itemView.findViewById(R.id.iv_header);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            ll_prise = (LinearLayout) itemView.findViewById(R.id.ll_prise);
            iv_prise = (ImageView) itemView.findViewById(R.id.iv_prise);
            tv_prise = (TextView) itemView.findViewById(R.id.tv_prise);
            iv_reply = (ImageView) itemView.findViewById(R.id.iv_reply);
            ll_reply = (LinearLayout) itemView.findViewById(R.id.ll_reply);
        }

        public void bind(final int pos) {
            final CommentInfo comment = comments.get(pos);
            if (comment != null) {
                ImageLoader.getInstance().displayImage(activity, iv_header, comment.getHeadUrl(), R.drawable.default_header);
                tv_nickname.setText(comment.getSenderName());
                if (!TextUtils.isEmpty(comment.getNewContent())) {
                    // Content is parsed as HTML, and the whole parsed text becomes one clickable
                    // span that starts a reply to this comment.
                    Spanned spanned = Html.fromHtml(comment.getNewContent());
                    SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
                    ColorClickSpan colorClickSpan = new ColorClickSpan(R.color.main_app_name) {
                        @Override
                        public void onClick(View widget) {
                            UmengAnalytics.onEvent(activity, 10066);
                            replyCommentId = comment.getCommentId();
                            // Cleared because this reply targets the comment itself and not
                            // another user's reply.
                            replyHint = "";
                            String hint = activity.getResources().getString(R.string.reply_comment_hint) + comment.getSenderName();
                            activity.showCommentInput(hint, true, "");
                        }
                    };
                    builder.setSpan(colorClickSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // When the content is truncated, the end text is appended and its last two
                    // characters become a separate clickable span. Clicking it puts the full
                    // content into newContent, clears the flag and rebinds the whole list.
                    if (comment.isEndFullText()) {
                        builder.append(activity.getResources().getString(R.string.desc_end_text));
                        ColorClickSpan fullClickSpan = new ColorClickSpan(R.color.full_text) {
                            @Override
                            public void onClick(View widget) {
                                comment.setEndFullText(false);
                                comment.setNewContent(comment.getContent());
                                notifyDataSetChanged();
                            }
                        };
                        builder.setSpan(fullClickSpan, builder.length() - 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv_content.setText(builder);
                    // Without LinkMovementMethod, the ClickableSpans in the text would not receive
                    // taps.
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tv_content.setText("");
                }
                tv_time.setText(comment.getSendTime());
                // The like flag selects both the icon and the count colour: highlighted when
                // already liked, grey otherwise.
                if (comment.isHasSupport()) {
                    iv_prise.setImageResource(R.drawable.icon_comment_prise);
                    tv_prise.setTextColor(activity.getResources().getColor(R.color.catalog_play));
                } else {
                    iv_prise.setImageResource(R.drawable.icon_comment_unprise);
                    tv_prise.setTextColor(activity.getResources().getColor(R.color.color_bbbbbb));
                }
                tv_prise.setText(String.valueOf(comment.getSupportNum()));
                // The listener is set again on every bind because holders are reused. pos is
                // captured for supportComment to find the comment later.
                ll_prise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!comment.isHasSupport()) {
                            //如果点过赞就不能再点赞了，客户端做一下限制
                            supportComment(comment.getCommentId(), iv_prise, tv_prise, pos);
                        }
                    }
                });
                bindReplies(ll_reply, iv_reply, comment.getReplyList(), comment.getCommentId());
            }
        }
    }

    /**
     * ClickableSpan with an empty onClick, meant to be overridden by anonymous subclasses. It
     * draws its text in the given colour resource and removes the default link underline.
     */
    class ColorClickSpan extends ClickableSpan {
        int colorRes = R.color.main_app_name;

        public ColorClickSpan(int res) {
            colorRes = res;
        }

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(colorRes));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Sends a like request for commentId. On a non-empty success, it updates the passed views and
     * the comment at position: for example, supportNum 12 becomes 13 and hasSupport becomes true.
     * An empty response changes nothing, and a failure goes to showError.
     */
    private void supportComment(long commentId, final ImageView imageView, final TextView priseTv, final int position) {
        SupportCommentRequest request = new SupportCommentRequest(commentId, 0);
        request.execute(new ResponseCallback<ResponseTypes.SupportCommentResult>() {
            @Override
            public void onSuccess(ResponseTypes.SupportCommentResult entity) {
                if (ResponseUtils.isResponseEmpty(entity)) {
                    return;
                }
                // The comment is looked up by the position captured at bind time.
                CommentInfo comment = comments.get(position);
                if (comment != null) {
                    priseTv.setTextColor(activity.getResources().getColor(R.color.catalog_play));
                    imageView.setImageResource(R.drawable.icon_comment_prise);
                    int num = comment.getSupportNum() + 1;
                    priseTv.setText(String.valueOf(num));
                    comment.setSupportNum(num);
                    comment.setHasSupport(true);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showError(activity, error);
            }
        });
    }

    /**
     * Null or empty input is ignored, so the current list stays as it is; an empty list cannot
     * clear it.
     */
    public void setComments(List<CommentInfo> comments) {
        if (comments != null && comments.size() > 0) {
            this.comments.clear();
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the new comments for paging; null or empty input is ignored.
     */
    public void addComments(List<CommentInfo> comments) {
        if (comments != null && comments.size() > 0) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the comment at index 0 so the newest comment shows first.
     */
    public void addComment(CommentInfo comment) {
        if (comment != null) {
            comments.add(0, comment);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the reply to the front of the first comment whose id equals replyCommentId, creating
     * that comment's reply list if it is null. When no comment matches, for example while the id
     * is -1, the reply is dropped. The reply state is reset and the list refreshed in every case.
     */
    public void addReply(CommentInfo.CommentReply commentReply) {
        for (int index = 0; index < comments.size(); index++) {
            CommentInfo comment = comments.get(index);
            if (replyCommentId == comment.getCommentId()) {
                List<CommentInfo.CommentReply> replyList = comment.getReplyList();
                if (replyList == null) {
                    replyList = new ArrayList<>();
                    comment.setReplyList(replyList);
                }
                // Inserting at index 0 puts the newest reply first, so with the five-row cap in
                // bindReplies it pushes the oldest shown reply off screen.
                replyList.add(0, commentReply);
                break;
            }
        }
        replyCommentId = -1;
        replyHint = "";
        notifyDataSetChanged();
    }

    public long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getReplyHint() {
        return replyHint;
    }

    @Override
    public int getItemCount() {
        return comments != null ? comments.size() : 0;
    }

    /**
     * Runs on the main thread. It builds a reply from the event's fields and puts it at the front
     * of the matching comment's replies. The list is refreshed even when no comment matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplySuccessEvent(CommentReplyEvent event) {
        if (event != null) {
            for (int index = 0; index < comments.size(); index++) {
                CommentInfo comment = comments.get(index);
                if (event.commentId == comment.getCommentId()) {
                    List<CommentInfo.CommentReply> replyList = comment.getReplyList();
                    if (replyList == null) {
                        replyList = new ArrayList<>();
                        comment.setReplyList(replyList);
                    }
                    CommentInfo.CommentReply reply = new CommentInfo.CommentReply();
                    reply.setRepyId(event.replyId);
                    reply.setSenderId(event.senderId);
                    reply.setHeadUrl(event.headUrl);
                    reply.setReplyTime(event.replyTime);
                    reply.setSenderName(event.senderName);
                    reply.setToName(event.toName);
                    reply.setContent(event.content);
                    replyList.add(0, reply);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds one to the matching comment's count whatever the event's hasSupport value, then copies
     * hasSupport from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriseSuccessEvent(CommentSupportEvent event) {
        if (event != null) {
            for (int index = 0; index < comments.size(); index++) {
                CommentInfo comment = comments.get(index);
                if (event.commentId == comment.getCommentId()) {
                    comment.setSupportNum(comment.getSupportNum() + 1);
                    comment.setHasSupport(event.hasSupport);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Must be called by the owner to end the registration made in the constructor.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }
}
