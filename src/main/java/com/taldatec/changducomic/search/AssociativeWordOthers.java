/*
 * View holder for one suggested keyword row. bind highlights the typed keyword inside the
 * suggestion. A tap posts an AssociativeWordEvent carrying the suggestion on the default EventBus,
 * where the search screen's subscriber turns it into a search.
 */
package com.taldatec.changducomic.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.event.AssociativeWordEvent;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.StringUtils;
import com.taldatec.changducomic.R;

import org.greenrobot.eventbus.EventBus;

public class AssociativeWordOthers extends RecyclerView.ViewHolder {

    private TextView nameView;
    private View rootView;

    public AssociativeWordOthers(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        this.rootView = view;
    }

    public void bind(final String name, String keyword) {

        nameView.setText(AppUtils.highlight(StringUtils.emptyIfBlank(name), keyword,R.color
                .search_associative_color));

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging needs a context taken from the clicked view, so logging is skipped when
                // no view is passed; the event is posted in both cases.
                if (v != null) {
                    UmengAnalytics.onEvent(v.getContext(), 10135);
                }
                EventBus.getDefault().post(new AssociativeWordEvent(name));
            }
        });
    }
}
