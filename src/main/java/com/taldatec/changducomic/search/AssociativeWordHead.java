/*
 * Header row of the suggestion list; it binds no data and handles no clicks.
 */
package com.taldatec.changducomic.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AssociativeWordHead extends RecyclerView.ViewHolder {

    public AssociativeWordHead(View view) {
        super(view);
    }
}
