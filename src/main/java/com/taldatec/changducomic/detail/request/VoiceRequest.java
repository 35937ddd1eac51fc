package com.taldatec.changducomic.detail.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Fetches a chapter's voice (VoiceInfo), buying it first when it is not free: a chapter, or the
 * whole book when bookPayType is 2. Refused with Code 10011 when the coins are short.
 */
public class VoiceRequest extends BaseRequest<ResponseTypes.VoiceResult> {

    private String bookId;

    private String index;

    private int bookPayType;

    private int placeId;

    public VoiceRequest(String bookId, String index, int bookPayType, int placeId) {
        this.bookId = bookId;
        this.index = index;
        this.bookPayType = bookPayType;
        this.placeId = placeId;
    }

    @Override
    public int getActionId() {
        return 18008;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("bookid", UrlEncoder.encodeValue(bookId));
        map.put("index", UrlEncoder.encodeValue(index));
        map.put("booktype", String.valueOf(bookPayType));
        map.put("placeid", String.valueOf(placeId));
        return map;
    }
}
