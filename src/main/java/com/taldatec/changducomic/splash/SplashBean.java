/*
 * Holds one splash entry and fills its public fields from a JSON object, leaving the opt defaults
 * where keys are missing.
 */
package com.taldatec.changducomic.splash;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏数据类
 */
public class SplashBean implements Serializable
{
	public int id;
	public String name;
	public String imgUrl;
	public String detailUrl;
	public Long begintime;
	public Long endtime;
	public int duration;
	/**
	 * Overwritten by initDataFromJson, which sets 0 when the key is absent, so the 1 only applies
	 * to beans never filled from JSON.
	 */
	public int counteveryday = 1;
	public String summary;
	public int placeId;

	public void initDataFromJson(JSONObject data) throws JSONException
	{
		id = data.optInt("id");
		name = data.optString("name");
		imgUrl = data.optString("imgUrl");
		detailUrl = data.optString("detailUrl");
		begintime = data.optLong("begintime");
		endtime = data.optLong("endtime");
		duration = data.optInt("duration");
		summary = data.optString("summary");
		placeId=data.optInt("placeid");
		counteveryday=data.optInt("counteveryday");
	}
}
