package com.belvavio.modakira.seriya.darmodel;

public class darNavDrawerItem {

    private String title;

    public darNavDrawerItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
