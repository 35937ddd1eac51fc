/*
 * Static checks for usernames and phone numbers, plus a duration formatter; checkPhoneNumber
 * reports each failure with a short Toast and leaves the format test to isPhoneNumber.
 */
package com.taldatec.changducomic.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrovia.commonlib.utils.StoragePaths;
import com.taldatec.changducomic.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils
{

	/**
	 * Matched against the whole string, so only a 1 followed by exactly ten more digits passes; a
	 * 12-digit string fails.
	 */
	public static final String		PHONE_PATTERN	= "[1]\\d{10}";

	public static boolean isValidUsername(String username)
	{
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{6,12}$");
		Matcher matcher = pattern.matcher(username);
		return matcher.matches();
	}


	public static boolean checkPhoneNumber(Context context, String phone)
	{

		if (TextUtils.isEmpty(phone))
		{
			Toast.makeText(context, R.string.phone_is_null, Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (isPhoneNumber(phone))
			{
				return true;
			}
			else
			{
				Toast.makeText(context, R.string.phone_format_error, Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	public static String formatDuration(long duration)
	{
		// Integer division drops the fraction, so anything under one secondMillis prints as 0s.
		return duration / StoragePaths.secondMillis + "s";
	}

	public static boolean isPhoneNumber(String phone)
	{
		return Pattern.matches(PHONE_PATTERN, phone);
	}
}
