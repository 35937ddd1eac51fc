package com.taldatec.changducomic.search;

import co.lujun.androidtagview.TagView;

/**
 * Every callback is empty, so subclasses override only the ones they need.
 */
public class NoOpTagListener implements TagView.OnTagClickListener {

        @Override
        public void a(int position, String text) {

        }

        @Override
        public void b(int position, String text) {

        }

        @Override
        public void a(int position) {

        }
    }
