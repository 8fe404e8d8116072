package com.ralrovex.android.nissan_NCI.Objects;

import java.io.Serializable;

/**
 * One home-screen widget tile: its id (1-based, as in the master widget list), name, image name
 * and type, the subscription text shown under it and the days left on that subscription, and
 * whether the user selected it. It is passed to SendToCar as a Serializable extra.
 */
public class Widget implements Serializable {
    private int widgetId;
    private String widgetName;
    private String widgetImage;
    private int widgetType;
    private String subscription;
    private int expiryDays;
    private boolean selected;

    public Widget() {
    }

    public Widget(int widgetId, String widgetName, String widgetImage, int widgetType, String subscription) {
        this.widgetId = widgetId;
        this.widgetName = widgetName;
        this.widgetImage = widgetImage;
        this.widgetType = widgetType;
        this.subscription = subscription;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getWidgetImage() {
        return widgetImage;
    }

    public void setWidgetImage(String widgetImage) {
        this.widgetImage = widgetImage;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public int getExpiryDays() {
        return expiryDays;
    }

    public void setExpiryDays(int expiryDays) {
        this.expiryDays = expiryDays;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Widgets are equal when their ids match, so a widget read twice from the database counts as
     * the same one (SettingsPage removes the preferred widgets from the unselected list this way).
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Widget) {
            return widgetId == ((Widget) obj).widgetId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return widgetId;
    }
}
