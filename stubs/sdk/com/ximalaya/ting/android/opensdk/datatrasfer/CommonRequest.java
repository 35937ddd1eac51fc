package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListByCategory;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replacement for the Ximalaya open SDK's CommonRequest (no registry serves the SDK). Each call
 * fetches its data over HTTP (OkHttp) from the server replacement, at the {@code domain} of the
 * app's settings file (assets/online_config.properties, read through the online-config
 * stand-in), and parses the JSON reply into the model classes by bean property name.
 *
 * <p>Endpoints (served by stubs/server/stubserver/RadioEndpoints), the caller's params sent as
 * they are:
 * <ul>
 * <li>GET {@code <domain>/ximalaya/provinces} → ProvinceList {"provinceList":[{provinceId,
 * provinceCode, provinceName, createdAt}]}</li>
 * <li>GET {@code <domain>/ximalaya/radio_categories} → RadioCategoryList
 * {"radioCategories":[{id, radioCategoryName}]}</li>
 * <li>GET {@code <domain>/ximalaya/radios?radio_category_id=&page=} → RadioListByCategory
 * {"radios":[{dataId, radioName, programName, radioPlayCount, scheduleID, coverUrlSmall,
 * coverUrlLarge, rate24AacUrl}], "totalPage"}</li>
 * <li>GET {@code <domain>/ximalaya/live_radios?radio_type=&province_code=&page=} → RadioList
 * {"radios":[...], "totalPage"} (served by stubs/server/stubserver/VoiceEndpoints)</li>
 * <li>POST (form) {@code <domain>/ximalaya/live_record} radio_id, duration, played_secs →
 * PostResponse {"message"}</li>
 * </ul>
 * The callback runs on the main thread: onSuccess with the parsed reply, or onError with the
 * HTTP status of a refused request, {@link #ERROR_NETWORK} when the server cannot be reached,
 * {@link #ERROR_PARSE} for a reply that does not parse, {@link #ERROR_NOT_INIT} before init.
 */
public class CommonRequest {

    public static final int ERROR_NOT_INIT = 1001;
    public static final int ERROR_NETWORK = 1002;
    public static final int ERROR_PARSE = 1003;

    private static CommonRequest instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String appKey;
    private String packId;

    private CommonRequest() {
    }

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void getProvinces(Map<String, String> params, IDataCallBack<ProvinceList> callback) {
        getInstanse().send("GET", "/ximalaya/provinces", params, ProvinceList.class, callback);
    }

    public static void getRadioCategory(Map<String, String> params, IDataCallBack<RadioCategoryList> callback) {
        getInstanse().send("GET", "/ximalaya/radio_categories", params, RadioCategoryList.class, callback);
    }

    public static void getRadiosByCategory(Map<String, String> params, IDataCallBack<RadioListByCategory> callback) {
        getInstanse().send("GET", "/ximalaya/radios", params, RadioListByCategory.class, callback);
    }

    public static void getRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        getInstanse().send("GET", "/ximalaya/live_radios", params, RadioList.class, callback);
    }

    public static void postLiveSingleRecord(Map<String, String> params, IDataCallBack<PostResponse> callback) {
        getInstanse().send("POST", "/ximalaya/live_record", params, PostResponse.class, callback);
    }

    private <T> void send(String method, String path, Map<String, String> params, final Class<T> type,
                          final IDataCallBack<T> callback) {
        String domain = context == null ? null : OnlineConfigAgent.getInstance().getConfigParams(context, "domain");
        HttpUrl base = TextUtils.isEmpty(domain) ? null : HttpUrl.parse(domain + path);
        if (base == null) {
            error(callback, ERROR_NOT_INIT, "CommonRequest is not initialised with a server domain");
            return;
        }
        HttpUrl.Builder url = base.newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if ("POST".equals(method)) {
                    form.add(e.getKey(), e.getValue());
                } else {
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if (appKey != null) {
            request.header("X-App-Key", appKey);
        }
        if (packId != null) {
            request.header("X-Pack-Id", packId);
        }
        if ("POST".equals(method)) {
            request.post(form.build());
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                if (!response.isSuccessful()) {
                    error(callback, response.code(), body);
                    return;
                }
                final T result;
                try {
                    result = JSON.parseObject(body, type);
                } catch (RuntimeException e) {
                    error(callback, ERROR_PARSE, String.valueOf(e.getMessage()));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    private void error(final IDataCallBack<?> callback, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }
}
