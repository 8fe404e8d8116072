/*
 * Each public method builds a new HashMap from its arguments and passes it to one of two private
 * senders: trackState for page views or trackAction for taps. Both senders set the library's
 * Config context before each call. That context is resolved only at send time by getContext, so
 * the same object works whether it was built with an activity, a null or nothing. The only state
 * kept between calls is that context, and only the two Year variants read preferences. Keys are
 * put even when their value is null, so a null argument still appears in the map as a null entry.
 */
package com.ralrovex.android.nissan_NCI.Utilities;

import android.content.Context;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.HashMap;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Sends page views (trackState, named by pageName) and taps (trackAction, named by action) to
 * Adobe Mobile Analytics. Every argument goes into the context data under its parameter name.
 * The "Year" calls also add the stored model year under modelYear. The Wear calls are given every
 * value, model year and language included: they replay the events the watch sends through
 * TorneVioApplication.sendAnalyticsData, and the widgets use one of them too.
 */
public class AnalyticsData {

    /**
     * This is null after the no-argument constructor; otherwise it is the context the caller
     * passed, held for the object's lifetime.
     */
    private Context context;

    /**
     * Used for the watch replays, which carry all their values and need no screen context.
     */
    public AnalyticsData() {
    }

    /**
     * The context is only kept here. Callers build this in field initialisers, before the
     * activity is attached, so it is resolved when an event is sent.
     */
    public AnalyticsData(Context context) {
        this.context = context;
    }

    /**
     * The application context, falling back to the application itself when this was built with no
     * context (or a null one).
     */
    private Context getContext() {
        // Both the field and its application context are checked. When either is null, the static
        // application context is used instead.
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return TorneVioApplication.getContext();
    }

    private void trackState(String pageName, HashMap<String, Object> contextData) {
        // The context is set before every send, so an object built early still hands the library
        // its resolved context at send time.
        Config.setContext(getContext());
        Analytics.trackState(pageName, contextData);
    }

    /**
     * This uses the same context step as trackState; only the library call differs.
     */
    private void trackAction(String action, HashMap<String, Object> contextData) {
        Config.setContext(getContext());
        Analytics.trackAction(action, contextData);
    }

    /**
     * The model year of the selected vehicle as stored at sign-in; null when none is stored.
     */
    private String getModelYear() {
        Context appContext = getContext();
        // This guards the preferences lookup when no context can be found; modelYear is then put
        // into the map as null.
        if (appContext == null) {
            return null;
        }
        // What a missing key returns depends on SecurePreferences, and getModelYear passes that
        // value on unchanged.
        return SecurePreferences.getInstance(appContext).getString(Utils.MODEL_YEAR);
    }

    /* Page views */

    public void startTrackState(String pageName, String siteSection) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("siteSection", siteSection);
        trackState(pageName, contextData);
    }

    public void startTrackStateYear(String pageName, String siteSection) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("siteSection", siteSection);
        // modelYear is read at send time, so after a vehicle switch it reflects the newly stored
        // MODEL_YEAR. SVLFragment, for example, stores vehicle.getModelyear() under that key.
        contextData.put("modelYear", getModelYear());
        trackState(pageName, contextData);
    }

    public void startTrackStateSubYear(String pageName, String subSection, String siteSection) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("subSection", subSection);
        contextData.put("siteSection", siteSection);
        contextData.put("modelYear", getModelYear());
        trackState(pageName, contextData);
    }

    public void startTrackStatesub(String pageName, String subSection, String status, String siteSection) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("subSection", subSection);
        contextData.put("status", status);
        contextData.put("siteSection", siteSection);
        trackState(pageName, contextData);
    }

    public void startTrackStateSubSitesection(String pageName, String subSection, String subSiteSection, String siteSection) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("subSection", subSection);
        contextData.put("subSiteSection", subSiteSection);
        contextData.put("siteSection", siteSection);
        trackState(pageName, contextData);
    }

    /**
     * This sends the same kind of page view with contentType added. The argument order differs
     * from startTrackState, with pageName last, so callers must match it.
     */
    public void startTrackContent(String siteSection, String subSection, String contentType, String pageName) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("siteSection", siteSection);
        contextData.put("subSection", subSection);
        contextData.put("contentType", contentType);
        contextData.put("pageName", pageName);
        trackState(pageName, contextData);
    }

    /**
     * This shares getFormData with startTrackFormRegister, so the two send identical keys apart
     * from formRegister.
     */
    public void startTrackForm(String siteSection, String subSection, String contentType, String formName, String pageName) {
        trackState(pageName, getFormData(siteSection, subSection, contentType, formName, pageName));
    }

    /**
     * Same as startTrackForm, and marks the page as a step of the account registration form.
     */
    public void startTrackFormRegister(String siteSection, String subSection, String contentType, String formName, String pageName) {
        HashMap<String, Object> contextData = getFormData(siteSection, subSection, contentType, formName, pageName);
        // The flag is the string "1", not a number or a boolean.
        contextData.put("formRegister", "1");
        trackState(pageName, contextData);
    }

    /**
     * A new map is returned on each call, so startTrackFormRegister can add a key without touching
     * any other send's data.
     */
    private HashMap<String, Object> getFormData(String siteSection, String subSection, String contentType, String formName, String pageName) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("siteSection", siteSection);
        contextData.put("subSection", subSection);
        contextData.put("contentType", contentType);
        contextData.put("formName", formName);
        contextData.put("pageName", pageName);
        return contextData;
    }

    /* Taps and other interactions */

    public void actionTrack(String pageName, String label, String category, String pageTracking, String action) {
        // action is only the event name passed to trackAction. Unlike the other arguments, it is
        // not put in the map; the same holds for every action method below.
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("pageTracking", pageTracking);
        trackAction(action, contextData);
    }

    /**
     * This builds the same map as actionTrack, without pageTracking.
     */
    public void actionTrackeventsmall(String pageName, String label, String category, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        trackAction(action, contextData);
    }

    public void actionTrackeventstatus(String pageName, String label, String category, String status, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("status", status);
        trackAction(action, contextData);
    }

    public void actionTrackalert(String pageName, String label, String category, String alertType, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("alertType", alertType);
        trackAction(action, contextData);
    }

    /**
     * This builds the same map as actionTrackalert, plus pageTracking.
     */
    public void actionTrackalertPageTracking(String pageName, String label, String category, String alertType, String pageTracking, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("alertType", alertType);
        contextData.put("pageTracking", pageTracking);
        trackAction(action, contextData);
    }

    public void actionTrackSetting(String pageName, String label, String category, String setting, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("setting", setting);
        trackAction(action, contextData);
    }

    /**
     * This method has no category key; callType and name take its place.
     */
    public void actionTrackCallType(String pageName, String label, String callType, String name, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("callType", callType);
        contextData.put("name", name);
        trackAction(action, contextData);
    }

    /**
     * Here category comes before label in the parameter list, unlike the other action methods, so
     * callers must pass them in that order.
     */
    public void actionTrackPageInteractionSmall(String pageName, String category, String label, String interaction, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("category", category);
        contextData.put("label", label);
        contextData.put("interaction", interaction);
        trackAction(action, contextData);
    }

    public void actionTrackCreateAccount(String pageName, String label, String category, String selection, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("selection", selection);
        trackAction(action, contextData);
    }

    /**
     * vin is the last parameter, after action, and goes into the map under "vin".
     */
    public void actionTrackAddVehicle(String pageName, String label, String category, String pageTracking, String action, String vin) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("pageTracking", pageTracking);
        contextData.put("vin", vin);
        trackAction(action, contextData);
    }

    public void actionTrackFeedbackPopup(String pageName, String label, String category, String interaction, String status, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("interaction", interaction);
        contextData.put("status", status);
        trackAction(action, contextData);
    }

    /* Calls that carry every value themselves (watch replays, widgets). */

    public void trackStateWithStatusNotificationWear(String siteSection, String subSection, String notification, String language, String platform, String modelYear, String status, String pageName) {
        // The Wear state calls send language, platform and modelYear exactly as given and read no
        // preferences, so a replayed event keeps the values it was sent with.
        HashMap<String, Object> contextData = getWearStateData(siteSection, subSection, notification, language, platform, modelYear, pageName);
        contextData.put("status", status);
        trackState(pageName, contextData);
    }

    public void trackStateNotificationWear(String siteSection, String subSection, String notification, String language, String platform, String modelYear, String pageName) {
        trackState(pageName, getWearStateData(siteSection, subSection, notification, language, platform, modelYear, pageName));
    }

    public void trackStateContentTypeNotificationWear(String siteSection, String subSection, String notification, String language, String platform, String modelYear, String contentType, String pageName) {
        HashMap<String, Object> contextData = getWearStateData(siteSection, subSection, notification, language, platform, modelYear, pageName);
        contextData.put("contentType", contentType);
        trackState(pageName, contextData);
    }

    /**
     * This is shared by the three Wear state calls. Each adds at most one more key, status or
     * contentType, to the new map.
     */
    private HashMap<String, Object> getWearStateData(String siteSection, String subSection, String notification, String language, String platform, String modelYear, String pageName) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("siteSection", siteSection);
        contextData.put("subSection", subSection);
        contextData.put("notification", notification);
        contextData.put("language", language);
        contextData.put("platform", platform);
        contextData.put("modelYear", modelYear);
        contextData.put("pageName", pageName);
        return contextData;
    }

    /**
     * This builds the same map as actionTrackeventsmall.
     */
    public void trackActionWear(String pageName, String label, String category, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        trackAction(action, contextData);
    }

    /**
     * This builds the same map as actionTrackeventstatus.
     */
    public void trackActionStatusWear(String pageName, String label, String category, String status, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("status", status);
        trackAction(action, contextData);
    }

    public void trackActionNotificationWear(String pageName, String label, String category, String notification, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("notification", notification);
        trackAction(action, contextData);
    }

    public void trackActionInteractionWear(String pageName, String label, String category, String interaction, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("interaction", interaction);
        trackAction(action, contextData);
    }

    /**
     * This builds the same map as actionTrack.
     */
    public void trackActionPageTrackingWear(String pageName, String label, String category, String pageTracking, String action) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("pageName", pageName);
        contextData.put("label", label);
        contextData.put("category", category);
        contextData.put("pageTracking", pageTracking);
        trackAction(action, contextData);
    }
}
