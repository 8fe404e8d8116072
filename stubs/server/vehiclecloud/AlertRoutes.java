// Stand-in for the vehicle cloud server, written for tests and local runs: the alert and settings
// paths (valet, speed, curfew and boundary alerts, notification preferences, PIN and security
// questions).
package vehiclecloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import vehiclecloud.VehicleCloudServer.Access;
import vehiclecloud.VehicleCloudServer.ApiError;
import vehiclecloud.VehicleCloudServer.Call;

import static vehiclecloud.VehicleCloudServer.arr;
import static vehiclecloud.VehicleCloudServer.delivered;
import static vehiclecloud.VehicleCloudServer.json;
import static vehiclecloud.VehicleCloudServer.newId;
import static vehiclecloud.VehicleCloudServer.now;
import static vehiclecloud.VehicleCloudServer.obj;
import static vehiclecloud.VehicleCloudServer.str;

final class AlertRoutes {
    /** An alert list of a vehicle: its key in the state, the key of each alert's id, and its notification service. */
    private record Kind(String listKey, String idKey, String serviceName) {
    }

    private static final Kind SPEED = new Kind("speedAlerts", "serviceRequestId", "SPEED");
    private static final Kind CURFEW = new Kind("curfewAlerts", "serviceRequestId", "CURFEW");
    private static final Kind BOUNDARY = new Kind("drivezones", "id", "BOUNDARY");

    private AlertRoutes() {
    }

    static void register(VehicleCloudServer server) {
        // Valet alert: one per vehicle, switched on and off; GEOFENCE is its notification service.
        server.route("POST", "/valet/vehicles/{}/accounts/{}/activateValetAlert", Access.SIGNED_IN, call -> valetOn(call, false));

        server.route("POST", "/valet/vehicles/{}/accounts/{}/activateValetAlertwithNotification", Access.SIGNED_IN, call -> valetOn(call, true));

        server.route("GET", "/valet/vehicles/{}/accounts/{}/getValetAlertInfo", Access.SIGNED_IN, call -> {
            JsonObject vehicle = alertVehicle(call);
            JsonObject valet = obj(vehicle, "valetAlert");
            JsonObject radius = valet.has("radius") ? valet.getAsJsonObject("radius").deepCopy() : null;
            JsonObject preferences = preference(vehicle, "GEOFENCE");
            return json("status", str(valet, "status"),
                    "onDeviceStatus", valet.has("onDeviceStatus") && valet.get("onDeviceStatus").getAsBoolean(),
                    "serviceRequestId", str(valet, "serviceRequestId"), "radius", radius,
                    "activationDateTime", str(valet, "activationDateTime"), "statusChangeDateTime", str(valet, "statusChangeDateTime"),
                    "serviceType", "GEOFENCE", "message", null,
                    "preferences", preferences == null ? null : preferences.deepCopy());
        });

        server.route("DELETE", "/valet/vehicles/{}/accounts/{}/serviceReqId/{}/deactivateValetAlert", Access.SIGNED_IN, call -> {
            JsonObject vehicle = alertVehicle(call);
            String id = VehicleRoutes.command(vehicle, "VALET_ALERT", null, "INACTIVEValet");
            JsonObject valet = obj(vehicle, "valetAlert");
            valet.addProperty("onDeviceStatus", false);
            valet.addProperty("status", "INACTIVE");
            valet.addProperty("serviceRequestId", id);
            valet.addProperty("statusChangeDateTime", now());
            return delivered(id);
        });

        // Speed alerts. A list answer is a JSON array of the alerts.
        server.route("POST", "/speed/vehicles/{}/accounts/{}/activateSpeedAlert", Access.SIGNED_IN, call -> add(call, SPEED));

        server.route("GET", "/speed/vehicles/{}/accounts/{}/speedAlerts", Access.SIGNED_IN, call -> alerts(call, SPEED));

        server.route("GET", "/speed/vehicles/{}/accounts/{}/speedAlertsInfo", Access.SIGNED_IN, call -> alertsInfo(call, SPEED));

        server.route("PUT", "/speed/vehicles/{}/accounts/{}/speedAlertUpdate/{}", Access.SIGNED_IN, call -> update(call, SPEED));

        server.route("DELETE", "/speed/vehicles/{}/accounts/{}/speedAlertsDelete/{}", Access.SIGNED_IN, call -> delete(call, SPEED));

        // Curfew alerts (the list query ?subsets=ACTIVE gives all of them: deleted ones are gone).
        server.route("POST", "/curfew/vehicles/{}/accounts/{}/createCurfewAlert", Access.SIGNED_IN, call -> add(call, CURFEW));

        server.route("GET", "/curfew/vehicles/{}/accounts/{}/curfewAlerts", Access.SIGNED_IN, call -> alerts(call, CURFEW));

        server.route("GET", "/curfew/vehicles/{}/accounts/{}/curfewAlertsInfo", Access.SIGNED_IN, call -> alertsInfo(call, CURFEW));

        server.route("PUT", "/curfew/vehicles/{}/accounts/{}/updateCurfewAlert/{}", Access.SIGNED_IN, call -> update(call, CURFEW));

        server.route("DELETE", "/curfew/vehicles/{}/accounts/{}/deleteCurfewAlert/{}", Access.SIGNED_IN, call -> delete(call, CURFEW));

        // Boundary alerts (geofences, with an "id"): activated and deactivated, not deleted.
        server.route("POST", "/drivezone/vehicles/{}/accounts/{}/geofences", Access.SIGNED_IN, call -> add(call, BOUNDARY));

        server.route("POST", "/drivezone/vehicles/{}/accounts/{}/geofences/update/{}", Access.SIGNED_IN, call -> {
            setActive(find(alertVehicle(call), BOUNDARY, call.param(2)), true);
            return delivered(call.param(2));
        });

        server.route("PUT", "/drivezone/vehicles/{}/accounts/{}/geofences/updateGeofence/{}", Access.SIGNED_IN, call -> update(call, BOUNDARY));

        server.route("DELETE", "/drivezone/vehicles/{}/accounts/{}/geofences/fences/deActivate/{}", Access.SIGNED_IN, call -> {
            setActive(find(alertVehicle(call), BOUNDARY, call.param(2)), false);
            return delivered(call.param(2));
        });

        server.route("GET", "/drivezone/vehicles/{}/accounts/{}/getDriveZone", Access.SIGNED_IN, call -> alerts(call, BOUNDARY));

        server.route("GET", "/drivezone/vehicles/{}/accounts/{}/getDriveZoneInfo", Access.SIGNED_IN, call -> alertsInfo(call, BOUNDARY));

        // Charge and climate notification preferences.
        server.route("GET", "/notification/vehicles/{}/notificationPreferences", Access.SIGNED_IN, call -> {
            JsonObject vehicle = call.vehicle(0);
            JsonObject preferences = obj(vehicle, "notificationPreferences").deepCopy();
            preferences.addProperty("uvi", vehicle.get("uvi").getAsString());
            return json("owner", json("notificationPrefences", preferences));
        });

        server.route("POST", "/notification/vehicles/{}/updateNotificationPreferences", Access.SIGNED_IN, call -> {
            JsonObject preferences = obj(call.vehicle(0), "notificationPreferences");
            for (Map.Entry<String, JsonElement> entry : obj(call.body(), "notificationpreference").entrySet()) {
                if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isBoolean()) {
                    preferences.add(entry.getKey(), entry.getValue());
                }
            }
            return json("messageDeliveryStatus", "Success");
        });

        // Remote-service notification preferences, one entry per serviceName.
        server.route("GET", "/notification/vehicles/{}/account/{}/remoteNotificationPreferences", Access.SIGNED_IN,
                call -> json("preferences", arr(alertVehicle(call), "remoteNotificationPreferences").deepCopy()));

        server.route("PUT", "/notification/vehicles/{}/account/{}/updateRemoteNotificationPreferences", Access.SIGNED_IN, call -> {
            JsonObject vehicle = alertVehicle(call);
            for (JsonElement preference : arr(call.body(), "preferences")) {
                putPreference(vehicle, preference.getAsJsonObject());
            }
            return json("preferences", arr(vehicle, "remoteNotificationPreferences").deepCopy());
        });

        // PIN and security questions (the account's).
        server.route("GET", "/remote/securityQuestions", Access.SIGNED_IN, call -> securityQuestions(server, "en"));

        server.route("GET", "/remote/securityQuestions/{}", Access.SIGNED_IN, call -> securityQuestions(server, call.param(0)));

        server.route("PUT", "/remote/vehicles/{}/accounts/{}/authorizationInformation", Access.SIGNED_IN, call -> {
            alertVehicle(call);
            JsonObject body = call.body();
            String pin = str(body, "newPin");
            if (pin == null || pin.isEmpty()) {
                throw new ApiError(400, 400, "A new PIN is required");
            }
            if (body.has("oldSecurityQuestions")) {
                if (!answersMatch(call.account, body.getAsJsonArray("oldSecurityQuestions"))) {
                    throw new ApiError(400, 400, "The security answer is not correct");
                }
            } else {
                call.account.add("securityAnswers", arr(body, "securityQuestions").deepCopy());
            }
            call.account.addProperty("pin", pin);
            call.account.addProperty("pinConfigured", true);
            return json("status", "Success");
        });
    }

    /** The vehicle of path segment 0, with path segment 1 checked as the account. */
    private static JsonObject alertVehicle(Call call) {
        JsonObject vehicle = call.vehicle(0);
        call.checkAccount(1);
        return vehicle;
    }

    private static JsonObject valetOn(Call call, boolean withPreferences) {
        JsonObject vehicle = alertVehicle(call);
        JsonObject body = call.body();
        JsonObject radius = obj(obj(body, "valetRequest"), "radius");
        JsonObject valet = obj(vehicle, "valetAlert");
        if (radius.has("value")) {
            String unit = str(radius, "unit");
            valet.add("radius", json("value", radius.get("value").getAsDouble(),
                    "unit", unit != null && unit.toUpperCase().startsWith("KILOMETER") ? "KILOMETER" : "MILE"));
        }
        String id = VehicleRoutes.command(vehicle, "VALET_ALERT", null, "ACTIVEValet");
        valet.addProperty("onDeviceStatus", true);
        valet.addProperty("status", "ACTIVE");
        valet.addProperty("serviceRequestId", id);
        valet.addProperty("activationDateTime", now());
        valet.addProperty("statusChangeDateTime", now());
        if (withPreferences) {
            for (JsonElement preference : arr(body, "preferences")) {
                putPreference(vehicle, preference.getAsJsonObject());
            }
        }
        return delivered(id);
    }

    /** Keeps the body as the alert, without its PIN, under a new id. */
    private static JsonObject add(Call call, Kind kind) {
        JsonObject vehicle = alertVehicle(call);
        JsonObject alert = call.body();
        alert.remove("pin");
        String id = newId();
        alert.addProperty(kind.idKey, id);
        setActive(alert, firstScheduleEnabled(alert));
        arr(vehicle, kind.listKey).add(alert);
        return delivered(id);
    }

    /** Replaces the alert's members with the body's; path segment 2 is its id. */
    private static JsonObject update(Call call, Kind kind) {
        JsonObject alert = find(alertVehicle(call), kind, call.param(2));
        JsonObject body = call.body();
        body.remove("pin");
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            alert.add(entry.getKey(), entry.getValue());
        }
        if (body.has("schedules")) {
            setActive(alert, firstScheduleEnabled(alert));
        }
        return delivered(call.param(2));
    }

    private static JsonObject delete(Call call, Kind kind) {
        JsonObject vehicle = alertVehicle(call);
        arr(vehicle, kind.listKey).remove(find(vehicle, kind, call.param(2)));
        return delivered(call.param(2));
    }

    private static JsonArray alerts(Call call, Kind kind) {
        JsonArray alerts = arr(alertVehicle(call), kind.listKey).deepCopy();
        if (kind == CURFEW) {
            for (JsonElement alert : alerts) {
                normaliseStart(alert.getAsJsonObject());
            }
        }
        return alerts;
    }

    /**
     * Curfew start times are answered in the full form "yyyy-MM-dd'T'HH:mm:ss.SSSXXX". The app
     * sends the time of day in GMT without an offset ("...T22:00:00"), so such a time is UTC.
     */
    private static void normaliseStart(JsonObject alert) {
        for (JsonElement schedule : arr(alert, "schedules")) {
            String start = str(schedule.getAsJsonObject(), "startDateTime");
            if (start != null && start.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}")) {
                schedule.getAsJsonObject().addProperty("startDateTime", start + ".000Z");
            }
        }
    }

    /** The notification preference of the alert's service, as the valet alert gives its own. */
    private static JsonObject alertsInfo(Call call, Kind kind) {
        JsonObject preference = preference(alertVehicle(call), kind.serviceName);
        return json("preferences", preference == null ? null : preference.deepCopy());
    }

    private static JsonObject find(JsonObject vehicle, Kind kind, String id) {
        for (JsonElement alert : arr(vehicle, kind.listKey)) {
            if (id.equals(str(alert.getAsJsonObject(), kind.idKey))) {
                return alert.getAsJsonObject();
            }
        }
        throw new ApiError(404, 404, "No alert " + id);
    }

    private static boolean firstScheduleEnabled(JsonObject alert) {
        JsonArray schedules = arr(alert, "schedules");
        JsonObject first = schedules.isEmpty() ? null : schedules.get(0).getAsJsonObject();
        return first == null || !first.has("enable") || first.get("enable").getAsBoolean();
    }

    private static void setActive(JsonObject alert, boolean active) {
        alert.addProperty("onDeviceStatus", active);
        alert.addProperty("status", active ? "ACTIVE" : "INACTIVE");
    }

    private static JsonObject preference(JsonObject vehicle, String serviceName) {
        for (JsonElement preference : arr(vehicle, "remoteNotificationPreferences")) {
            if (serviceName.equalsIgnoreCase(str(preference.getAsJsonObject(), "serviceName"))) {
                return preference.getAsJsonObject();
            }
        }
        return null;
    }

    /** Replaces the entry with the same serviceName, or adds one. */
    private static void putPreference(JsonObject vehicle, JsonObject preference) {
        JsonArray list = arr(vehicle, "remoteNotificationPreferences");
        JsonObject existing = preference(vehicle, str(preference, "serviceName"));
        if (existing != null) {
            list.set(list.asList().indexOf(existing), preference.deepCopy());
        } else {
            list.add(preference.deepCopy());
        }
    }

    /** A language without questions answers 405, after which the app asks for the English ones. */
    private static JsonObject securityQuestions(VehicleCloudServer server, String language) {
        JsonObject questions = server.settings().getAsJsonObject("securityQuestions");
        if (!questions.has(language)) {
            throw new ApiError(405, 405, "No security questions in " + language);
        }
        return json("values", json("value", questions.get(language).deepCopy()));
    }

    /** True when an answer given matches one of the account's answers, ignoring case. */
    private static boolean answersMatch(JsonObject account, JsonArray given) {
        for (JsonElement answer : given) {
            for (JsonElement stored : arr(account, "securityAnswers")) {
                String expected = str(stored.getAsJsonObject(), "answer");
                if (expected != null && expected.equalsIgnoreCase(str(answer.getAsJsonObject(), "answer"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
