/*
 * Builds the request that subscribes to or unsubscribes from a book. The action id is whatever the
 * constructor receives, and the parameters are the book id and the place id.
 */
package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * Subscribes to a book (action 12008) or cancels its subscription (12016): the caller passes the
 * action.
 */
public class SubscribeRequest extends BaseRequest<ResponseTypes.SubscribeResult> {

    /**
     * Returned as is by getActionId, so one class covers both actions named in the class comment.
     */
    private int actionId;
    private String bookId;
    private int placeId;

    public SubscribeRequest(int actionId, String bookId, int placeId) {
        this.actionId = actionId;
        this.bookId = bookId;
        this.placeId = placeId;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so bookid is always sent before placeid. A null
        // bookId is stored as a null value.
        map.put("bookid", bookId);
        map.put("placeid", String.valueOf(placeId));
        return map;
    }
}
