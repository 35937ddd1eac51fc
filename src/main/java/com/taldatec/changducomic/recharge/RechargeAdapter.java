/*
 * Builds the recharge grid from the pay configuration and tracks which option, or typed amount, is
 * selected. On construction it checks on a background thread whether the pay SDK configuration is
 * initialised. If it is, it fills the item list from the new or old shop items; if not, it shows a
 * waiting message. Grid clicks check exactly one item, and focusing the amount box unchecks all
 * items and sets the position to -1. getSelectedItem turns that state into the item
 * RechargeActivity pays for.
 */
package com.taldatec.changducomic.recharge;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.AppUtils;
import com.taldatec.bridge.changdupay.app.PayMessages;
import com.taldatec.bridge.changdupay.util.ActivityHelper;
import com.taldatec.bridge.changdupay.util.AppConfigHolder;
import com.taldatec.bridge.changdupay.util.PayConfig;
import com.taldatec.bridge.changdupay.util.ResourceUtils;
import com.taldatec.changducomic.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    private List<RechargeItem> items = new ArrayList<RechargeItem>();
    private LayoutInflater inflater;

    private Context context;
    /**
     * Index into items of the checked option; 0 matches the first item that loadItems checks, and
     * -1 means the typed amount in payEdit is in use.
     */
    private int selectedPosition = 0;
    /**
     * What getSelectedItem last returned: null when neither a grid item nor a typed amount is
     * selected.
     */
    private RechargeItem selectedItem;
    private GridView gridView;
    private EditText payEdit;

    public RechargeAdapter(Context context, GridView gridView, EditText payEdit) {
        super();
        this.context = context;
        this.gridView = gridView;
        this.payEdit = payEdit;
        init();
    }

    /**
     * 请求SDK初始化，如果初始化完成则加载表格数据，如果没有初始化则弹出提示
     */
    private void init() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The grid click listener is attached before items load, so clicks on an empty grid simply
        // find nothing to check.
        gridView.setOnItemClickListener(this);

        // 请求SDK初始化，如果初始化完成则加载表格数据，如果没有初始化则弹出提示
        AsyncTask asyncTask = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return checkInitialized((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object obj) {
                handleInitResult((Boolean) obj);
            }

            // Runs on the background thread; it only reads whether AppConfigHolder reports being
            // initialised.
            protected Boolean checkInitialized(Void... params) {
                return AppConfigHolder.getInstance().isInitialized();
            }

            // Runs on the main thread. When not initialised it shows a message and loads no items,
            // and nothing here retries, so the grid stays empty. When initialised it loads items.
            protected void handleInitResult(Boolean isInitSuccess) {

                // 如果初始化成功/加载表格数据
                if (!isInitSuccess) {
                    // Any failure resolving or showing the message is printed and swallowed, so
                    // construction continues.
                    try {
                        PayMessages.showMessage(null, context.getString(ResourceUtils.getResourceId(ActivityHelper.getContext(), "string", "ipay_wait_for_initializing")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadItems();
                    return;
                }
            }
        };
        asyncTask.execute(new Void[0]);
        // Fires on both gaining and losing focus. Either way every item is unchecked and the
        // position becomes -1, so getSelectedItem falls back to the typed amount.
        payEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 选择位置置为-1
                selectedPosition = -1;
                //全部取消选中
                for (int i = 0; i < items.size(); i++) {
                    RechargeItem rechargeItem = items.get(i);
                    rechargeItem.setChecked(false);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 读取充值项
     */
    public void loadItems() {
        //读取充值项
        ArrayList<PayConfig.ShopItem> shopItems = null;
        // The list choice follows AppUtils.useNewPay() at load time, matching the rendering branch
        // in getView.
        if (AppUtils.useNewPay()) {
            shopItems = AppConfigHolder.getInstance().payConfig.newShopItems;
        } else {
            shopItems = AppConfigHolder.getInstance().payConfig.shopItems;
        }
        // With no shop items the list stays empty and no refresh is requested.
        if (shopItems.size() > 0) {
            boolean isFirst = true;
            for (PayConfig.ShopItem shopItem : shopItems) {
                RechargeItem rechargeItem = new RechargeItem();
                rechargeItem.setShopItemId(shopItem.ShopItemId);
                rechargeItem.setAmountValue(String.valueOf(shopItem.Value));
                rechargeItem.setDescribe(shopItem.Text);
                rechargeItem.setItemID(shopItem.ItemId);
                rechargeItem.setChargeMessage(shopItem.chargeMessage);
                // Only the first configured item starts checked, which agrees with
                // selectedPosition's initial value of 0.
                if (isFirst) {
                    rechargeItem.setChecked(true);
                    isFirst = false;
                } else {
                    rechargeItem.setChecked(false);
                }
                items.add(rechargeItem);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recharge, null);
            holder = new ViewHolder();
            holder.amountLayout = (LinearLayout) convertView.findViewById(R.id.ll_amount);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.describeView = (TextView) convertView.findViewById(R.id.tv_describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeItem rechargeItem = items.get(position);
        //如果选择，新的布局
        if (rechargeItem.isChecked()) {
            holder.amountLayout.setBackgroundResource(R.drawable.shape_corner_recharge_amount_selected);
            holder.amountView.setTextColor(context.getResources().getColor(R.color.custom_white));
            holder.describeView.setTextColor(context.getResources().getColor(R.color.custom_white));
            // Each time the checked row is bound, its amount is written into payEdit, so the box
            // mirrors the grid selection.
            payEdit.setText(rechargeItem.getAmountValue());
        } else {
            holder.amountLayout.setBackgroundResource(R.drawable.shape_corner_recharge_amount_noselected);
            holder.amountView.setTextColor(context.getResources().getColor(R.color.recharge_value));
            holder.describeView.setTextColor(context.getResources().getColor(R.color.recharge_describe));
        }
        if (AppUtils.useNewPay()) {
            if (!TextUtils.isEmpty(rechargeItem.getDescribe())) {
                holder.amountView.setText(rechargeItem.getDescribe());
            }
            if (!TextUtils.isEmpty(rechargeItem.getChargeMessage())) {
                holder.describeView.setVisibility(View.VISIBLE);
                holder.describeView.setText(rechargeItem.getChargeMessage());
            } else {
                holder.describeView.setVisibility(View.GONE);
            }
        } else {
            //显示充值额度
            if ("1".equals(rechargeItem.getAmountValue())) {
                holder.amountView.setText(context.getResources().getString(R.string.pay_yuan, rechargeItem.getShopItemId()));
            } else if (!TextUtils.isEmpty(rechargeItem.getAmountValue()) && TextUtils.isEmpty(rechargeItem.getShopItemId())) {
                //显示充值额度
                holder.amountView.setText(context.getResources().getString(R.string.pay_yuan, rechargeItem.getAmountValue()));
            }
            //描述信息
            if (!TextUtils.isEmpty(rechargeItem.getDescribe())) {
                holder.describeView.setText(rechargeItem.getDescribe());
            }
        }
        holder.amountLayout.setTag(position);
        return convertView;
    }

    /**
     * 选择充值项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing focus first means any reset done by the focus listener runs before, not after,
        // the new selection is recorded.
        payEdit.clearFocus();
        for (int i = 0; i < items.size(); i++) {
            RechargeItem rechargeItem = items.get(i);
            if (i == position) {
                rechargeItem.setChecked(true);
                selectedPosition = position;
            } else {
                rechargeItem.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选择的item
     */
    public RechargeItem getSelectedItem() {
        // Returns the grid item when the position is in range, or a fresh item holding only the
        // typed amount when the position is -1 and the box has text; else null.
        selectedItem = null;
        if (selectedPosition >= 0 && selectedPosition < items.size())
            selectedItem = items.get(selectedPosition);
        else if (selectedPosition == -1 && !TextUtils.isEmpty(payEdit.getText().toString())) {
            // The fresh item carries only the typed text as its amount; its shop item id and item
            // id stay null when passed to startPay.
            selectedItem = new RechargeItem();
            selectedItem.setAmountValue(payEdit.getText().toString());
        }

        return selectedItem;
    }

    private class ViewHolder {
        LinearLayout amountLayout;//充值项布局
        TextView amountView;// 充值金额
        TextView describeView;// 充值金额说明
    }

}
