/*
 * Builds the request for one page of books in a category, typed to return CategoryBooksResult. The
 * constructor stores the four values, and getParams turns them into named string parameters.
 */
package com.taldatec.changducomic.categories.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

public class CategoryBooksRequest extends BaseRequest<ResponseTypes.CategoryBooksResult> {

    private int pageIndex;

    private String type;

    private String itemId;

    private int placeId;

    public CategoryBooksRequest(String itemId, String type, int pageIndex, int placeId) {
        this.pageIndex = pageIndex;
        this.type = type;
        this.itemId = itemId;
        this.placeId = placeId;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // The LinkedHashMap keeps insertion order, so the entries come out as id, type, pi,
        // placeid. Ints become text: pageIndex 3 and placeId 7 give "3" and "7", and null strings
        // are put in as null values.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", itemId);
        map.put("type", type);
        map.put("pi", String.valueOf(pageIndex));
        map.put("placeid", String.valueOf(placeId));
        return map;
    }

    @Override
    public int getActionId() {
        return 12003;
    }
}
