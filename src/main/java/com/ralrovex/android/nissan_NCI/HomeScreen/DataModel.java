package com.ralrovex.android.nissan_NCI.HomeScreen;

import com.ralrovex.android.nissan_NCI.Objects.Widget;

import java.util.ArrayList;

/**
 * One section of the widget manager list: a header title and the widgets listed under it.
 */
public class DataModel {

    private String headerTitle;
    private ArrayList<Widget> allItemsInSection = new ArrayList<Widget>();

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<Widget> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<Widget> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
