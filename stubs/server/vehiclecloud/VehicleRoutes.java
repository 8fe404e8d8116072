// Stand-in for the vehicle cloud server, written for tests and local runs: the vehicle paths
// (battery and charging, climate and its schedule, remote commands and their status, history,
// location, charge report, ranking, route planner and emergency contacts).
package vehiclecloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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

final class VehicleRoutes {
    /** The service types the activity history lists. */
    private static final Set<String> HISTORY_TYPES = Set.of("REMOTE_DOOR_LOCK", "REMOTE_DOOR_UNLOCK", "REMOTE_HORNBLOW_LIGHTFLASH");
    /** The requested states each status-poll name stands for, when the app polls by name rather than by id. */
    private static final Map<String, Set<String>> STATES_BY_NAME = Map.of(
            "charging", Set.of("CHARGEON", "CHARGEOFF"),
            "hvac", Set.of("ON", "OFF"),
            "doors", Set.of("LOCK", "UNLOCK"),
            "hornlights", Set.of("FLASHING", "FLASHING_HONKING"),
            "activevalet", Set.of("ACTIVEValet"),
            "inactivevalet", Set.of("INACTIVEValet"));
    /** The errorMessage of error 701 (a PIN that is not the account's), as the app compares it. */
    private static final String PIN_REFUSED = "The PIN entered is incorrect.";

    private VehicleRoutes() {
    }

    static void register(VehicleCloudServer server) {
        // Battery and charging. A status request reads the car afresh, so the stamps become now.
        server.route("GET", "/battery/vehicles/{}/getChargingStatusRequest", Access.SIGNED_IN, call -> {
            JsonObject vehicle = call.vehicle(0);
            JsonElement battery = vehicle.get("batteryRecords");
            JsonElement temperature = vehicle.get("interiorTempRecords");
            String time = now();
            if (battery != null && battery.isJsonObject()) {
                battery.getAsJsonObject().addProperty("lastUpdatedDateAndTime", time);
                battery.getAsJsonObject().addProperty("notificationDateAndTime", time);
            }
            if (temperature != null && temperature.isJsonObject()) {
                temperature.getAsJsonObject().addProperty("operationDateAndTime", time);
                temperature.getAsJsonObject().addProperty("notificationDateAndTime", time);
            }
            return json("batteryRecords", battery == null ? null : battery.deepCopy(),
                    "temperatureRecords", temperature == null ? null : temperature.deepCopy(),
                    "noBatteryRecords", null, "noTemperatureRecords", null);
        });

        server.route("POST", "/battery/vehicles/{}/remoteChargingRequest", Access.DEMO, call -> charge(call.vehicle(0), true));

        server.route("POST", "/battery/vehicles/{}/cancelRemoteChargingRequest", Access.SIGNED_IN, call -> charge(call.vehicle(0), false));

        // Climate control and its schedule.
        server.route("POST", "/hvac/vehicles/{}/activateHVAC", Access.DEMO, call -> climate(call, true));

        server.route("POST", "/hvac/vehicles/{}/deactivateHVAC", Access.SIGNED_IN, call -> climate(call, false));

        server.route("POST", "/hvacSchedule/vehicles/{}/createHVACSchedule", Access.DEMO, VehicleRoutes::schedule);

        server.route("POST", "/hvacSchedule/vehicles/{}/updateHVACSchedule", Access.DEMO, VehicleRoutes::schedule);

        server.route("GET", "/hvacSchedule/vehicles/{}/getHvacSchedule", Access.DEMO, call -> {
            JsonObject schedule = obj(call.vehicle(0), "hvacSchedule");
            return json("LastScheduledTime", str(schedule, "LastScheduledTime"), "ExecuteTime", str(schedule, "ExecuteTime"),
                    "preACunit", str(schedule, "preACunit"), "preACtemp", str(schedule, "preACtemp"));
        });

        server.route("POST", "/hvacSchedule/vehicles/{}/cancelHVACSchedule", Access.SIGNED_IN, call -> {
            JsonObject schedule = obj(call.vehicle(0), "hvacSchedule");
            schedule.add("LastScheduledTime", null);
            schedule.add("ExecuteTime", null);
            return json("messageDeliveryStatus", "Success");
        });

        // Remote commands. Each one is kept in the vehicle's remoteHistory with its request id.
        server.route("POST", "/remote/vehicles/{}/accounts/{}/rhl/createRHL", Access.SIGNED_IN, call -> {
            JsonObject vehicle = call.vehicle(0);
            call.checkAccount(1);
            // A car out of the network's reach ("reachable": false) is sent nothing: the delivery fails.
            if (vehicle.has("reachable") && !vehicle.get("reachable").getAsBoolean()) {
                return json("messageDeliveryStatus", "Failure");
            }
            String command = str(obj(call.body(), "remoteRHLRequest"), "command");
            command = command == null ? "HORN_LIGHT" : command;
            String requestedState = command.equalsIgnoreCase("LIGHT_ONLY") ? "FLASHING" : "FLASHING_HONKING";
            return delivered(command(vehicle, "REMOTE_HORNBLOW_LIGHTFLASH", command, requestedState));
        });

        server.route("POST", "/remote/vehicles/{}/accounts/{}/rdl/createRDL", Access.SIGNED_IN, call -> door(call, "REMOTE_DOOR_LOCK", "LOCK"));

        server.route("POST", "/remote/vehicles/{}/accounts/{}/rdul/createRDUL", Access.SIGNED_IN, call -> door(call, "REMOTE_DOOR_UNLOCK", "UNLOCK"));

        server.route("GET", "/remote/vehicles/{}/operation/{}/getRemoteRequestStatus", Access.SIGNED_IN, call -> {
            JsonObject request = findRequest(call).deepCopy();
            request.addProperty("executedStatus", str(request, "status"));
            return request;
        });

        server.route("GET", "/remote/vehicles/{}/accounts/{}/getRemoteHistory", Access.SIGNED_IN, call -> {
            JsonObject vehicle = call.vehicle(0);
            call.checkAccount(1);
            JsonArray list = new JsonArray();
            for (JsonElement request : arr(vehicle, "remoteHistory")) {
                if (HISTORY_TYPES.contains(str(request.getAsJsonObject(), "serviceType"))) {
                    list.add(request.deepCopy());
                }
            }
            return json("remoteHistoryList", list);
        });

        // Vehicle locator: a refresh takes a new reading, so its time becomes now.
        server.route("GET", "/vehicleLocator/vehicles/{}/accounts/{}/getVehicleLocation", Access.SIGNED_IN, call -> {
            call.checkAccount(1);
            return location(call.account, call.vehicle(0));
        });

        server.route("POST", "/vehicleLocator/vehicles/{}/accounts/{}/refreshVehicleLocator", Access.SIGNED_IN, call -> {
            JsonObject vehicle = call.vehicle(0);
            call.checkAccount(1);
            obj(vehicle, "location").addProperty("receivedDate", now());
            return location(call.account, vehicle);
        });

        // State-of-charge report: socReadings holds one list of readings a day, the last for today
        // (settings.today, yyyy-MM-dd, when set; otherwise the real date).
        server.route("GET", "/battery/getSocReportsValue", Access.SIGNED_IN, call -> json(
                "value", String.valueOf(server.settings().get("socReportsEnabled").getAsBoolean()),
                "message", str(server.settings(), "socReportsMessage")));

        server.route("GET", "/battery/vehicles/{}/getSOCReportsDataTrailing", Access.SIGNED_IN, call -> socReport(call.vehicle(0),
                server.settings().has("today") ? LocalDate.parse(str(server.settings(), "today")) : LocalDate.now()));

        // Ranking: ranking.months holds one entry a month, oldest first.
        server.route("POST", "/ranking/vehicles/{}/getRegionalRankingBasic", Access.SIGNED_IN, call -> {
            JsonObject ranking = obj(call.vehicle(0), "ranking");
            JsonArray months = arr(ranking, "months");
            if (months.isEmpty()) {
                throw new ApiError(404, 404, "No ranking is known for this vehicle");
            }
            String target = str(call.body(), "targetMonth");
            JsonObject month = months.get(months.size() - 1).getAsJsonObject();
            for (JsonElement element : months) {
                if (element.getAsJsonObject().get("calendarDisplayMonth").getAsString().equals(target)) {
                    month = element.getAsJsonObject();
                }
            }
            String targetMonth = month.get("calendarDisplayMonth").getAsString();
            YearMonth yearMonth = YearMonth.parse(targetMonth, DateTimeFormatter.ofPattern("yyyyMM"));
            return json("electricCostScale", str(ranking, "electricCostScale"),
                    "summaryDate", yearMonth.atEndOfMonth().toString(),
                    "nationalRankingBasicScreenResponsePersonalDate", json("monthSummaryRankingPersonalData", json(
                            "targetMonth", targetMonth, "rankingClass", str(month, "rankingClass"),
                            "rankingNumber", str(month, "rankingNumber"), "electricMileage", str(month, "electricMileage"))),
                    "nationalRankingBasicScreenResponseChampionDate", json("monthSummaryRankingChampionData", json(
                            "targetMonth", targetMonth, "electricMileage", str(month, "championMileage"))));
        });

        server.route("GET", "/ranking/vehicles/{}/getRegionalRankingDetail", Access.SIGNED_IN, call -> {
            JsonObject ranking = obj(call.vehicle(0), "ranking");
            JsonArray list = new JsonArray();
            for (JsonElement element : arr(ranking, "months")) {
                JsonObject month = element.getAsJsonObject().deepCopy();
                month.remove("championMileage");
                list.add(month);
            }
            return json("nationalRankingDetailInfoResponseRankingData", json(
                    "electricCostScale", str(ranking, "electricCostScale"),
                    "monthSummaryNationalRankingList", json("monthSummaryNationalRanking", list)));
        });

        // Route planner: the status is the plain text Y or N.
        server.route("GET", "/drive/getRoutePlanner", Access.SIGNED_IN, call -> str(server.settings(), "routePlannerEnabled"));

        server.route("GET", "/drive/vehicles/{}/getEtokenRoutePlanner", Access.SIGNED_IN, call -> json(
                "parameteracon", "vin=" + call.vehicle(0).get("uvi").getAsString() + "&etoken=" + newId()));

        server.route("GET", "/emergency/vehicles/{}/accounts/{}/getEmergencyContacts", Access.SIGNED_IN, call -> {
            JsonObject vehicle = call.vehicle(0);
            call.checkAccount(1);
            return json("emergencyContacts", arr(vehicle, "emergencyContacts").deepCopy());
        });
    }

    /** Adds a completed command to the vehicle's remoteHistory and returns its request id. */
    static String command(JsonObject vehicle, String serviceType, String command, String requestedState) {
        String id = newId();
        String time = now();
        arr(vehicle, "remoteHistory").add(json("serviceRequestId", id, "serviceType", serviceType, "command", command,
                "requestedState", requestedState, "status", "SUCCESS", "message", null,
                "activationDateTime", time, "statusChangeDateTime", time));
        return id;
    }

    /**
     * A door command needs the account's PIN as {"remoteRequest":{"authorizationKey"}}; any other
     * key is refused with error 701 and the message the app compares. The vehicle's "doors"
     * becomes LOCKED or UNLOCKED.
     */
    private static JsonObject door(Call call, String serviceType, String requestedState) {
        JsonObject vehicle = call.vehicle(0);
        call.checkAccount(1);
        String pin = str(call.account, "pin");
        if (pin == null || !pin.equals(str(obj(call.body(), "remoteRequest"), "authorizationKey"))) {
            throw new ApiError(403, 701, PIN_REFUSED);
        }
        vehicle.addProperty("doors", requestedState.equals("LOCK") ? "LOCKED" : "UNLOCKED");
        return delivered(command(vehicle, serviceType, null, requestedState));
    }

    private static JsonObject charge(JsonObject vehicle, boolean on) {
        JsonObject battery = obj(vehicle, "batteryRecords");
        obj(battery, "batteryStatus").addProperty("batteryChargingStatus", on ? "NORMAL_CHARGING" : "NOT_CHARGING");
        battery.addProperty("lastUpdatedDateAndTime", now());
        return delivered(command(vehicle, "REMOTE_CHARGING", null, on ? "CHARGEON" : "CHARGEOFF"));
    }

    /** The body is {"remoteHVAC":{executionTime}} or {executionTime[, preACunit, preACtemp]}. */
    private static JsonObject climate(Call call, boolean on) {
        JsonObject vehicle = call.vehicle(0);
        JsonObject body = call.body();
        JsonObject request = body.has("remoteHVAC") ? body.getAsJsonObject("remoteHVAC") : body;
        JsonObject hvac = obj(vehicle, "hvac");
        hvac.addProperty("status", on ? "ON" : "OFF");
        hvac.addProperty("statusChangeDateTime", now());
        for (String key : new String[]{"executionTime", "preACunit", "preACtemp"}) {
            if (request.has(key)) {
                hvac.add(key, request.get(key));
            }
        }
        return delivered(command(vehicle, "REMOTE_HVAC", null, on ? "ON" : "OFF"));
    }

    /** Create and update both set the schedule to the body's time. */
    private static JsonObject schedule(Call call) {
        JsonObject body = call.body();
        JsonObject request = body.has("remoteHVAC") ? body.getAsJsonObject("remoteHVAC") : body;
        JsonObject schedule = obj(call.vehicle(0), "hvacSchedule");
        schedule.addProperty("LastScheduledTime", now());
        schedule.add("ExecuteTime", request.get("executionTime"));
        for (String key : new String[]{"preACunit", "preACtemp"}) {
            if (request.has(key)) {
                schedule.add(key, request.get(key));
            }
        }
        return json("messageDeliveryStatus", "Success");
    }

    /**
     * A request of the vehicle whose VIN is the first path segment: the one whose id is the
     * operation segment, or, when that segment names a kind (charging, hvac, doors, hornlights,
     * ActiveValet, InactiveValet), the vehicle's latest request of that kind.
     */
    private static JsonObject findRequest(Call call) {
        String operation = call.param(1);
        Set<String> states = STATES_BY_NAME.get(operation.toLowerCase(Locale.ROOT));
        JsonObject latest = null;
        for (JsonElement element : arr(call.vehicle(0), "remoteHistory")) {
            JsonObject request = element.getAsJsonObject();
            if (operation.equals(str(request, "serviceRequestId"))) {
                return request;
            }
            if (states != null && states.contains(str(request, "requestedState")) && (latest == null
                    || str(request, "activationDateTime").compareTo(str(latest, "activationDateTime")) >= 0)) {
                latest = request;
            }
        }
        if (latest == null) {
            throw new ApiError(404, 404, "No remote request " + operation + " for vehicle " + call.param(0));
        }
        return latest;
    }

    private static JsonObject location(JsonObject account, JsonObject vehicle) {
        JsonObject location = obj(vehicle, "location");
        if (!location.has("latitude")) {
            throw new ApiError(404, 404, "No location is known for this vehicle");
        }
        double latitude = location.get("latitude").getAsDouble();
        double longitude = location.get("longitude").getAsDouble();
        String vin = vehicle.get("uvi").getAsString();
        String userId = account.get("userId").getAsString();
        String received = str(location, "receivedDate");
        JsonObject event = json(
                "body", json("location", json("locationType", "WGS84",
                        "latitudeMode", latitude >= 0 ? "NORTH" : "SOUTH", "longitudeMode", longitude >= 0 ? "EAST" : "WEST",
                        "latitudeDMS", String.valueOf(latitude), "longitudeDMS", String.valueOf(longitude),
                        "position", "AVAILABLE")),
                "head", json("code", "MyCarFinderResult", "vin", vin, "operationResult", "OK",
                        "receivedDate", received, "userId", userId));
        JsonArray finder = new JsonArray();
        finder.add(json("vin", vin, "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude),
                "user_id", userId, "receivedDate", received));
        return json("sandsNotificationEvent", json("sandsNotificationEvent", event), "mycarfinder", finder);
    }

    /** The last 30 days of readings as day1 (29 days ago) to day30 (today), each a list of {"rN":percent}. */
    private static JsonObject socReport(JsonObject vehicle, LocalDate today) {
        JsonArray days = arr(vehicle, "socReadings");
        LocalDate start = today.minusDays(29);
        JsonObject record = new JsonObject();
        int sum = 0;
        int count = 0;
        for (int day = 0; day < 30; day++) {
            int index = days.size() - 30 + day;
            JsonArray readings = new JsonArray();
            if (index >= 0) {
                JsonArray values = days.get(index).getAsJsonArray();
                for (int i = 0; i < values.size(); i++) {
                    readings.add(json("r" + (i + 1), values.get(i).getAsInt()));
                    sum += values.get(i).getAsInt();
                    count++;
                }
            }
            record.add("day" + (day + 1), readings);
        }
        JsonArray records = new JsonArray();
        records.add(record);
        return json("vin", vehicle.get("uvi").getAsString(), "avg", count == 0 ? null : String.valueOf(Math.round(sum / (double) count)),
                "month", monthName(today), "startMonth", monthName(start), "startDate", String.valueOf(start.getDayOfMonth()),
                "endMonth", monthName(today), "endDate", String.valueOf(today.getDayOfMonth()), "socrecords", records);
    }

    private static String monthName(LocalDate date) {
        return date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }
}
