/*
 * Lets the user pick a province from a grid loaded from the Ximalaya open SDK and reports the
 * choice via EventBus. onCreate shows an optional provinceName extra in the local label, attaches
 * CityAdapter to cityList and starts loadProvinces; the callback refills cityList in place and
 * notifies the adapter. A tap on a grid item, routed through onClick, marks it checked, posts a
 * CitySelectEvent with its name and code and finishes. Tapping the local label closes without
 * posting anything.
 */
package com.taldatec.changducomic.ximalaya.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.CitySelectEvent;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.changducomic.ximalaya.adapter.CityAdapter;
import com.taldatec.changducomic.ximalaya.model.CityItem;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CitysActivity extends BaseActivity implements View.OnClickListener{
    private LoadingView loadingView;
    private GridView gridView;
    private TextView localView;

    private CityAdapter cityAdapter;
    /**
     * The same list instance is handed to CityAdapter, so it is changed only in place and followed
     * by notifyDataSetChanged.
     */
    private List<CityItem> cityList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citys);
        TitleBarUtils.setTitleWithBackAndSearch(this, R.string.select_city, true, false);
        localView = (TextView) findViewById(R.id.tv_local);
        String provinceName = getIntent().getStringExtra("provinceName");
        if (!TextUtils.isEmpty(provinceName)) {
            localView.setText(provinceName);
        }
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        gridView = (GridView) findViewById(R.id.grid_view);

        cityAdapter = new CityAdapter(this, this, cityList);
        gridView.setAdapter(cityAdapter);

        bindListeners();

        loadProvinces();
    }

    private void bindListeners() {
        localView.setOnClickListener(this);
    }

    private void loadProvinces() {
        // 加载中
        loadingView.setState(LoadingView.STATE_LOADING);
        HashMap<String, String> map = new HashMap<>();
        CommonRequest.getProvinces(map, new IDataCallBack<ProvinceList>() {

            @Override
            public void onSuccess(ProvinceList list) {
                // A null result, a null inner list and zero provinces all show STATE_EMPTY and
                // leave cityList untouched.
                if (list != null && list.getProvinceList() != null && list.getProvinceList().size() > 0) {
                    // 加载完成
                    loadingView.setState(LoadingView.STATE_LOADED);
                    // Clearing first keeps a repeated load from duplicating entries; each Province
                    // is then copied field by field into a CityItem.
                    cityList.clear();
                    for (int i = 0; i < list.getProvinceList().size(); i++) {
                        Province province = list.getProvinceList().get(i);
                        CityItem cityItem = new CityItem();
                        cityItem.setProvinceId(province.getProvinceId());
                        cityItem.setProvinceCode(province.getProvinceCode());
                        cityItem.setProvinceName(province.getProvinceName());
                        cityItem.setCreatedAt(province.getCreatedAt());
                        cityList.add(cityItem);
                    }
                    cityAdapter.notifyDataSetChanged();
                } else {
                    // 无数据
                    loadingView.setState(LoadingView.STATE_EMPTY);
                }
            }

            @Override
            public void onError(int code, String message) {
                // 加载失败
                loadingView.setState(LoadingView.STATE_ERROR);
            }

        });
    }

    private void onCitySelected(Object tag) {
        // The tag is read as an index into cityList, and any non-Integer tag is ignored. With tag
        // 2 and five items, only item 2 is checked, items 0, 1, 3 and 4 are cleared, and the event
        // carries item 2's name and code.
        if (tag instanceof Integer) {
            int index = (Integer) tag;
            for (int i = 0; i < cityList.size(); i++) {
                CityItem item = cityList.get(i);
                if (i == index) {
                    item.isChecked = true;
                } else {
                    item.isChecked = false;
                }
            }
            // The grid redraws the new check marks before the event is posted and the activity
            // finishes.
            cityAdapter.notifyDataSetChanged();
            CityItem item = cityList.get(index);
            if (item != null) {
                CitySelectEvent event = new CitySelectEvent();
                event.setProvinceName(item.getProvinceName());
                event.setProvinceCode(item.getProvinceCode());
                EventBus.getDefault().post(event);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_local:
                // Closes without posting a CitySelectEvent.
                finish();
                break;
            case R.id.tv_city:
                onCitySelected(v.getTag());
                break;
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
