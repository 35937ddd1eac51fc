/*
 * Feeds pay-record rows to the list with a single row layout. setPayRecords replaces the backing
 * list on the first page, and appendPayRecords adds later pages to it. Each row shows a book name,
 * chapter, coin amount and time, and a tap opens that book's detail screen.
 */
package com.taldatec.changducomic.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.StringUtils;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.mine.model.PayRecordsData;
import com.taldatec.changducomic.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

public class PayRecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Starts empty, so the list shows no rows before the first page arrives.
   */
  private List<PayRecordsData.PayRecordItem> items = new ArrayList<>();
  private Context context;
  /**
   * Holds the last record given to setPayRecords; it is read only there.
   */
  private PayRecordsData payRecords;
  
  public PayRecordsAdapter(Context context) {
    this.context = context;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new PayRecordViewHolder(LayoutInflater.from(context).inflate(
      R.layout.payrecords_list_item, parent, false));
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((PayRecordViewHolder) holder).bind(position);
  }
  
  /**
   * Replaces the list with the response's own list, so later appends add into that same list; a
   * record without a list leaves an empty one. A null record keeps the current items.
   */
  public void setPayRecords(PayRecordsData record) {
    payRecords = record;
    if(payRecords != null) {
      this.items = payRecords.getBuyList() != null ? payRecords.getBuyList()
        : new ArrayList<PayRecordsData.PayRecordItem>();
    }
    notifyDataSetChanged();
  }
  
  public void appendPayRecords(PayRecordsData record) {
    // Null records and empty lists add nothing.
    if(record != null && record.getBuyList() != null && record.getBuyList().size() != 0) {
      items.addAll(record.getBuyList());
    }
    // The whole list is rebound even when nothing was appended.
    notifyDataSetChanged();
  }
  
  @Override
  public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  class PayRecordViewHolder extends RecyclerView.ViewHolder {
    LinearLayout layout;
    TextView bookNameView;
    TextView chapterView;
    TextView timeView;
    TextView coinView;
    
    public PayRecordViewHolder(View itemView) {
      super(itemView);
      this.layout = (LinearLayout) itemView.findViewById(R.id.pay_layout);
      this.bookNameView = (TextView) itemView.findViewById(R.id.name);
      this.chapterView = (TextView) itemView.findViewById(R.id.pay_chapter);
      this.timeView = (TextView) itemView.findViewById(R.id.pay_time);
      this.coinView = (TextView) itemView.findViewById(R.id.pay_coin);
    }
    
    public void bind(int position) {
      // A null item leaves the recycled row's texts and click listener as they were last bound.
      final PayRecordsData.PayRecordItem item = items.get(position);
      if(item != null) {
        // Each text passes through StringUtils.emptyIfBlank before it is shown or formatted into
        // the chapter and coin strings.
        this.bookNameView.setText(StringUtils.emptyIfBlank(item.getBookName()));
        this.chapterView.setText(
          context.getString(R.string.pay_chaptername,
            StringUtils.emptyIfBlank(item.getChapterName())));
        this.coinView.setText(context.getString(R.string.pay_coin,
          StringUtils.emptyIfBlank(item.getCoin())));
        this.timeView.setText(StringUtils.emptyIfBlank(item.getPayTime()));
        this.layout.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
            // The listener captures this row's item; the book id and index are passed as strings,
            // with 0 as the last argument.
            Navigator.startDetailFromSearch(context,
              String.valueOf(item.getBookId()),
              String.valueOf(item.getIndex()), 0);
          }
        });
      }
    }
  }
}
