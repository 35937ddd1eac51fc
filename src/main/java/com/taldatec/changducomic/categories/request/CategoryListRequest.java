/*
 * Request for the category list, typed to return CategoryListResult, with action id 12004 and no
 * parameter map built here.
 */
package com.taldatec.changducomic.categories.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

public class CategoryListRequest extends BaseRequest<ResponseTypes.CategoryListResult> {

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }

    @Override
    public int getActionId() {
        return 12004;
    }

}
