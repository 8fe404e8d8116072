/*
 * Turns a tapped home-screen widget view into the details of one remote command. These are the
 * endpoint path, the request type string, an optional JSON body and, for most commands, a frame
 * animation placed on the widget image. getURL reads the Widget from the view tag, compares its
 * name, ignoring case, with widget name strings in a fixed order, and fills a WidgetDetails; an
 * unmatched name returns null. Account id, VIN and service request id come from secure preferences
 * through a static field that each call reassigns.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetURLFactory {
    private Context context;
    /**
     * Static and reassigned on each getURL call, so it refers to the instance for the context most
     * recently passed in.
     */
    public static
    SecurePreferences preferences;

    /**
     * Any put may throw JSONException. The view must carry a Widget tag and a grid_image
     * ImageView, since every branch except the two valet ones writes to that image.
     */
    public static WidgetDetails getURL(View widget_view, Context context, String authorizationKey) throws JSONException {

        Widget widget_data = (Widget)widget_view.getTag();
        ImageView imageView = (ImageView) widget_view.findViewById(R.id.grid_image);
        AnalyticsData analytics = new AnalyticsData(context);

        WidgetDetails widgetObj  = new WidgetDetails();

        preferences = SecurePreferences.getInstance(context);
        // Values are joined into paths as read; string concatenation turns a null VIN, for
        // example, into the text null in the path.
        String accountId = preferences.getString(Utils.ACCOUNT_ID);
        String userVin = preferences.getString(Utils.USER_VIN);
        String servicReqId = preferences.getString("servicerequestId");


        if(widget_data.getWidgetName().equalsIgnoreCase(context.getString(R.string.door_lock_widget))) {

            // The foreground image is cleared so that the frame animation set as the background
            // below is what shows.
            imageView.setImageResource(android.R.color.transparent);

            // For VIN V1 and account A1 this gives /remote/vehicles/V1/accounts/A1/rdl/createRDL.
            String url = "/remote/vehicles/"+userVin+"/accounts/"+accountId+ "/rdl/createRDL";

            widgetObj.setUrl(url);
            JSONObject postParams = new JSONObject();
            // With a key, the body is {remoteRequest:{authorizationKey:key}}; with a null key, it
            // stays an empty object.
            if(authorizationKey != null) {

                JSONObject remoteRequest = new JSONObject();
                remoteRequest.put("authorizationKey", authorizationKey);

                postParams.put("remoteRequest", remoteRequest);
            }
            widgetObj.setJsonObj(postParams);
            widgetObj.setRequestType(context.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.lock_frameanimation);
            // The background resource must be an animation-list drawable, or this cast throws
            // ClassCastException.
            widgetObj.setAnimDrawable((AnimationDrawable) imageView.getBackground());
            // Only lock, lights on, start charge, valet on and climate start log a tap event; the
            // other branches log nothing.
            analytics.actionTrackeventstatus(context.getString(R.string.homescreen), context.getString(R.string.button_hs_lock), context.getString(R.string.doorlocks), context.getString(R.string.plugged_in_doorlocks_pending), context.getString(R.string.button_tapped));

        }
        else if(widget_data.getWidgetName().equalsIgnoreCase(context.getString(R.string.door_unlock_widget))) {

            imageView.setImageResource(android.R.color.transparent);

            // Same body shape and animation as lock, but on the rdul path.
            String url = "/remote/vehicles/"+userVin+"/accounts/"+accountId + "/rdul/createRDUL";
            widgetObj.setUrl(url);
            JSONObject postParams = new JSONObject();
            if(authorizationKey != null) {
                JSONObject remoteRequest = new JSONObject();
                remoteRequest.put("authorizationKey", authorizationKey);

                postParams.put("remoteRequest", remoteRequest);
            }
            widgetObj.setJsonObj(postParams);
            widgetObj.setRequestType(context.getString(R.string.post));

            imageView.setBackgroundResource(R.drawable.lock_frameanimation);
            widgetObj.setAnimDrawable((AnimationDrawable) imageView.getBackground());
        }
        else if(widget_data.getWidgetName().equalsIgnoreCase(context.getString(R.string.lights_on_widget))) {

            imageView.setImageResource(android.R.color.transparent);
            String url = "/remote/vehicles/"+userVin+"/accounts/"+accountId + "/rhl/createRHL";
            widgetObj.setUrl(url);

            // Lights use another body shape, {remoteRHLRequest:{command, authorizationKey}}.
            // JSONObject.put drops a key whose value is null, so a null authorization key leaves
            // only the command.
            JSONObject remoteRequest = new JSONObject();
            JSONObject postParams = new JSONObject();

            postParams.put("command", context.getString(R.string.light_only));//light only
            postParams.put("authorizationKey", authorizationKey);//pin

            remoteRequest.put("remoteRHLRequest", postParams);

            widgetObj.setJsonObj(remoteRequest);
            widgetObj.setRequestType(context.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.light_frameanimation);
            widgetObj.setAnimDrawable((AnimationDrawable) imageView.getBackground());
            analytics.actionTrackeventsmall(context.getString(R.string.homescreen), context.getString(R.string.button_hs_light_on), context.getString(R.string.lights_small), context.getString(R.string.button_tapped));

        }
        else if(widget_data.getWidgetName().equalsIgnoreCase(context.getString(R.string.hornlights_on_widget))) {

            imageView.setImageResource(android.R.color.transparent);

            // Horn-and-lights posts to the same createRHL path as lights on; only the command
            // string and the animation differ.
            String url = "/remote/vehicles/"+userVin+"/accounts/"+accountId + "/rhl/createRHL";
            widgetObj.setUrl(url);

            JSONObject remoteRequest = new JSONObject();
            JSONObject postParams = new JSONObject();
            postParams.put("command", context.getString(R.string.horn_light));
            postParams.put("authorizationKey", authorizationKey);
            remoteRequest.put("remoteRHLRequest", postParams);

            widgetObj.setJsonObj(remoteRequest);
            widgetObj.setRequestType(context.getString(R.string.post));

            imageView.setBackgroundResource(R.drawable.lightandhorn_frameanimation);
            widgetObj.setAnimDrawable((AnimationDrawable) imageView.getBackground());
        }
        else if(widget_data.getWidgetName().equalsIgnoreCase(context.getString(R.string.start_charge_widget))) {

            imageView.setImageResource(android.R.color.transparent);
            // Charging paths carry only the VIN, with no account id, and send a null body. The VIN
            // is read from preferences again here rather than taken from the local copy.
            String url = "/battery/vehicles/" + preferences.getString(Utils.USER_VIN) + "/remoteChargingRequest";
            widgetObj.setUrl(url);
            widgetObj.setJsonObj(null);
            widgetObj.setRequestType(context.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.charging_frameanimation);
            widgetObj.setAnimDrawable((AnimationDrawable) imageView.getBackground());
            analytics.actionTrackeventstatus(context.getString(R.string.home), context.getString(R.string.button_hs_charge_on), context.getString(R.string.charge_small), context.getString(R.string.plugged_in_charge), context.getString(R.string.button_tapped));

        }
        else if(widget_data.getWidgetName().equalsIgnoreCase(context.getString(R.string.charging_stop_widget))) {

            imageView.setImageResource(android.R.color.transparent);

            String url = "/battery/vehicles/" + preferences.getString(Utils.USER_VIN)  + "/cancelRemoteChargingRequest";
            widgetObj.setUrl(url);
            widgetObj.setJsonObj(null);
            widgetObj.setRequestType(context.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.charging_frameanimation);
            widgetObj.setAnimDrawable((AnimationDrawable) imageView.getBackground());
        }

        else if (widget_data.getWidgetName().equalsIgnoreCase(context.getString(R.string.valet_on_widget))) {

            // Valet branches never touch the image view, so the returned details carry no
            // animation drawable.
            String url = "/valet/vehicles/"+userVin+"/accounts/"+accountId + "/activateValetAlert";

            widgetObj.setUrl(url);

            JSONObject radiusObj = new JSONObject();

            // The radius is fixed at value "2" with unit MILE. The body uses a fixed
            // authorizationKey literal instead of the authorizationKey argument.
            radiusObj.put("unit", "MILE");
            radiusObj.put("value", "2");

            JSONObject valetObj = new JSONObject();
            valetObj.put("authorizationKey", "1234");
            valetObj.put("radius", radiusObj);

            JSONObject valetRequest = new JSONObject();
            valetRequest.put("valetRequest",valetObj);

            widgetObj.setJsonObj(valetRequest);
            widgetObj.setRequestType(context.getString(R.string.post));
            analytics.actionTrackalert(context.getString(R.string.homescreen), context.getString(R.string.button_hs_valet_alert), context.getString(R.string.alert_small),context.getString(R.string.valet_small), context.getString(R.string.button_tapped));
        }
        else if(widget_data.getWidgetName().equalsIgnoreCase(context.getString(R.string.valet_off_widget))) {

            // Deactivation puts the stored service request id into the path and takes its request
            // type from the delete string instead of post.
            String url = "/valet/vehicles/"+userVin+"/accounts/"+accountId + "/serviceReqId/"+servicReqId+"/deactivateValetAlert";
            widgetObj.setUrl(url);

            JSONObject valetObj = new JSONObject();
            valetObj.put("authorizationKey", "1234");

            JSONObject valetRequest = new JSONObject();
            valetRequest.put("valetRequest",valetObj);

            widgetObj.setJsonObj(valetRequest);
            widgetObj.setRequestType(context.getString(R.string.delete));

        }
        else if(widget_data.getWidgetName().equalsIgnoreCase(context.getString(R.string.climate_start_widget))) {

            imageView.setImageResource(android.R.color.transparent);

            String url = "/hvac/vehicles/"+preferences.getString(Utils.USER_VIN)+"/activateHVAC";
            widgetObj.setUrl(url);
            JSONObject requestParams = new JSONObject();
            // The body holds only executionTime, set to the current UTC time from AppUtils.
            requestParams.put("executionTime", AppUtils.getCurrentUTC());
            widgetObj.setJsonObj(requestParams);
            widgetObj.setRequestType(context.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.fan_frameanimation);
            widgetObj.setAnimDrawable((AnimationDrawable) imageView.getBackground());
            analytics.actionTrackeventstatus(context.getString(R.string.homescreen), context.getString(R.string.button_hs_climate_on), context.getString(R.string.climate_control), context.getString(R.string.pluggd_in_climate), context.getString(R.string.button_tapped));

        }
        else if(widget_data.getWidgetName().equalsIgnoreCase(context.getString(R.string.climate_stop_widget))) {

            imageView.setImageResource(android.R.color.transparent);

            String url = "/hvac/vehicles/"+preferences.getString(Utils.USER_VIN)+"/deactivateHVAC";

            widgetObj.setUrl(url);
            // Climate stop sends no body, like the charging commands.
            widgetObj.setJsonObj(null);
            widgetObj.setRequestType(context.getString(R.string.post));

            imageView.setBackgroundResource(R.drawable.fan_frameanimation);
            widgetObj.setAnimDrawable((AnimationDrawable) imageView.getBackground());

        }
        else {
            // Unknown widget: no request details
            return null;
        }

        // Reached only when one branch matched the widget name.
        return widgetObj;

    }


}
