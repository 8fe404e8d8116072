// Stand-in for the vehicle cloud server, written for tests and local runs: the account paths
// (sign-in, sign-out, profile, subscriptions, default vehicle, deletion, app version, enrolment and
// push registration).
package vehiclecloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vehiclecloud.VehicleCloudServer.Access;
import vehiclecloud.VehicleCloudServer.ApiError;

import static vehiclecloud.VehicleCloudServer.arr;
import static vehiclecloud.VehicleCloudServer.json;
import static vehiclecloud.VehicleCloudServer.newId;
import static vehiclecloud.VehicleCloudServer.now;
import static vehiclecloud.VehicleCloudServer.obj;
import static vehiclecloud.VehicleCloudServer.str;
import static vehiclecloud.VehicleCloudServer.vehicleOf;

final class AccountRoutes {
    /** The vehicle members the sign-in answer carries, besides its subcriptionList. */
    private static final String[] VEHICLE_VIEW = {"uvi", "modelyear", "modelname", "extcolor", "nickname",
            "telematicsenabled", "enrollmentCompleted", "svlStatus", "pinAndPassword", "batteryRecords", "interiorTempRecords"};
    /** Model-year letters from 2010 on, as in the tenth character of a VIN. */
    private static final String YEAR_LETTERS = "ABCDEFGHJKLMNPRSTVWXY";
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(VehicleCloudServer server) {
        server.route("POST", "/auth/authenticateUser", Access.PUBLIC, call -> {
            JsonObject credentials = obj(call.body(), "authenticate");
            JsonObject account = server.accountByUser(str(credentials, "userid"));
            if (account == null || !account.get("password").getAsString().equals(str(credentials, "password"))) {
                throw new ApiError(400, 1008, "The user ID or password is not correct.");
            }
            // With settings.emptyVehicleList set, such an account signs in with an empty vehicles list.
            if (account.getAsJsonArray("vehicles").isEmpty() && !server.settings().has("emptyVehicleList")) {
                throw new ApiError(400, 928, "No vehicle is registered to this account.");
            }
            return loginBody(server, account, server.issueToken(account));
        });

        server.route("POST", "/auth/logout", Access.SIGNED_IN, call -> {
            server.dropToken(call.token);
            return json("status", "Success");
        });

        server.route("GET", "/auth/getUserProfile", Access.SIGNED_IN, call -> call.account.getAsJsonObject("profile").deepCopy());

        server.route("POST", "/auth/forgotPassword", Access.PUBLIC, call -> {
            JsonObject account = server.accountByUser(str(obj(call.body(), "forgotpassword"), "userid"));
            if (account == null) {
                return json("status", "Failure");
            }
            account.addProperty("passwordResetRequested", now());
            return json("status", "Success");
        });

        server.route("GET", "/auth/getForceUpdateVersionNew", Access.PUBLIC, call -> json(
                "forceUpdateAndroidCA", str(server.settings(), "forceUpdateAndroid"),
                "androidCAMinVersion", str(server.settings(), "androidMinVersion")));

        server.route("GET", "/auth/getForceUpdateVersionCA", Access.PUBLIC, call -> json(
                "forceUpdateAndroidCA", str(server.settings(), "forceUpdateAndroid"),
                "androidMinVersionCA", str(server.settings(), "androidMinVersion"),
                "outageMessageCA", str(server.settings(), "outageMessage")));

        server.route("POST", "/auth/licenseAgreement", Access.PUBLIC, call -> {
            throw new ApiError(404, 404, "The licence agreement check is not served by this stand-in.");
        });

        server.route("GET", "/auth/vehicles/{}/ChangeDefaultVehicle", Access.SIGNED_IN, call -> {
            call.account.addProperty("defaultVin", call.vehicle(0).get("uvi").getAsString());
            return loginBody(server, call.account, call.token);
        });

        server.route("GET", "/auth/vehicles/{}/getSubscriptions", Access.SIGNED_IN, call -> subscriptions(call.vehicle(0)));

        server.route("DELETE", "/auth/vehicles/{}/deleteAndUnsubscribe", Access.SIGNED_IN, call -> {
            call.vehicle(0);
            server.accounts().remove(call.account);
            server.dropTokens(call.account.get("accountID").getAsString());
            return json("status", "Success");
        });

        // Enrolment: sent before there is a session, so none of these needs a token.
        server.route("GET", "/enrollment/eligibility/CA/{}", Access.PUBLIC, call -> {
            String vin = validVin(call.param(0));
            return json("vin", vin, "modelYear", modelYear(vin), "eligible", server.ownerOf(vin) == null);
        });

        server.route("GET", "/enrollment/queryVehicle/{}", Access.PUBLIC, call -> {
            String vin = validVin(call.param(0));
            return json("vin", vin, "status", "ACTIVE", "modelYear", modelYear(vin));
        });

        server.route("POST", "/enrollment/termsandconditions", Access.PUBLIC, call -> {
            JsonObject terms = server.settings().getAsJsonObject("termsAndConditions");
            String language = call.queryParam("language");
            String content = str(terms, language != null && terms.has(language) ? language : "en");
            return json("country", call.queryParam("country"), "language", language, "agreementContent", content);
        });

        server.route("POST", "/enrollment/upload/v2/language/en", Access.PUBLIC, call -> {
            String transactionId = multipartField(call.rawBody(), "name=\"transactionId\"\r\n\r\n([^\r\n]*)");
            server.list("uploads").add(json("transactionId", transactionId,
                    "fileName", multipartField(call.rawBody(), "filename=\"([^\"]*)\""), "received", now()));
            return json("status", "Success", "transactionId", transactionId);
        });

        server.route("POST", "/enrollment/customerEnrollment/language/{}/{}", Access.PUBLIC, call -> enrol(server, call.body()));

        // Push registration.
        server.route("POST", "/maritzNotification/registerDeviceForNotification", Access.SIGNED_IN, call -> {
            register(server, call, "device");
            return json("statusCode", "200");
        });

        server.route("POST", "/maritzNotification/registerUserForNotification", Access.SIGNED_IN, call -> {
            register(server, call, "user");
            return json("statusCode", "200");
        });

        server.route("POST", "/maritzNotification/UnregisterUserForNotification", Access.SIGNED_IN, call -> {
            unregister(server, "user", "hardwareId", str(call.body(), "hardwareId"));
            return json("statusCode", "200");
        });

        server.route("POST", "/SXMPushwooshNotification/vehicles/{}/accounts/{}/register", Access.SIGNED_IN, call -> {
            call.vehicle(0);
            call.checkAccount(1);
            register(server, call, "vehicle").addProperty("vin", call.param(0));
            return json("registerSXMStatus", "Success");
        });

        server.route("POST", "/SXMPushwooshNotification/vehicles/{}/accounts/{}/pushnotification/{}/unregister", Access.SIGNED_IN, call -> {
            call.vehicle(0);
            call.checkAccount(1);
            unregister(server, "vehicle", "deviceToken", call.param(2));
            return json("unregisterSXMStatus", "Success");
        });
    }

    /** The sign-in answer, which ChangeDefaultVehicle also gives: the default vehicle comes first. */
    static JsonObject loginBody(VehicleCloudServer server, JsonObject account, String token) {
        JsonArray questions = new JsonArray();
        for (JsonElement answer : arr(account, "securityAnswers")) {
            questions.add(json("questionId", str(answer.getAsJsonObject(), "questionId")));
        }
        String defaultVin = str(account, "defaultVin");
        JsonArray vehicles = new JsonArray();
        JsonObject defaultVehicle = defaultVin == null ? null : vehicleOf(account, defaultVin);
        if (defaultVehicle != null) {
            vehicles.add(vehicleView(defaultVehicle));
        }
        for (JsonElement vehicle : account.getAsJsonArray("vehicles")) {
            if (vehicle != defaultVehicle) {
                vehicles.add(vehicleView(vehicle.getAsJsonObject()));
            }
        }
        return json("accountID", account.get("accountID").getAsString(),
                "authToken", token,
                "authenticationInfo", json("pinConfigured", account.get("pinConfigured").getAsBoolean(),
                        "securityQuestions", questions.isEmpty() ? null : questions),
                "vehicles", vehicles,
                "deleteAccount", false,
                "outageMessage", str(server.settings(), "outageMessage"));
    }

    private static JsonObject vehicleView(JsonObject vehicle) {
        JsonObject view = new JsonObject();
        for (String key : VEHICLE_VIEW) {
            view.add(key, vehicle.has(key) ? vehicle.get(key).deepCopy() : JsonNull.INSTANCE);
        }
        view.add("subcriptionList", subscriptions(vehicle));
        return view;
    }

    /** The vehicle's subscriptions, with the days left until each end date. */
    private static JsonArray subscriptions(JsonObject vehicle) {
        JsonArray list = new JsonArray();
        for (JsonElement element : arr(vehicle, "subcriptionList")) {
            JsonObject subscription = element.getAsJsonObject().deepCopy();
            LocalDate end = LocalDate.parse(subscription.get("subscriptionEndDate").getAsString().substring(0, 10));
            long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end));
            subscription.addProperty("subscriptionRemainingDays", String.valueOf(days));
            list.add(subscription);
        }
        return list;
    }

    /**
     * Creates the account (customerEnrollment true) or finds it by e-mail and password, then adds
     * the vehicle. Refusals come back as errorDetails in a 200 answer, as the app reads them.
     */
    private static JsonObject enrol(VehicleCloudServer server, JsonObject body) {
        String vin = str(obj(body, "vehicle"), "vin");
        if (vin == null || !vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            return json("errorDetails", json("errorCode", "4021", "errorDescription", "VIN is not available"));
        }
        boolean newCustomer = body.has("customerEnrollment") && body.get("customerEnrollment").getAsBoolean();
        JsonObject account = server.accountByUser(str(body, "email"));
        if (newCustomer && account != null) {
            return json("errorDetails", json("errorCode", "4012", "errorDescription", "EmailID already exists for the current brand"));
        }
        if (!newCustomer && (account == null || !account.get("password").getAsString().equals(str(body, "password")))) {
            throw new ApiError(400, 1008, "The user ID or password is not correct.");
        }
        JsonObject owner = server.ownerOf(vin);
        if (owner != null) {
            return json("errorDetails", owner == account
                    ? json("errorCode", "4015", "errorDescription", "Vin is mapped to same user")
                    : json("errorCode", "4021", "errorDescription", "VIN is not available"));
        }
        if (newCustomer) {
            JsonObject address = obj(body, "address");
            account = json("accountID", newId(), "userId", str(body, "email"), "password", str(body, "password"),
                    "pinConfigured", false, "securityAnswers", new JsonArray(),
                    "profile", json("firstName", str(body, "firstName"), "lastName", str(body, "lastName"),
                            "address", str(address, "addressLine1"), "city", str(address, "city"),
                            "state", str(address, "region"), "country", str(address, "country"),
                            "postalCode", str(address, "postalCode"), "phoneNumber", str(body, "mobileNumber"),
                            "emailID", str(body, "email")),
                    "defaultVin", vin, "vehicles", new JsonArray());
            server.accounts().add(account);
        }
        String year = modelYear(vin);
        boolean connected = Integer.parseInt(year) >= 2018;
        JsonObject pinAndPassword = connected ? null
                : json("pin", String.format("%04d", RANDOM.nextInt(10000)), "password", newId().substring(0, 8));
        account.getAsJsonArray("vehicles").add(json("uvi", vin, "modelyear", year, "modelname", "EV", "extcolor", null,
                "nickname", str(obj(body, "vehicle"), "nickname"), "telematicsenabled", "Y",
                "enrollmentCompleted", connected, "svlStatus", null, "pinAndPassword", pinAndPassword,
                "batteryRecords", null, "interiorTempRecords", null, "subcriptionList", new JsonArray()));
        return json("customerEnrollment", newCustomer, "vehicleEnrollment", true, "enrollmentEV", true,
                "enrollmentNS", connected, "modelYear", year,
                "pinAndPassword", pinAndPassword == null ? null : pinAndPassword.deepCopy());
    }

    private static String validVin(String vin) {
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            throw new ApiError(400, 996, "Invalid VIN");
        }
        return vin;
    }

    /** The model year the VIN's tenth character gives (2001-2030). */
    private static String modelYear(String vin) {
        char code = vin.charAt(9);
        return String.valueOf(Character.isDigit(code) ? 2000 + (code - '0') : 2010 + YEAR_LETTERS.indexOf(code));
    }

    private static String multipartField(String body, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Keeps the registration body, marked with its kind and account. */
    private static JsonObject register(VehicleCloudServer server, VehicleCloudServer.Call call, String kind) {
        JsonObject registration = call.body();
        registration.addProperty("kind", kind);
        registration.addProperty("accountID", call.account.get("accountID").getAsString());
        server.list("pushRegistrations").add(registration);
        return registration;
    }

    private static void unregister(VehicleCloudServer server, String kind, String key, String value) {
        JsonArray registrations = server.list("pushRegistrations");
        for (int i = registrations.size() - 1; i >= 0; i--) {
            JsonObject registration = registrations.get(i).getAsJsonObject();
            if (kind.equals(str(registration, "kind")) && value != null && value.equals(str(registration, key))) {
                registrations.remove(i);
            }
        }
    }
}
