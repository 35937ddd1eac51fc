package com.solrovia.commonlib.utils.emoji;

import android.app.Application;
import android.text.Spanned;

import com.solrovia.commonlib.CommonLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiTextViewTest {

    @Test
    public void knownCodesBecomeImagesAndUnknownOnesStayText() {
        CommonLib.init(RuntimeEnvironment.getApplication());

        EmojiTextView view = new EmojiTextView(RuntimeEnvironment.getApplication());
        view.setText("hi [smile] and [heart], not [nope]");

        Spanned text = (Spanned) view.getText();
        EmojiImageSpan[] spans = text.getSpans(0, text.length(), EmojiImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[smile]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("[heart]", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    }
}
