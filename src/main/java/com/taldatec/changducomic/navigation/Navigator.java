/*
 * Turns link strings and book or category ids into Android intents and starts the matching
 * screens. resolveIntent parses a link with UrlBuilder, reads its voicetype number and picks a
 * builder. The two detail types go one step further through createActionIntent, which switches on
 * actionid. The open* and start* methods call startActivity on the given context at once, while
 * the create* methods only return the intent. Detail screens share the extras BOOK_ID, optional
 * BOOK_INDEX and PLACEID, and the start variants add AUTO_PLAY and sometimes FROM.
 */
package com.taldatec.changducomic.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solrovia.commonlib.CommonLib;
import com.taldatec.network.url.UrlBuilder;
import com.taldatec.changducomic.EntranceActivity;
import com.taldatec.changducomic.MainActivity;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.categories.CategoriesActivity;
import com.taldatec.changducomic.categories.MoreActivity;
import com.taldatec.changducomic.detail.DetailActivity;
import com.taldatec.changducomic.web.WebViewActivity;
import com.taldatec.changducomic.ximalaya.activity.RadioActivity;

public class Navigator
{
	/**
	 * Values of the voicetype link parameter that resolveIntent switches on; any other value falls
	 * back to the in-app web view.
	 */
	public static final int TYPE_WEB = 1;
	public static final int TYPE_CHOOSER = 2;
	public static final int TYPE_DETAIL = 3;
	public static final int TYPE_DETAIL_INDEX = 4;
	public static final int TYPE_ENTRANCE_FIRST = 5;
	public static final int TYPE_ENTRANCE_SECOND = 6;
	public static final int TYPE_RADIO = 7;

	public static Intent resolveIntent(Context context, String url)
	{
		Intent i = null;
		// An empty link or a missing context yields null, which openUrl treats as nothing to
		// start.
		if (TextUtils.isEmpty(url) || context == null)
		{
			return i;
		}

		UrlBuilder urlBuilder = new UrlBuilder();
		urlBuilder.parse(url);
		// -1 is passed as the default; it matches no case, so such a link opens in the web view
		// just like TYPE_WEB.
		int type = urlBuilder.getInt("voicetype", -1);
		switch (type)
		{
		case TYPE_RADIO:
			i = createRadioIntent(context);
			break;
		case TYPE_WEB:
			i = createWebIntent(context, url);
			break;
		// Both detail types defer to createActionIntent, which returns null when actionid is not
		// one of its three codes.
		case TYPE_DETAIL:
			i = createActionIntent(context, urlBuilder);
			break;
		case TYPE_DETAIL_INDEX:
			i = createActionIntent(context, urlBuilder);
			break;
		// The two entrance types differ only in the index, 0 or 1, put into ENTRANCE_INDEX_EXTRA.
		case TYPE_ENTRANCE_FIRST:
			i = createEntranceIntent(context, 0);
			break;
		case TYPE_ENTRANCE_SECOND:
			i = createEntranceIntent(context, 1);
			break;
		case TYPE_CHOOSER:
			i = createChooserIntent(context, url);
			break;
		default:
			i = createWebIntent(context, url);
			break;
		}

		return i;
	}

	/**
	 * 打开链接
	 *
	 * @param context
	 * @param url
	 */
	public static void openUrl(Context context, String url)
	{
		Intent i = resolveIntent(context, url);
		if (i != null)
		{
			context.startActivity(i);
		}
	}


	/**
	 * 已Webview方式打开
	 *
	 * @param context
	 * @param url
	 */
	private static Intent createWebIntent(Context context, String url)
	{
		// The title is always empty, and a null url becomes an empty string so the URL extra is
		// never null.
		Intent i = new Intent(context, WebViewActivity.class);
		if (url == null)
		{
			url = "";
		}
		i.putExtra(WebViewActivity.EXTRA_TITLE, "");
		i.putExtra(WebViewActivity.EXTRA_URL, url);
		return i;
	}

	/**
	 * 打开系统默认浏览器
	 *
	 * @param context
	 * @param url
	 */
	public static Intent createChooserIntent(Context context, String url)
	{
		Intent i = null;
		// An empty url returns null without building anything.
		if (!TextUtils.isEmpty(url))
		{
			try
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The chooser title is read from CommonLib.appContext, not from the given context.
				// Both the view intent and the chooser carry NEW_TASK, so they can be started from
				// a non-activity context.
				i = Intent.createChooser(intent, CommonLib.appContext.getString(R.string.webclient_chooser));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any failure while parsing or building the chooser falls back to the in-app web
				// view with the same url.
				i = createWebIntent(context, url);
			}
		}
		return i;
	}


	/**
	 * 跳转详情
	 */
	public static Intent createDetailIntent(Context context, String bookid, String index, int placeId)
	{
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("BOOK_ID", bookid);
		if (index != null)
		{
			intent.putExtra("BOOK_INDEX", index);
		}
		intent.putExtra("PLACEID", placeId);
		return intent;
	}

	public static Intent createMoreIntent(Context context, String id, String type, int placeId)
	{
		Intent intent = new Intent(context, MoreActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("PLACEID", placeId);
		return intent;
	}

	public static Intent createEntranceIntent(Context context, int entrance)
	{
		Intent i = new Intent(context, EntranceActivity.class);
		i.putExtra(MainActivity.ENTRANCE_INDEX_EXTRA, entrance);
		return i;
	}

	/**
	 * 打开更多
	 *
	 * @param context
	 * @param id
	 * @param type
	 * @param placeId
	 */
	public static void openMore(Context context, String id, String type, int placeId)
	{
		Intent i = createMoreIntent(context, id, type, placeId);
		if (i != null)
		{
			context.startActivity(i);
		}
	}


	/**
	 * Reads placeId and actionid, both defaulting to 0, and maps the action code to a screen:
	 * 12003 opens MoreActivity with the link's type and id, 12004 opens CategoriesActivity, and
	 * 12005 opens DetailActivity with bookid and an optional index. Any other code, including a
	 * missing actionid, leaves the result null. For example, a link with voicetype 3, actionid
	 * 12005 and placeId 4 yields a DetailActivity intent with PLACEID 4.
	 */
	public static Intent createActionIntent(Context context, UrlBuilder urlBuilder)
	{
		Intent intent = null;
		int placeId = urlBuilder.getInt("placeId", 0);
		int actionId = urlBuilder.getInt("actionid", 0);


		switch (actionId)
		{
		case 12003:
			//toMore
			String type = urlBuilder.getString("type");
			String id = urlBuilder.getString("id");
			intent = createMoreIntent(context, id, type, placeId);
			break;
		case 12004:
			intent = new Intent(context, CategoriesActivity.class);
			break;

		case 12005:
			String bookid = urlBuilder.getString("bookid");
			String index = urlBuilder.getString("index");
			intent = createDetailIntent(context, bookid, index, placeId);
			break;
		}
		return intent;
	}

	/**
	 * openDetail and the two wrappers below all end in startDetail. openDetail uses place 0 and no
	 * auto-play, and only openDetailWithIndex sends an index.
	 */
	public static void openDetail(Context context, String bookId)
	{
		openDetailWithAutoPlay(context, bookId, false, 0);
	}

	public static void openDetailWithPlace(Context context, String bookId, int place)
	{
		openDetailWithAutoPlay(context, bookId, false, place);
	}

	public static void openDetailWithAutoPlay(Context context, String bookId, boolean isAutoPlay, int place)
	{
		startDetail(context, bookId, null, isAutoPlay, place);
	}

	public static void openDetailWithIndex(Context context, String bookId, String bookIndex, int place)
	{
		startDetail(context, bookId, bookIndex, false, place);
	}


	public static void startDetail(Context context, String bookId, String bookIndex, boolean isAutoPlay, int place)
	{
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("BOOK_ID", bookId);
		if (bookIndex != null)
		{
			intent.putExtra("BOOK_INDEX", bookIndex);
		}
		intent.putExtra("AUTO_PLAY", isAutoPlay);
		intent.putExtra("PLACEID", place);
		context.startActivity(intent);
	}

	/**
	 * Same extras as startDetail plus FROM 3. The list and search variants use FROM 1 and FROM 2
	 * and always send AUTO_PLAY false, and the list variant fixes PLACEID at 0.
	 */
	public static void startDetailFromSource(Context context, String bookId, String bookIndex, boolean isAutoPlay, int place) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("BOOK_ID", bookId);
		if (bookIndex != null)
		{
			intent.putExtra("BOOK_INDEX", bookIndex);
		}
		intent.putExtra("FROM", 3);
		intent.putExtra("AUTO_PLAY", isAutoPlay);
		intent.putExtra("PLACEID", place);
		context.startActivity(intent);
	}

	public static void startDetailFromList(Context context, String bookId, String bookIndex)
	{
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("BOOK_ID", bookId);
		if (bookIndex != null)
		{
			intent.putExtra("BOOK_INDEX", bookIndex);
		}
		intent.putExtra("FROM", 1);
		intent.putExtra("AUTO_PLAY", false);
		intent.putExtra("PLACEID", 0);
		context.startActivity(intent);
	}
	public static void startDetailFromSearch(Context context, String bookId, String bookIndex, int place) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("BOOK_ID", bookId);
		if (bookIndex != null)
		{
			intent.putExtra("BOOK_INDEX", bookIndex);
		}
		intent.putExtra("FROM", 2);
		intent.putExtra("AUTO_PLAY", false);
		intent.putExtra("PLACEID", place);
		context.startActivity(intent);
	}


	/**
	 * Opens RadioActivity with no extras; the link itself is not passed on.
	 */
	public static Intent createRadioIntent(Context context)
	{

		return new Intent(context, RadioActivity.class);
	}
}
