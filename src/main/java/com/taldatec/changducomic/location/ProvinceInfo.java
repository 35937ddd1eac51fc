/*
 * Holds one province's name and code, parsed from a JSON object and matched by name against
 * location fixes.
 */
package com.taldatec.changducomic.location;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>描述：</b>省份地区<br/>
 */

public class ProvinceInfo implements Serializable
{
    public String province;
    public String code;

    /**
     * optString returns an empty string, not null, for a missing key.
     */
    public void initDataFromJson(JSONObject provinceObject) throws JSONException
    {
        province = provinceObject.optString("province");
        code = provinceObject.optString("code");
    }
}
