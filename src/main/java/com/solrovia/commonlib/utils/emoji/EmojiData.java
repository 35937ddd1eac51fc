/*
 * Holds the fixed table of emoji codes behind the emoji panel and hands out one page at a time by
 * a 1-based page number.
 */
package com.solrovia.commonlib.utils.emoji;

/**
 * The emoji codes of the four panel pages; each page ends with the backspace cell.
 */
public class EmojiData {

    /**
     * Each row has 21 entries: 20 emoji codes, then "[delete]" as the last cell.
     */
    private static final String[][] PAGES = {
            {"[smile]", "[laugh]", "[grin]", "[wink]", "[blush]", "[cool]", "[cry]", "[sob]", "[angry]", "[shock]", "[sleepy]", "[sweat]", "[shy]", "[kiss]", "[love]", "[tongue]", "[worry]", "[sad]", "[silent]", "[dizzy]", "[delete]"},
            {"[heart]", "[broken]", "[thumbsup]", "[thumbsdown]", "[clap]", "[ok]", "[fist]", "[pray]", "[wave]", "[victory]", "[strong]", "[weak]", "[handshake]", "[point]", "[muscle]", "[rose]", "[wilt]", "[cake]", "[gift]", "[coffee]", "[delete]"},
            {"[beer]", "[tea]", "[rice]", "[moon]", "[sun]", "[star]", "[cloud]", "[rain]", "[snow]", "[fire]", "[bomb]", "[ghost]", "[skull]", "[pig]", "[dog]", "[cat]", "[bear]", "[rabbit]", "[monkey]", "[panda]", "[delete]"},
            {"[chick]", "[fish]", "[frog]", "[book]", "[music]", "[film]", "[game]", "[ball]", "[bike]", "[car]", "[plane]", "[train]", "[phone]", "[mail]", "[clock]", "[money]", "[crown]", "[medal]", "[flag]", "[bell]", "[delete]"}
    };

    /**
     * Codes of page 1 to 4; any other page is empty.
     */
    public static String[] getPageEmojis(int pageIndex) {
        // Pages are counted from 1, so 0, negative numbers and anything above 4 return an empty
        // array instead of throwing.
        if (pageIndex < 1 || pageIndex > PAGES.length) {
            return new String[0];
        }
        // Returns the table's own row, not a copy, so callers must not write into it.
        return PAGES[pageIndex - 1];
    }
}
