/*
 * Carries one keyword string, set in the constructor and only read afterwards.
 */
package com.solrovia.commonlib.event;

public class AssociativeWordEvent {
    private String keyword;

    public AssociativeWordEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
