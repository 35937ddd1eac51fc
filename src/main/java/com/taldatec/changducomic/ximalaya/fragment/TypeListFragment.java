/*
 * Shows one type's radios from the radio SDK in a load-more list. It fetches page 1 on open and
 * the next page each time the list scrolls to its end. initView reads the type from the arguments
 * and wires the list and the retry button. For the provincial type it also registers on EventBus,
 * takes the current province from LocationManager and shows a button that opens CitysActivity.
 * Each loadPage call builds its query from radioType, provinceCode and the page, and its callback
 * updates page, the adapter and the loading view. A CitySelectEvent switches the province and
 * reloads from page 1, and onDestroyView unregisters from EventBus.
 */
package com.taldatec.changducomic.ximalaya.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.event.CitySelectEvent;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.location.LocationManager;
import com.taldatec.changducomic.location.ProvinceInfo;
import com.taldatec.changducomic.ximalaya.activity.CitysActivity;
import com.taldatec.changducomic.ximalaya.adapter.RadiosAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * One tab of TypeFragment: the radios of one type (national, provincial or online), paged. The
 * provincial tab lists the province that LocationManager found (the capital's code until then)
 * and opens CitysActivity to pick another one.
 */
public class TypeListFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    private LoadingView loadingView;
    private XRecyclerView recyclerView;
    private TextView provinceView;
    private RadiosAdapter adapter;
    private String radioType;
    private String provinceName;
    /**
     * Keeps TypeFragment's default code until LocationManager returns a province or a
     * CitySelectEvent arrives. It is sent only for the provincial type.
     */
    private String provinceCode = TypeFragment.DEFAULT_PROVINCE_CODE;
    /**
     * The last page that returned radios. onLoadMore asks for page + 1, and page moves only on a
     * non-empty reply, so a failed load more asks for the same next page again.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radio_type_list;
    }

    @Override
    public void initView(View view) {
        context = getContext();
        radioType = getArguments().getString("radioType");
        String typeName = getArguments().getString("typeName");

        loadingView = rootView.findViewById(R.id.loading_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        provinceView = rootView.findViewById(R.id.tv_province);
        // Pull-to-refresh is off, which is why onRefresh is empty. A reload from page 1 comes only
        // from the retry button or a province change.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(3);
        adapter = new RadiosAdapter(context, typeName, getString(R.string.lmly_type));
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadPage(page + 1);
            }
        });
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPage(1);
            }
        });

        if (TypeFragment.TYPE_PROVINCE.equals(radioType)) {
            // Only the provincial tab registers, which is why onDestroyView checks isRegistered
            // before it unregisters.
            EventBus.getDefault().register(this);
            LocationManager locationManager = LocationManager.getInstance(context.getApplicationContext());
            locationManager.loadProvinces();
            // Can be null before LocationManager has a province. In that case provinceName stays
            // null and the button shows the select-city text.
            ProvinceInfo province = locationManager.getCurrentProvince();
            if (province != null) {
                provinceName = province.province;
                provinceCode = province.code;
            }
            provinceView.setVisibility(View.VISIBLE);
            provinceView.setOnClickListener(this);
            showProvince();
        }
        loadPage(1);
    }

    private void showProvince() {
        provinceView.setText(provinceName == null ? getString(R.string.select_city) : getString(R.string.radio_province, provinceName));
    }

    private void loadPage(final int pageIndex) {
        // Only a first-page load covers the list with the loading view. Later pages rely on
        // XRecyclerView's footer.
        if (pageIndex == 1) {
            loadingView.setState(LoadingView.STATE_LOADING);
        }
        Map<String, String> params = new HashMap<>();
        params.put("radio_type", radioType);
        if (TypeFragment.TYPE_PROVINCE.equals(radioType)) {
            params.put("province_code", provinceCode);
        }
        params.put("page", String.valueOf(pageIndex));
        CommonRequest.getRadios(params, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(RadioList data) {
                // The reply can arrive after the fragment has left its activity. Its views must
                // not be touched then, so the callback returns early.
                if (!isAdded()) {
                    return;
                }
                // Ends the footer's loading state on every reply, before the outcome is decided.
                recyclerView.loadMoreComplete();
                if (data != null && data.getRadios() != null && data.getRadios().size() > 0) {
                    // For example, if page 2 comes back with radios, page becomes 2 and the next
                    // load more asks for page 3.
                    page = pageIndex;
                    if (pageIndex == 1) {
                        adapter.setRadios(data.getRadios());
                    } else {
                        adapter.appendRadios(data.getRadios());
                    }
                    loadingView.setState(LoadingView.STATE_LOADED);
                    // With getTotalPage 3, the reply for page 3 turns load more off. A list of one
                    // page reaches this on page 1 and passes true as the second argument.
                    if (data.getTotalPage() <= pageIndex) {
                        recyclerView.setNoMore(true, pageIndex == 1);
                    }
                } else if (pageIndex == 1) {
                    loadingView.setState(LoadingView.STATE_EMPTY);
                } else {
                    recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                recyclerView.loadMoreComplete();
                // A failed later page shows no error and leaves the radios already shown in place.
                if (pageIndex == 1) {
                    loadingView.setState(LoadingView.STATE_ERROR);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_province) {
            Intent intent = new Intent(context, CitysActivity.class);
            // Passes the current province name to CitysActivity. It is null if no province is
            // known yet.
            intent.putExtra("provinceName", provinceName);
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread because it updates views. The event's numeric code is turned into
     * the string that loadPage sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCitySelect(CitySelectEvent event) {
        provinceName = event.getProvinceName();
        provinceCode = String.valueOf(event.getProvinceCode());
        showProvince();
        // Restarts at page 1, so the new province's radios replace the old list instead of being
        // appended to it.
        loadPage(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
