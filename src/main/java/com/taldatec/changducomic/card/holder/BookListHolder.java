/*
 * Binds one row of a book-list card: the row at position in the section's data shows that book's
 * cover, name, author, anchor and HTML introduction, and opens its URL on tap. Only position 0
 * shows the section header with its title and optional more link, and only the last row shows the
 * divider, so many holders together read as one card. The context passed in is kept as the
 * Activity used for image loading, analytics and navigation.
 */
package com.taldatec.changducomic.card.holder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.BaseCardHolder;
import com.taldatec.changducomic.card.model.CardEntry;
import com.taldatec.changducomic.card.model.CardSection;
import com.taldatec.changducomic.navigation.Navigator;

public class BookListHolder extends BaseCardHolder{
    private LinearLayout titleLayout;
    private LinearLayout bookLayout;
    private ImageView bookImage;
    private TextView titleText;
    private TextView moreText;
    private TextView nameText;
    private TextView authorText;
    private TextView anchorText;
    private TextView describeText;
    private TextView dividerLine;
    private Activity activity;

    public static BookListHolder create(Context context, ViewGroup parent, int itemType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.card_book_list_layout, parent, false);
        return new BookListHolder(view, itemType, context);
    }

    public BookListHolder(View root,int itemType, Context context) {
        super(root,itemType);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity)context;
    }

    @Override
    public void initViews(View root) {
        titleLayout = (LinearLayout)root.findViewById(R.id.ll_title);
        bookLayout = (LinearLayout)root.findViewById(R.id.ll_book);
        bookImage = (ImageView) root.findViewById(R.id.iv_book);
        titleText = (TextView) root.findViewById(R.id.tv_title);
        moreText = (TextView) root.findViewById(R.id.tv_more);
        nameText = (TextView) root.findViewById(R.id.tv_name);
        authorText = (TextView) root.findViewById(R.id.tv_author);
        anchorText = (TextView) root.findViewById(R.id.tv_anchor);
        describeText = (TextView) root.findViewById(R.id.tv_describe);
        dividerLine = (TextView) root.findViewById(R.id.tv_line);
    }

    @Override
    public void bind(Context context, final CardSection cardSection, int position) {
        if(cardSection != null ){
            // The header belongs only to the first row; other rows hide it, so a recycled
            // first-row view loses its header.
            if (position == 0){
                titleLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(cardSection.getTitle())){
                    titleText.setText(cardSection.getTitle());
                }
                // The more link is hidden when the section says so, and its text changes only when
                // the section supplies one.
                moreText.setVisibility(cardSection.isShowMore()?View.VISIBLE:View.GONE);
                if (!TextUtils.isEmpty(cardSection.getMoreText())){
                    moreText.setText(cardSection.getMoreText());
                }
            }else {
                titleLayout.setVisibility(View.GONE);
            }
            // position indexes straight into the section's data, so it must be below
            // getData().size().
            if (cardSection.getData() != null && cardSection.getData().size() > 0){
                final CardEntry entry = cardSection.getData().get(position);
                // An empty value shows the placeholder cover or no text, so a recycled row keeps
                // nothing of the book it showed before.
                if (!TextUtils.isEmpty(entry.getImg())){
                    ImageLoader.getInstance().displayImage(activity,bookImage,entry.getImg(), R.drawable.default_list);
                } else {
                    ImageLoader.getInstance().displayImage(activity,bookImage,null, R.drawable.default_list);
                }
                if (!TextUtils.isEmpty(entry.getName())){
                    nameText.setText(entry.getName());
                } else {
                    nameText.setText("");
                }
                if (!TextUtils.isEmpty(entry.getAuthor())){
                    authorText.setText(entry.getAuthor());
                } else {
                    authorText.setText("");
                }
                if (!TextUtils.isEmpty(entry.getAnchor())){
                    anchorText.setText(entry.getAnchor());
                } else {
                    anchorText.setText("");
                }
                if (!TextUtils.isEmpty(entry.getIntroduction())){
                    // The introduction is parsed as HTML, so its markup is rendered as styled text
                    // instead of being shown as tags.
                    describeText.setText(Html.fromHtml(entry.getIntroduction()));
                } else {
                    describeText.setText("");
                }
                // entry is captured on each bind, so a reused view's click goes to the book it now
                // shows, after logging event 10018.
                bookLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAnalytics.onEvent(activity, 10018);
                        Navigator.openUrl(activity,entry.getUrl());
                    }
                });
                // With 5 books only position 4 shows the divider; the else branch hides it again
                // on recycled views.
                if(position== cardSection.getData().size()-1){
                    dividerLine.setVisibility(View.VISIBLE);
                }else{
                    dividerLine.setVisibility(View.GONE);
                }
            }
            // The more link is wired even when data is empty; it logs event 10017 and opens the
            // section's more URL.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UmengAnalytics.onEvent(activity, 10017);
                    Navigator.openUrl(activity,cardSection.getMoreUrl());
                }
            });
        }
    }

    /**
     * Keeps no timers or data of its own, so there is nothing to release.
     */
    @Override
    public void reset() {

    }
}
