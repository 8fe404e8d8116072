package com.ralrovex.android.nissan_NCI.Objects;

/**
 * One entry of the "modelyear" list in Widgets.json: for a model, the comma-separated widget
 * names shown to an unsubscribed user, to a subscribed user, and the ones not selected at first.
 */
public class LeafModels {
    private String model;
    private String unsubscribedwidgets;
    private String subscribedwidgets;
    private String notselectedwidgets;

    public LeafModels(String model, String unsubscribedwidgets, String subscribedwidgets, String notselectedwidgets) {
        this.model = model;
        this.unsubscribedwidgets = unsubscribedwidgets;
        this.subscribedwidgets = subscribedwidgets;
        this.notselectedwidgets = notselectedwidgets;
    }

    public String getModel() {
        return model;
    }

    public String getUnsubscribedwidgets() {
        return unsubscribedwidgets;
    }

    public String getSubscribedwidgets() {
        return subscribedwidgets;
    }

    public String getNotselectedwidgets() {
        return notselectedwidgets;
    }
}
