/*
 * Bean for the category list: a list of CategoryItem entries, each with a name, two URLs and a
 * selection flag that CategoryAdapter reads.
 */
package com.taldatec.changducomic.categories.model;

import java.io.Serializable;
import java.util.List;

/**
 * 所有分类标签
 */
public class CategoryList implements Serializable {


    private List<CategoryItem> Cates;

    public List<CategoryItem> getCates() {
        return Cates;
    }

    public void setCates(List<CategoryItem> cates) {
        Cates = cates;
    }

    public static class CategoryItem implements Serializable {

        private String Name;
        private String Url;
        private String AppUrl;

        /**
         * Public mutable flag outside the getter and setter pattern that starts false.
         * CategoryAdapter reads it on each getView, so the owner must change it and refresh the
         * adapter to move the selection.
         */
        public boolean isChecked = false;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getAppUrl() {
            return AppUrl;
        }

        public void setAppUrl(String AppUrl) {
            this.AppUrl = AppUrl;
        }
    }
}
