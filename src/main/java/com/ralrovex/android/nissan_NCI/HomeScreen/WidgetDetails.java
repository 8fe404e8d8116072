/*
 * Plain holder for one widget command request: the endpoint path, the request type string, the
 * JSON body (which may be null) and the frame animation for the tapped widget.
 * WidgetURLFactory.getURL fills it in and returns it; fields it leaves unset stay null.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.graphics.drawable.AnimationDrawable;

import org.json.JSONObject;

public class WidgetDetails {
    private AnimationDrawable animDrawable;
    private String url;
    private String requestType;
    private JSONObject jsonObj;

    public AnimationDrawable getAnimDrawable() {
        return animDrawable;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    public void setAnimDrawable(AnimationDrawable animDrawable) {
        this.animDrawable = animDrawable;
    }

    public void setJsonObj(JSONObject jsonObj) {
        this.jsonObj = jsonObj;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
