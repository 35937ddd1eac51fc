/*
 * Shows all comic categories in a grid. onCreate builds the views and then requests the list, and
 * the success callback fills the categories list that the adapter was given. The activity is the
 * click listener: a click on a view with id tv_name hands that view's tag to onCategorySelected as
 * an Integer position. That method marks only that item as checked, logs the category name and
 * opens the category's app url.
 */
package com.taldatec.changducomic.categories;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.categories.model.CategoryList;
import com.taldatec.changducomic.categories.model.CategoryList.CategoryItem;
import com.taldatec.changducomic.categories.request.CategoryListRequest;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漫画分类列表
 */

public class CategoriesActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    /**
     * The adapter is given this same list object, so addAll followed by notifyDataSetChanged
     * updates the grid without a new adapter.
     */
    private List<CategoryItem> categories = new ArrayList<CategoryItem>();
    private CategoryAdapter adapter;
    private LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        initViews();
        setupExtras();
        loadCategories();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        TitleBarUtils.setTitleWithBackAndSearch(this,R.string.all_categories,true,false);
        gridView = (GridView) findViewById(R.id.grid_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        adapter = new CategoryAdapter(this, this, categories);
        gridView.setAdapter(adapter);
    }

    private void setupExtras() {
    }

    private void loadCategories() {
        // Shows the loading state during the request. The callbacks below set the error state on
        // failure, the loaded state when data arrives and the empty state when the result is empty.
        loadingView.setState(LoadingView.STATE_LOADING);
        CategoryListRequest request = new CategoryListRequest();
        request.execute(new ResponseCallback<ResponseTypes.CategoryListResult>() {
            @Override
            public void onSuccess(ResponseTypes.CategoryListResult result) {
                if (!ResponseUtils.isResponseEmpty(result)) {
                    // STATE_LOADED is set first and then replaced by STATE_EMPTY when the list is
                    // missing or empty. An empty list therefore looks the same as an empty response.
                    loadingView.setState(LoadingView.STATE_LOADED);
                    // Only the first object of the response list is read.
                    CategoryList rsp = result.getResponseObject().get(0);
                    if (rsp != null && rsp.getCates() != null) {
                        // Appends rather than replaces. loadCategories runs only from onCreate
                        // here, so the list starts empty.
                        categories.addAll(rsp.getCates());
                        adapter.notifyDataSetChanged();
                    }
                    if (rsp == null || rsp.getCates() == null || rsp.getCates().size() == 0) {
                        loadingView.setState(LoadingView.STATE_EMPTY);
                    }
                } else {
                    loadingView.setState(LoadingView.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Any request failure shows the error state, and the grid keeps whatever it had.
                loadingView.setState(LoadingView.STATE_ERROR);
            }
        });
    }

    /**
     * 当选择漫画标签时
     * adapter根据选择的checkbox处理图标状态。
     * @param data 选中项的位置
     */
    private void onCategorySelected(Object data ){
        // The tag must be an Integer and a valid index into categories. Otherwise the cast throws
        // ClassCastException or get throws IndexOutOfBoundsException.
        int index = (Integer) data;
        for (int i = 0; i < categories.size(); i++) {
            // Single selection: every item except the clicked one is unchecked. For example,
            // clicking index 2 of 5 leaves only item 2 checked.
            categories.get(i).isChecked = i == index;
        }
        adapter.notifyDataSetChanged();

        CategoryItem item = categories.get(index);
        // Logs event 10007 with the category name, then navigates by the item's app url.
        if (item != null) {
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("categoriesName", item.getName());
            UmengAnalytics.onEventWithAttributes(this, 10007, attributes);
            Navigator.openUrl(this, item.getAppUrl());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
                Object tag = v.getTag();
                if (tag != null) {
                    onCategorySelected(tag);
                }
                break;
        }
    }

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
