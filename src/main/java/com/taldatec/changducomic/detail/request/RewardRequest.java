/*
 * Builds a coin reward for one book: the constructor keeps the book id and the amount, and
 * getParams sends them as bookid and coin under action 18010.
 */
package com.taldatec.changducomic.detail.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Rewards a book with coins. Refused with Code 10011 when the coins are short.
 */
public class RewardRequest extends BaseRequest<ResponseTypes.RewardResult> {

    private String bookId;

    private long coin;

    public RewardRequest(String bookId, long coin) {
        this.bookId = bookId;
        this.coin = coin;
    }

    @Override
    public int getActionId() {
        return 18010;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("bookid", UrlEncoder.encodeValue(bookId));
        // The amount is not checked here, so 0 or a negative long is sent as written; only the
        // string book id is URL-encoded.
        map.put("coin", String.valueOf(coin));
        return map;
    }
}
