/*
 * Reads a JSON array of provinces from the app's assets into a list, then creates and starts a
 * Baidu LocationClient whose listener receives each location fix. On a usable fix the listener
 * looks up the reported province in that list with a loose substring match and stores the hit as
 * the current province. Only on a hit does it send a city request for the reported city. The class
 * is a lazily built singleton: call getInstance, then loadProvinces, which is the only path that
 * creates and starts the client. startLocation and stopLocation share one lock, and release tears
 * down the client, the cached options and the singleton itself.
 */
package com.taldatec.changducomic.location;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.changducomic.ximalaya.request.CityRequest;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <b>描述：</b>网络定位管理<br/>
 */

public class LocationManager
{
    /**
     * Shared instance; release sets it back to null, so the next getInstance builds a fresh
     * manager with the context passed at that time.
     */
    private static LocationManager instance = null;

    /**
     * Filled by loadProvinces and scanned in order by findProvince; it is replaced only when the
     * asset text is non-empty.
     */
    private List<ProvinceInfo> provinces = new ArrayList<>();
    private String fileName = "province.json";
    private LocationClientOption locationOption = null;
    private LocationClient locationClient = null;
    private Context context;
    /**
     * Guards the isStarted check and the start or stop call so that both happen as one step.
     */
    private Object lock = new Object();

    /**
     * Rewritten on every accepted fix, including to null when no province matches.
     */
    private ProvinceInfo currentProvince;

    private LocationManager(Context context)
    {
        this.context = context;
    }

    /**
     * Checks twice, the second time under the class lock, so concurrent first calls create one
     * manager; the context argument is used only on that creation and ignored afterwards.
     */
    public static LocationManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (LocationManager.class)
            {
                if (instance == null)
                {
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Lines are joined without separators, which is harmless for JSON. Any exception, such as a
     * missing asset or malformed JSON, skips starting the client; if it happens inside the loop,
     * the entries added before it stay in the list. Empty text keeps the old list but still starts
     * the client.
     */
    public void loadProvinces()
    {
        if (context != null)
        {
            AssetManager assetManager = context.getAssets();
            if (assetManager != null)
            {
                InputStream is = null;
                InputStreamReader reader = null;
                BufferedReader br = null;
                try
                {
                    is = assetManager.open(fileName);
                    reader = new InputStreamReader(is, "utf-8");
                    br = new BufferedReader(reader);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null)
                    {
                        sb.append(line);
                    }
                    String str = sb.toString();
                    if (!TextUtils.isEmpty(str))
                    {
                        JSONArray provinceArray = new JSONArray(str);
                        this.provinces.clear();
                        for (int i = 0; i < provinceArray.length(); i++)
                        {
                            JSONObject provinceObject = provinceArray.getJSONObject(i);
                            ProvinceInfo provinceInfo = new ProvinceInfo();
                            provinceInfo.initDataFromJson(provinceObject);
                            this.provinces.add(provinceInfo);
                        }
                    }
                    initClient();
                    closeQuietly(is, reader, br);
                } catch (Exception e)
                {
                    closeQuietly(is, reader, br);
                }
            }
        }
    }

    /**
     * Closes from the outermost reader inward; an IOException on one close skips the remaining
     * ones.
     */
    private static void closeQuietly(InputStream is, Reader reader, BufferedReader br)
    {
        try
        {
            if (br != null)
                br.close();
            if (reader != null)
                reader.close();
            if (is != null)
                is.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until initClient has created the client, and the isStarted check keeps a
     * running client from being started again.
     */
    public void startLocation()
    {
        synchronized (lock)
        {
            if (locationClient != null && !locationClient.isStarted())
                locationClient.start();
        }
    }

    public void stopLocation()
    {
        synchronized (lock)
        {
            if (locationClient != null && locationClient.isStarted())
                locationClient.stop();
        }
    }

    /**
     * Builds and wires the client only once, so repeated loadProvinces calls reuse it and only
     * restart it if it was stopped.
     */
    private void initClient()
    {
        if (locationClient == null)
        {
            locationClient = new LocationClient(context);
            locationClient.setLocOption(getLocationOption());
            locationClient.registerLocationListener(locationListener);
        }
        startLocation();
    }

    /**
     * Built lazily and cached; release clears the cache, so a later client gets freshly built
     * options.
     */
    public LocationClientOption getLocationOption()
    {
        if (locationOption == null)
        {
            locationOption = new LocationClientOption();
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式
            locationOption.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型
            locationOption.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
            locationOption.setIsNeedAddress(true);//可选，设置是否需要地址信息
            locationOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
            locationOption.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果
            locationOption.setLocationNotify(false);//可选，设置是否当gps有效时按照1S1次频率输出GPS结果
            locationOption.setIgnoreKillProcess(true);//可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程
            locationOption.setIsNeedLocationDescribe(true);//可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
            locationOption.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
            locationOption.SetIgnoreCacheException(false);//可选，设置是否收集CRASH信息
            locationOption.setIsNeedAltitude(false);//可选，设置定位时是否需要海拔信息
            locationOption.setAddrType("all");
        }
        return locationOption;
    }

    /**
     * Returns the first entry whose name contains the query or is contained in it, so "Guangdong
     * Province" matches an entry "Guangdong", and "Guangdong" matches an entry "Guangdong
     * Province". An empty query or no hit gives null.
     */
    public ProvinceInfo findProvince(String name)
    {
        ProvinceInfo result = null;
        if (!TextUtils.isEmpty(name))
        {
            ProvinceInfo info;
            for (int i = 0; i < provinces.size(); i++)
            {
                info = provinces.get(i);
                if (info != null && !TextUtils.isEmpty(info.province))
                {
                    if (name.contains(info.province) || info.province.contains(name))
                    {
                        result = info;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Registered once in initClient; null locations and server-error fixes leave the current
     * province unchanged.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener()
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (null != location && location.getLocType() != BDLocation.TypeServerError)
            {
                currentProvince = findProvince(location.getProvince());
                if(currentProvince != null)
                {
                    loadCity(location.getCity());
                }
            }
        }
    };

    /**
     * Sends the city name from the fix as a CityRequest whose callback is typed with CityResult.
     */
    private void loadCity(String city)
    {
        final CityRequest request = new CityRequest(city);
        request.execute(new ResponseCallback<ResponseTypes.CityResult>()
        {
            @Override
            public void onError(RequestError error)
            {

            }

            @Override
            public void onSuccess(ResponseTypes.CityResult result)
            {

            }
        });
    }

    public ProvinceInfo getCurrentProvince()
    {
        return currentProvince;
    }

    /**
     * Stops the client before dropping the references to it. Afterwards getInstance creates a new
     * manager, and loadProvinces must run again to get a client.
     */
    public void release()
    {
        stopLocation();
        currentProvince = null;
        locationOption = null;
        locationClient = null;
        context = null;
        instance = null;
    }
}
