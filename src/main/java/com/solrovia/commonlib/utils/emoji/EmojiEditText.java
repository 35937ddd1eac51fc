/*
 * An EditText that covers bracketed emoji codes with image spans as the text is typed. Each
 * inserted range is matched against EmojiManager.emojiRegex, and each match is mapped to an asset
 * file name through EmojiManager's loaded table. The decoded bitmap is sized to the emoji
 * dimension and set as an EmojiImageSpan over the code's characters, so the underlying text still
 * holds the code. EmojiManager.loadEmojiInfos must have run first, or no code resolves to a file.
 */
package com.solrovia.commonlib.utils.emoji;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solrovia.commonlib.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiEditText extends AppCompatEditText {

    /**
     * Null while the parent constructor runs; onTextChanged relies on this to skip work until the
     * pattern is built.
     */
    private Pattern emojiPattern;

    private final int emojiSize;
    private final int emojiIconSize;

    private Drawable emojiDrawable;
    private int emojiDrawWidth;
    private int emojiTopOffset;
    private int textSizePx;

    public EmojiEditText(Context context) {
        super(context);
        emojiPattern = Pattern.compile(EmojiManager.emojiRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        emojiSize = getResources().getDimensionPixelSize(R.dimen.emoji_size);
        emojiIconSize = emojiSize;
        // Covers text already present from the attributes, which onTextChanged skipped because the
        // pattern was still null.
        replaceEmojiInRange(getText(), 0, length());
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        emojiPattern = Pattern.compile(EmojiManager.emojiRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        emojiSize = getResources().getDimensionPixelSize(R.dimen.emoji_size);
        emojiIconSize = emojiSize;
        replaceEmojiInRange(getText(), 0, length());
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emojiPattern = Pattern.compile(EmojiManager.emojiRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        emojiSize = getResources().getDimensionPixelSize(R.dimen.emoji_size);
        emojiIconSize = emojiSize;
        replaceEmojiInRange(getText(), 0, length());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only the freshly inserted range is scanned. A pure deletion has lengthAfter 0 and is
        // skipped. Text set by the parent constructor, before the pattern exists, is scanned once
        // the constructor has set it.
        if (emojiPattern != null) {
            replaceEmojiInRange(getText(), start, lengthAfter);
        }
    }

    /**
     * 把最新输入的表情文本，显示成表情图标
     */
    private void replaceEmojiInRange(Spannable spannable, int start, int length) {
        if (length != 0) {
            // start and length describe the changed range, so matcher offsets are relative to
            // subString and must be shifted by start. Example: typing "[a]" at index 5 after
            // "hello" yields a match at 0..3, which is spanned at 5..8.
            int strEnd = start + length;
            CharSequence subText = spannable.subSequence(start, strEnd);
            String subString = subText.toString();
            if (!TextUtils.isEmpty(subString)) {
                Matcher matcher = emojiPattern.matcher(subString);
                // Every match in the inserted range gets a span covering just that match.
                while (matcher.find()) {
                    String emojiCode = matcher.group();
                    if (!TextUtils.isEmpty(emojiCode)) {
                        // An unknown code leaves only the directory, so opening it fails, the
                        // exception is caught and no span is added.
                        String fileName = EmojiManager.emojiDir + EmojiManager.resolveFileName(emojiCode);
                        insertEmojiSpan(spannable, fileName, start + matcher.start(), start + matcher.end());
                    }
                }
            }
        }
    }

    /**
     * 把表情文本代码，显示成表情图标
     */
    private void insertEmojiSpan(Spannable spannable, String assetPath, int start, int end) {
        InputStream is = null;

        try {
            is = getContext().getAssets().open(assetPath);
            if (is != null) {
                emojiDrawable = new BitmapDrawable(is);
                if (emojiDrawable != null) {
                    // Keeps the bitmap's aspect ratio at the emoji height: a size of 48 with a
                    // 96x64 bitmap gives a width of 72.
                    emojiDrawWidth = emojiIconSize * emojiDrawable.getIntrinsicWidth()
                            / emojiDrawable.getIntrinsicHeight();
                    textSizePx = (int) getTextSize();
                    // Centres the icon vertically when the text is taller: text size 60 and icon
                    // size 48 give an offset of 6, and smaller text gives 0.
                    emojiTopOffset = textSizePx > emojiIconSize
                            ? (textSizePx - emojiIconSize) / 2 : 0;
                    emojiDrawable.setBounds(0, emojiTopOffset, emojiDrawWidth,
                            emojiTopOffset + emojiIconSize);
                    EmojiImageSpan span = new EmojiImageSpan(emojiDrawable);
                    // EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge outside the span.
                    spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The stream is closed here on success. Any exception from opening, decoding or
                // spanning goes to the catch, which only closes the stream, so the code stays as
                // plain text.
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
