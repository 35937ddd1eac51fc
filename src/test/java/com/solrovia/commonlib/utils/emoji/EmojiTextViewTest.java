/*
 * Checks that the emoji views put an EmojiImageSpan over exactly each known bracketed code,
 * whether the text is set in code, read from layout attributes, null, or appended to an editable
 * field.
 */
package com.solrovia.commonlib.utils.emoji;

import android.app.Application;
import android.text.Spanned;
import android.util.AttributeSet;

import com.solrovia.commonlib.CommonLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiTextViewTest {

    @Test
    public void knownCodesBecomeImagesAndUnknownOnesStayText() {
        CommonLib.init(RuntimeEnvironment.getApplication());

        EmojiTextView view = new EmojiTextView(RuntimeEnvironment.getApplication());
        // Three codes, but only [smile] and [heart] are known, so two spans; [nope] stays plain
        // text.
        view.setText("hi [smile] and [heart], not [nope]");

        Spanned text = (Spanned) view.getText();
        EmojiImageSpan[] spans = text.getSpans(0, text.length(), EmojiImageSpan.class);
        assertEquals(2, spans.length);
        // The indices expect getSpans to return the spans in text order.
        assertEquals("[smile]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("[heart]", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    }

    /**
     * Lists the text each span covers, in the order getSpans returns them.
     */
    private static String[] spanned(Spanned text) {
        EmojiImageSpan[] spans = text.getSpans(0, text.length(), EmojiImageSpan.class);
        String[] codes = new String[spans.length];
        for (int i = 0; i < spans.length; i++) {
            codes[i] = text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString();
        }
        return codes;
    }

    @Test
    public void textFromALayoutOrNullAndAPasteOfSeveralCodesAreShown() {
        CommonLib.init(RuntimeEnvironment.getApplication());
        // An attribute set carrying android:text exercises the constructors that layout inflation
        // would call.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "hi [smile]").build();

        EmojiTextView view = new EmojiTextView(RuntimeEnvironment.getApplication(), attrs);
        assertArrayEquals(new String[]{"[smile]"}, spanned((Spanned) view.getText()));
        // Setting null must leave an empty text rather than fail.
        view.setText(null);
        assertEquals("", view.getText().toString());

        EmojiEditText input = new EmojiEditText(RuntimeEnvironment.getApplication(), attrs);
        assertArrayEquals(new String[]{"[smile]"}, spanned(input.getText()));
        // Appending to the editable text is enough for the new codes to get spans; the repeated
        // [smile] gets its own span, and the earlier one is not doubled.
        input.getText().append(" so [heart] and [smile] too");
        assertArrayEquals(new String[]{"[smile]", "[heart]", "[smile]"}, spanned(input.getText()));
    }
}
