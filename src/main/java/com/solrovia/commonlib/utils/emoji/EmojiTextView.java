/*
 * A text view that covers every bracketed emoji code with an image span each time text is set.
 * setText wraps the text, finds codes with EmojiManager.emojiRegex and resolves each one to an
 * asset file through EmojiManager's table. It then decodes the bitmap, sizes it to the emoji
 * dimension and spans it over the code, so the underlying string is unchanged. The whole text is
 * rescanned on every setText.
 */
package com.solrovia.commonlib.utils.emoji;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.widget.ReadTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji view
 */
public class EmojiTextView extends ReadTextView {

    /**
     * Null until the constructor body runs, so text set by the parent constructor passes through
     * setText without emoji processing.
     */
    private Pattern emojiPattern;

    private final int emojiSize;
    private final int emojiIconSize;

    private Drawable emojiDrawable;
    private int emojiDrawWidth;
    private int emojiTopOffset;
    private int textSizePx;

    public EmojiTextView(Context context) {
        super(context);
        emojiPattern = Pattern.compile(EmojiManager.emojiRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        emojiSize = getResources().getDimensionPixelSize(R.dimen.emoji_size);
        emojiIconSize = emojiSize;
        // Sets again the text the parent constructor applied, now that the pattern exists, so
        // codes that came from attributes get spans.
        setText(getText());
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emojiPattern = Pattern.compile(EmojiManager.emojiRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        emojiSize = getResources().getDimensionPixelSize(R.dimen.emoji_size);
        emojiIconSize = emojiSize;
        setText(getText());
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emojiPattern = Pattern.compile(EmojiManager.emojiRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        emojiSize = getResources().getDimensionPixelSize(R.dimen.emoji_size);
        emojiIconSize = emojiSize;
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every setText is wrapped and stored as SPANNABLE whatever type was requested, so the
        // emoji spans persist. Null is empty text, as in TextView; text set by the parent
        // constructor, before the pattern exists, is set again once the constructor has set it.
        SpannableString spannableText = new SpannableString(text == null ? "" : text);
        if (emojiPattern != null) {
            replaceEmojiCodes(spannableText);
        }
        super.setText(spannableText, TextView.BufferType.SPANNABLE);
    }

    /**
     * 把表情文本代码，显示成表情图标
     */
    private void replaceEmojiCodes(Spannable spannableText) {
        String str = spannableText.toString();
        if (!TextUtils.isEmpty(str)) {

            Matcher matcher = emojiPattern.matcher(str);
            // Matcher offsets index the string copy, which has the same characters as
            // spannableText, so they map directly to span positions.
            while (matcher.find()) {
                String emojiCode = matcher.group();
                // A code with no table entry leaves only the directory as the path; opening it
                // fails and no span is added.
                String filePath = EmojiManager.emojiDir + EmojiManager.resolveFileName(emojiCode);
                insertEmojiSpan(spannableText, filePath, matcher);
            }
        }
    }

    /**
     * 把表情文本代码，显示成表情图标
     */
    private void insertEmojiSpan(Spannable spannableText, String assetPath, Matcher emojiMatcher) {
        InputStream is = null;

        try {
            is = getContext().getAssets().open(assetPath);
            if (is != null) {
                emojiDrawable = new BitmapDrawable(is);
                if (emojiDrawable != null) {
                    // Keeps the aspect ratio at the emoji height: with height 48, a 64x64 bitmap
                    // gives width 48 and a 96x64 bitmap gives 72.
                    emojiDrawWidth = emojiIconSize * emojiDrawable.getIntrinsicWidth()
                            / emojiDrawable.getIntrinsicHeight();
                    textSizePx = (int) getTextSize();
                    // Centres a smaller icon vertically within taller text: text size 60 and icon
                    // size 48 give an offset of 6.
                    emojiTopOffset = textSizePx > emojiIconSize
                            ? (textSizePx - emojiIconSize) / 2 : 0;
                    emojiDrawable.setBounds(0, emojiTopOffset, emojiDrawWidth,
                            emojiTopOffset + emojiIconSize);
                    EmojiImageSpan span = new EmojiImageSpan(emojiDrawable);
                    // EXCLUSIVE_EXCLUSIVE bounds the span to exactly the code's characters.
                    spannableText.setSpan(span, emojiMatcher.start(), emojiMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The stream is closed here on success. On any exception the catch closes it, and
                // the code stays as plain text.
                is.close();
            }
        }catch (Exception e){
            if (is != null) {
                try{
                    is.close();
                }catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }

}
