/*
 * Implements all three tag callbacks as empty methods, so a subclass overrides only the one it
 * needs.
 */
package com.taldatec.changducomic.search;

import co.lujun.androidtagview.TagView;

public class NoOpTagListener implements TagView.OnTagClickListener {

        @Override
        public void onTagClick(int position, String text) {

        }

        @Override
        public void onTagLongClick(int position, String text) {

        }

        @Override
        public void onTagCrossClick(int position) {

        }
    }
