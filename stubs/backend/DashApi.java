// Stand-in for the app's back-end servers (dash API, legacy API, sync authorizer and sync
// collector), which cannot be had here. This file: the dash API routes that the app's jobs call
// (ApiServicePorting), answering in the ApiResultPorting envelope {status, result, entities,
// message:[int]}. Message codes follow the app's 0..24 table (0 success, 2 access denied,
// 3 invalid data, 5 invalid device, 7 invalid operation, 9 time expired, 10 duplicate data,
// 12 not found, 15 vehicle not found, 16 user not found, 19 invalid token, 20 invalid request,
// 22 invalid user or password). The sign-in screens (code request and verify, password sign-in)
// show refusals through showApiMessage, whose table starts at 1: those endpoints answer with its
// numbers (4 invalid data, 10 time expired, 18 user not found, 24 invalid user or password).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Routes each request by method and path to a handler that reads or changes the shared Store,
 * answering with HTTP 200 and a status, result, entities and message map, so refusals show only in
 * that body. Routes after Color/Get first resolve the bearer token through user(), which writes
 * the 403 answer itself; the handler then stops on null. ownedDevice and fail likewise write the
 * answer, so callers only return afterwards. Sign-in and sign-up put random tokens into the
 * store's token map for later bearer calls, and a request matching no route gets no answer here.
 */
final class DashApi {
    private static final long OTP_LIFETIME_MILLIS = 2 * 60 * 1000;

    private final Store s;
    private final Random random;
    private final Gson gson;

    DashApi(Store store, Random random, Gson gson) {
        this.s = store;
        this.random = random;
        this.gson = gson;
    }

    void handle(Call c) throws IOException {
        String[] m;
        Store.User u;
        // Sign-in and sign-up, before any token exists.
        if (c.match("POST", "authentication/checkuser") != null) checkUser(c);
        else if (c.match("POST", "androidauthentication/signup") != null) signUp(c);
        else if (c.match("POST", "androidauthentication/signin") != null) signIn(c);
        else if (c.match("POST", "androidauthentication/otpsigninfirststep") != null) otpFirstStep(c);
        else if (c.match("POST", "androidauthentication/otpsigninsecondstep") != null) otpSecondStep(c);
        else if (c.match("GET", "Color/Get") != null) colors(c);
        // Everything below needs "Authorization: Bearer <token>".
        else if (c.match("POST", "User/UserChangePassword") != null) { if ((u = user(c)) != null) changePassword(c, u); }
        else if (c.match("POST", "androidauthentication/addpassword") != null) { if ((u = user(c)) != null) addPassword(c, u); }
        else if (c.match("GET", "androidauthentication") != null) { if ((u = user(c)) != null) userInfo(c, u); }
        else if ((m = c.match("GET", "Role/GetUserRoles/{}")) != null) { if ((u = user(c)) != null) roles(c, u, m[0]); }
        else if (c.match("GET", "company/get") != null) { if (user(c) != null) companies(c); }
        else if ((m = c.match("GET", "car/get/{}")) != null) { if (user(c) != null) cars(c, m[0]); }
        else if ((m = c.match("GET", "ECUType/GetForCar/{}")) != null) { if (user(c) != null) ecuTypes(c, m[0]); }
        else if ((m = c.match("GET", "ECU/Get/{}")) != null) { if (user(c) != null) ecus(c, m[0]); }
        else if ((m = c.match("GET", "ParameterInECU/Get/{}")) != null) { if (user(c) != null) parametersInEcu(c, m[0]); }
        else if ((m = c.match("GET", "DefaultParameterProfile/GetPrameterInProfileForEcu/{}")) != null) { if (user(c) != null) profileParameters(c, m[0]); }
        else if (c.match("GET", "access/GetTotalAccess") != null) { if ((u = user(c)) != null) totalAccess(c, u); }
        else if (c.match("POST", "device/activate") != null) { if ((u = user(c)) != null) activate(c, u); }
        else if ((m = c.match("GET", "Device/GetDeviceWizard/{}")) != null) { if ((u = user(c)) != null) deviceWizard(c, u, m[0]); }
        else if (c.match("POST", "Device/EditDeviceInfo") != null) { if ((u = user(c)) != null) editDevice(c, u); }
        else if ((m = c.match("GET", "Vehicle/GetVehicleInfo/{}")) != null) { if ((u = user(c)) != null) vehicleInfo(c, u, m[0]); }
        else if (c.match("POST", "Vehicle/AddVehicleInfo") != null) { if ((u = user(c)) != null) addVehicle(c, u); }
        else if (c.match("POST", "Vehicle/EditVehicleInfo") != null) { if ((u = user(c)) != null) editVehicle(c, u); }
        else if ((m = c.match("GET", "vehicle/RemoveDeviceVehicle/{}")) != null) { if ((u = user(c)) != null) removeVehicle(c, u, m[0]); }
        else if (c.match("POST", "Vehicle/UpdateCurrentVehicle") != null) { if ((u = user(c)) != null) currentVehicle(c, u); }
        else if ((m = c.match("GET", "Vehicle/GetEcuConfig/{}")) != null) { if ((u = user(c)) != null) ecuConfig(c, u, m[0]); }
        else if (c.match("POST", "Vehicle/SetEcuConfig") != null) { if ((u = user(c)) != null) setEcus(c, u, "SetEcuConfig"); }
        else if (c.match("POST", "Vehicle/SetEcus") != null) { if ((u = user(c)) != null) setEcus(c, u, "SetEcus"); }
        else if (c.match("POST", "vehicle/resetEcuSelection") != null) { if ((u = user(c)) != null) setEcus(c, u, "resetEcuSelection"); }
        else if ((m = c.match("GET", "AndroidDiagDevice/ActivationCode/Ecu/{}/{}")) != null) { if ((u = user(c)) != null) activationCodes(c, u, m[0], m[1]); }
        // an empty car code (the refresh of all the dongle's codes) leaves only the serial
        else if ((m = c.match("GET", "AndroidDiagDevice/ActivationCode/Ecu/{}")) != null) { if ((u = user(c)) != null) activationCodes(c, u, m[0], ""); }
        else if ((m = c.match("GET", "AndroidDiagDevice/activeEcus/{}")) != null) { if ((u = user(c)) != null) activeEcus(c, u, m[0]); }
        else if (c.match("POST", "AndroidDiagDevice/usage") != null) { if ((u = user(c)) != null) setUsage(c, u); }
        else if ((m = c.match("GET", "AndroidDiagDevice/usage/{}")) != null) { if ((u = user(c)) != null) usage(c, u, m[0]); }
        else if (c.match("GET", "Geolocation/gasstations") != null) { if (user(c) != null) places(c, s.gasStations); }
        else if (c.match("GET", "Geolocation/workshops") != null) { if (user(c) != null) places(c, s.workshops); }
        else if (c.match("POST", "diag/translate") != null) { if (user(c) != null) translate(c); }
        else if (c.match("POST", "DiagnosticComment/vote") != null) { if ((u = user(c)) != null) vote(c, u); }
        else if (c.match("POST", "DiagnosticComment") != null) { if ((u = user(c)) != null) addComment(c, u); }
        else if ((m = c.match("GET", "DiagnosticComment/NextLevel/{}")) != null) { if ((u = user(c)) != null) nextLevel(c, u, m[0]); }
        else if ((m = c.match("GET", "DiagnosticComment/{}/{}/{}")) != null) { if ((u = user(c)) != null) commentPage(c, u, m[0], m[1], m[2]); }
        else if ((m = c.match("GET", "DiagnosticComment/{}")) != null) { if ((u = user(c)) != null) comments(c, u, m[0]); }
        else if (c.match("POST", "firebase") != null) { if ((u = user(c)) != null) setFirebaseToken(c, u); }
        else if (c.match("DELETE", "firebase") != null) { if ((u = user(c)) != null) removeFirebaseToken(c, u); }
        else if (c.match("POST", "tracings") != null) { if (user(c) != null) keep(c, "Tracing"); }
        else if (c.match("POST", "Acceleration") != null) { if (user(c) != null) acceleration(c); }
    }

    // region envelope

    private static Map<String, Object> envelope(int status, boolean result, Object entities, Integer... messages) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", status);
        envelope.put("result", result);
        envelope.put("entities", entities);
        envelope.put("message", Arrays.asList(messages));
        return envelope;
    }

    /** A successful read: no message. */
    private void ok(Call c, Object entities) throws IOException {
        c.json(200, envelope(200, true, entities));
    }

    /** A successful change: message 0, operation_success. */
    private void done(Call c, Object entities) throws IOException {
        c.json(200, envelope(200, true, entities, 0));
    }

    private void fail(Call c, int message) throws IOException {
        c.json(200, envelope(500, false, null, message));
    }

    /** The user of the request's bearer token; otherwise answers status 403 and gives null. */
    private Store.User user(Call c) throws IOException {
        Store.User user = s.userByToken(c.bearer());
        if (user == null) c.json(200, envelope(403, false, null, 19));
        return user;
    }

    // endregion

    // region helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private String issueToken(Store.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, user.phone);
        return token;
    }

    /** The device by id or serial when the user owns it; otherwise answers the failure and gives null. */
    private Store.Device ownedDevice(Call c, Store.User u, String idOrSerial) throws IOException {
        Store.Device device = s.device(idOrSerial);
        if (device == null) {
            fail(c, 5);
            return null;
        }
        if (!u.id.equals(device.ownerId)) {
            fail(c, 2);
            return null;
        }
        return device;
    }

    // endregion

    // region sign-in, sign-up, user

    private void checkUser(Call c) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        String phone = hasText(str(body, "phoneNumber")) ? str(body, "phoneNumber") : str(body, "userName");
        Store.User user = phone == null ? null : s.usersByPhone.get(phone);
        Map<String, Object> entities = new LinkedHashMap<>();
        entities.put("exist", user != null);
        entities.put("isPasswordDefined", user != null && hasText(user.password));
        ok(c, entities);
    }

    private void signUp(Call c) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        String phone = hasText(str(body, "phoneNumber")) ? str(body, "phoneNumber") : str(body, "userName");
        String password = str(body, "password");
        String confirm = str(body, "confirmPassword");
        String referral = str(body, "referralUser");
        if (!hasText(phone) || (password != null && confirm != null && !password.equals(confirm))) {
            fail(c, 3);
            return;
        }
        if (s.usersByPhone.containsKey(phone)) {
            fail(c, 10);
            return;
        }
        Store.User inviter = null;
        if (hasText(referral)) {
            for (Store.User other : s.usersByPhone.values()) {
                if (referral.equals(other.referralCode) || referral.equals(other.phone)) inviter = other;
            }
            if (inviter == null) {
                fail(c, 3);
                return;
            }
        }
        Store.User user = BackendStub.newUser(s, random, phone, hasText(password) ? password : null,
                str(body, "name"), str(body, "lastName"), "User");
        user.email = str(body, "email");
        if (inviter != null) inviter.invitedFriends.add(phone);
        Map<String, Object> entities = new LinkedHashMap<>();
        entities.put("email", user.email);
        entities.put("isBusiness", false);
        entities.put("name", user.name);
        entities.put("roles", user.roles);
        entities.put("token", issueToken(user));
        entities.put("userName", user.phone);
        entities.put("userStatus", "Active");
        done(c, entities);
    }

    /** OtpSecondStepEntities with a new token: what both sign-in paths answer. */
    private Map<String, Object> signedIn(Store.User user) {
        user.lastLoginDate = now();
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("token", issueToken(user));
        login.put("isBusiness", false);
        login.put("userStatus", "Active");
        login.put("email", user.email);
        login.put("name", user.name);
        login.put("userName", user.phone);
        login.put("userRoleAccess", new ArrayList<>());
        Map<String, Object> entities = new LinkedHashMap<>();
        entities.put("isTwoFactorAuthentication", false);
        entities.put("logenInResponse", login);
        return entities;
    }

    private void signIn(Call c) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        Store.User user = s.usersByPhone.get(String.valueOf(str(body, "userName")));
        if (user == null) {
            fail(c, 18);
        } else if (!hasText(user.password) || !user.password.equals(str(body, "password"))) {
            fail(c, 24);
        } else {
            ok(c, signedIn(user));
        }
    }

    private void otpFirstStep(Call c) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        String phone = str(body, "userName");
        Map<String, Object> entities = new LinkedHashMap<>();
        entities.put("isBlockOtp", false);
        if (phone == null || !s.usersByPhone.containsKey(phone)) {
            entities.put("success", false);
            c.json(200, envelope(500, false, entities, 18));
            return;
        }
        // A new request replaces any earlier one for the same phone.
        s.otps.values().removeIf(otp -> otp.phone.equals(phone));
        Store.Otp otp = new Store.Otp();
        otp.id = UUID.randomUUID().toString();
        otp.phone = phone;
        otp.code = String.format(Locale.US, "%05d", random.nextInt(100000));
        otp.issuedAt = System.currentTimeMillis();
        s.otps.put(otp.id, otp);
        s.lastOtpCodeByPhone.put(phone, otp.code);
        // Stands in for the SMS.
        System.out.println("backend stub: OTP for " + phone + " is " + otp.code);
        entities.put("id", otp.id);
        entities.put("success", true);
        ok(c, entities);
    }

    private void otpSecondStep(Call c) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        JsonObject otpJson = body.has("otp") && body.get("otp").isJsonObject() ? body.getAsJsonObject("otp") : null;
        Store.Otp otp = s.otps.get(String.valueOf(str(otpJson, "id")));
        if (otp == null) {
            fail(c, 10);
        } else if (!otp.phone.equals(str(body, "userName"))) {
            fail(c, 4);
        } else if (System.currentTimeMillis() - otp.issuedAt > OTP_LIFETIME_MILLIS) {
            s.otps.remove(otp.id);
            fail(c, 10);
        } else if (!otp.code.equals(str(otpJson, "token"))) {
            fail(c, 4);
        } else {
            s.otps.remove(otp.id);
            ok(c, signedIn(s.usersByPhone.get(otp.phone)));
        }
    }

    private void changePassword(Call c, Store.User u) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        String newPassword = str(body, "newPassword");
        if (hasText(u.password) && !u.password.equals(str(body, "password"))) {
            fail(c, 22);
        } else if (!hasText(newPassword) || !newPassword.equals(str(body, "confirmNewPassword"))) {
            fail(c, 3);
        } else {
            u.password = newPassword;
            done(c, true);
        }
    }

    private void addPassword(Call c, Store.User u) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        String userName = str(body, "userName");
        String newPassword = str(body, "newPassword");
        if (userName != null && !userName.equals(u.phone)) {
            fail(c, 2);
        } else if (hasText(u.password)) {
            fail(c, 7);
        } else if (!hasText(newPassword)) {
            fail(c, 3);
        } else {
            u.password = newPassword;
            done(c, true);
        }
    }

    private void userInfo(Call c, Store.User u) throws IOException {
        List<Map<String, Object>> invited = new ArrayList<>();
        for (String phone : u.invitedFriends) {
            Store.User friend = s.usersByPhone.get(phone);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", friend == null ? null : friend.id);
            item.put("mobileNo", phone);
            item.put("status", friend == null ? 0 : 1);
            item.put("hasPoint", friend != null);
            invited.add(item);
        }
        Map<String, Object> entities = new LinkedHashMap<>();
        entities.put("invitedUsers", invited);
        entities.put("lastLoginDate", u.lastLoginDate);
        entities.put("displayName", ((u.name == null ? "" : u.name) + " " + (u.lastName == null ? "" : u.lastName)).trim());
        entities.put("lastName", u.lastName);
        entities.put("email", u.email);
        entities.put("userName", u.phone);
        entities.put("name", u.name);
        entities.put("status", 1);
        ok(c, entities);
    }

    private void roles(Call c, Store.User u, String userName) throws IOException {
        Store.User target = s.usersByPhone.get(userName);
        if (target == null) target = s.userById(userName);
        if (target == null) fail(c, 16);
        else if (target != u) fail(c, 2);
        else ok(c, target.roles.toArray(new String[0]));
    }

    // endregion

    // region catalogue

    private void colors(Call c) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> color : s.colors.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", color.getKey());
            item.put("name", color.getValue());
            list.add(item);
        }
        ok(c, list);
    }

    private void companies(Call c) throws IOException {
        List<Store.CompanyJson> list = new ArrayList<>();
        for (Store.Company company : s.companies.values()) list.add(s.companyJson(company));
        ok(c, list);
    }

    private void cars(Call c, String companyId) throws IOException {
        Store.Company company = s.company(companyId);
        if (company == null) {
            fail(c, 12);
            return;
        }
        List<Store.CarJson> list = new ArrayList<>();
        for (Store.Car car : s.cars.values()) {
            if (car.companyId.equals(company.id)) list.add(s.carJson(car));
        }
        ok(c, list);
    }

    private void ecuTypes(Call c, String carId) throws IOException {
        Store.Car car = s.car(carId);
        if (car == null) {
            fail(c, 12);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.EcuType type : s.ecuTypes.values()) {
            if (!type.carId.equals(car.id)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", type.id);
            item.put("serverId", type.serverId);
            item.put("nameEnglish", type.nameEnglish);
            item.put("namePersian", type.namePersian);
            item.put("isSelected", false);
            list.add(item);
        }
        ok(c, list);
    }

    /** The segment is "carId,typeId". */
    private void ecus(Call c, String carAndType) throws IOException {
        String[] ids = carAndType.split(",");
        Store.Car car = ids.length == 2 ? s.car(ids[0]) : null;
        if (car == null) {
            fail(c, ids.length == 2 ? 12 : 20);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Ecu ecu : s.ecusByFullId.values()) {
            if (!ecu.carId.equals(car.id) || !ecu.ecuTypeId.equals(ids[1])) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("carId", ecu.carId);
            item.put("ecuTypeId", ecu.ecuTypeId);
            item.put("fullId", ecu.fullId);
            item.put("id", ecu.id);
            item.put("nameEnglish", ecu.nameEnglish);
            item.put("namePersian", ecu.namePersian);
            item.put("serverId", ecu.serverId);
            item.put("threeByteDTC", false);
            item.put("version", 1.0);
            item.put("systemId", ecu.ecuTypeId);
            item.put("isSelected", false);
            list.add(item);
        }
        ok(c, list);
    }

    private Map<String, Object> parameterJson(Store.Parameter p) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", p.ecuParameterId);
        item.put("namePersian", p.nameEnglish);
        item.put("nameEnglish", p.nameEnglish);
        item.put("unitPersian", p.unit);
        item.put("unitEnglish", p.unit);
        item.put("serverId", p.id);
        item.put("externalId", p.externalId);
        item.put("unit", p.unit);
        return item;
    }

    private void parametersInEcu(Call c, String ecuId) throws IOException {
        Store.Ecu ecu = s.ecu(ecuId);
        if (ecu == null) {
            fail(c, 12);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Parameter p : s.parameters) {
            if (!p.ecuId.equals(ecu.id)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", Store.stableId("parameterInEcu", ecu.id + "/" + p.id));
            item.put("ecuId", ecu.id);
            item.put("ecuParameterId", p.ecuParameterId);
            item.put("ecuParameter", parameterJson(p));
            item.put("systemId", ecu.ecuTypeId);
            item.put("isSelected", false);
            list.add(item);
        }
        ok(c, list);
    }

    /** The segment is "ecuId,profileId". */
    private void profileParameters(Call c, String ecuAndProfile) throws IOException {
        String[] ids = ecuAndProfile.split(",");
        Store.Ecu ecu = ids.length == 2 ? s.ecu(ids[0]) : null;
        if (ecu == null) {
            fail(c, ids.length == 2 ? 12 : 20);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Parameter p : s.parameters) {
            if (p.ecuId.equals(ecu.id) && p.profileIds.contains(ids[1])) list.add(parameterJson(p));
        }
        ok(c, list);
    }

    // endregion

    // region devices

    private void totalAccess(Call c, Store.User u) throws IOException {
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Store.Device d : s.devicesBySerial.values()) {
            if (!u.id.equals(d.ownerId)) continue;
            Store.Vehicle v = d.currentVehicleId == null ? null : s.vehicles.get(d.currentVehicleId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("accessMode", 1);
            item.put("deviceState", "Active");
            item.put("deviceType", Store.DIAG_DEVICE_TYPE_ID.equals(d.deviceTypeId) ? "Diag" : null);
            item.put("deviceTypeId", d.deviceTypeId);
            item.put("id", d.id);
            item.put("name", d.name);
            item.put("ownerId", d.ownerId);
            item.put("serial", d.serial);
            item.put("simNumber", d.simNumber);
            if (v != null) {
                item.put("currentEcuId", v.currentEcuId);
                item.put("plateCityCode", v.plateCityCode);
                item.put("plateMiddeleChar", v.plateMiddeleChar);
                item.put("plateNumberPartOne", v.plateNumberPartOne);
                item.put("plateNumberPartTwo", v.plateNumberPartTwo);
                item.put("color", v.color);
                item.put("car", v.carName);
                item.put("company", v.manufacturerName);
                item.put("carCode", v.carCode);
                item.put("companyCode", v.companyCode);
                item.put("createdYear", v.createdYear);
                item.put("vehicleName", v.name);
                item.put("vin", v.vin);
                item.put("vehicleId", v.id);
            }
            devices.add(item);
        }
        List<Map<String, Object>> roles = new ArrayList<>();
        for (String role : u.roles) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("accessType", 1);
            item.put("id", Store.stableId("role", role));
            item.put("name", role);
            roles.add(item);
        }
        Map<String, Object> entities = new LinkedHashMap<>();
        entities.put("deviceAccess", devices);
        entities.put("roleAccess", roles);
        ok(c, entities);
    }

    private Map<String, Object> deviceJson(Store.Device d) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", d.id);
        item.put("serial", d.serial);
        item.put("name", d.name);
        item.put("deviceTypeId", d.deviceTypeId);
        item.put("simNumber", d.simNumber);
        item.put("ownerId", d.ownerId);
        return item;
    }

    private void activate(Call c, Store.User u) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        Store.Device d = s.devicesBySerial.get(String.valueOf(str(body, "Serial")));
        if (d == null || !d.activationPassword.equals(str(body, "Password"))) {
            fail(c, 5);
        } else if (d.ownerId != null && !d.ownerId.equals(u.id)) {
            fail(c, 2);
        } else {
            d.ownerId = u.id;
            Map<String, Object> entities = deviceJson(d);
            entities.remove("simNumber");
            entities.remove("ownerId");
            done(c, entities);
        }
    }

    private void deviceWizard(Call c, Store.User u, String deviceId) throws IOException {
        Store.Device d = ownedDevice(c, u, deviceId);
        if (d != null) ok(c, deviceJson(d));
    }

    private void editDevice(Call c, Store.User u) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        String id = hasText(str(body, "id")) ? str(body, "id") : str(body, "Serial");
        Store.Device d = ownedDevice(c, u, id);
        if (d == null) return;
        if (!hasText(str(body, "Name"))) {
            fail(c, 3);
            return;
        }
        d.name = str(body, "Name");
        d.simNumber = str(body, "simCardNumber");
        done(c, true);
    }

    private void activationCodes(Call c, Store.User u, String serial, String carCode) throws IOException {
        Store.Device d = s.devicesBySerial.get(serial);
        if (d == null) {
            fail(c, 5);
            return;
        }
        if (!u.id.equals(d.ownerId)) {
            fail(c, 2);
            return;
        }
        Map<String, String> stored = s.activationCodes.getOrDefault(serial, new HashMap<>());
        Map<String, String> codes = new LinkedHashMap<>();
        for (Store.Ecu ecu : s.ecusByFullId.values()) {
            if (ecu.fullId.startsWith(carCode)) codes.put(ecu.fullId, stored.getOrDefault(ecu.fullId, ""));
        }
        for (Map.Entry<String, String> code : stored.entrySet()) {
            if (code.getKey().startsWith(carCode)) codes.put(code.getKey(), code.getValue());
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> code : codes.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("activation", code.getValue());
            item.put("carCode", carCode.isEmpty() && code.getKey().length() >= 4 ? code.getKey().substring(0, 4) : carCode);
            item.put("ecuCode", code.getKey());
            list.add(item);
        }
        ok(c, list);
    }

    private void activeEcus(Call c, Store.User u, String serial) throws IOException {
        Store.Device d = ownedDevice(c, u, serial);
        if (d == null) return;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> code : s.activationCodes.getOrDefault(d.serial, new HashMap<>()).entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("activation", code.getValue());
            item.put("carCode", code.getKey().length() >= 4 ? code.getKey().substring(0, 4) : code.getKey());
            item.put("ecuCode", code.getKey());
            list.add(item);
        }
        ok(c, list);
    }

    private void setUsage(Call c, Store.User u) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        Store.Device d = ownedDevice(c, u, str(body, "deviceSerial"));
        if (d == null) return;
        s.usageBySerial.put(d.serial, body.deepCopy());
        ok(c, body);
    }

    private void usage(Call c, Store.User u, String serial) throws IOException {
        Store.Device d = ownedDevice(c, u, serial);
        if (d == null) return;
        JsonObject usage = s.usageBySerial.get(d.serial);
        if (usage == null) {
            usage = new JsonObject();
            usage.addProperty("deviceSerial", d.serial);
            usage.addProperty("usageCount", 0);
        }
        ok(c, usage);
    }

    // endregion

    // region vehicles

    private Map<String, Object> vehicleConfig(Store.Device d) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("currentVehicleId", d.currentVehicleId);
        config.put("vehicles", vehiclesOf(d));
        return config;
    }

    private List<Store.Vehicle> vehiclesOf(Store.Device d) {
        List<Store.Vehicle> list = new ArrayList<>();
        for (Store.Vehicle v : s.vehicles.values()) {
            if (d.id.equals(v.deviceId)) list.add(v);
        }
        return list;
    }

    private static boolean samePlate(Store.Vehicle a, Store.Vehicle b) {
        return hasText(a.plateNumberPartOne) && a.plateNumberPartOne.equals(b.plateNumberPartOne)
                && hasText(a.plateNumberPartTwo) && a.plateNumberPartTwo.equals(b.plateNumberPartTwo)
                && hasText(a.plateMiddeleChar) && a.plateMiddeleChar.equals(b.plateMiddeleChar)
                && hasText(a.plateCityCode) && a.plateCityCode.equals(b.plateCityCode);
    }

    private boolean plateTaken(Store.Device d, Store.Vehicle request) {
        for (Store.Vehicle other : vehiclesOf(d)) {
            if (!other.id.equals(request.id) && samePlate(request, other)) return true;
        }
        return false;
    }

    /** Copies the fields the vehicle form sends; a field left out keeps its stored value. */
    private static void copyForm(Store.Vehicle from, Store.Vehicle to) {
        if (from.vin != null) to.vin = from.vin;
        if (from.createdYear != null) to.createdYear = from.createdYear;
        if (from.color != null) to.color = from.color;
        if (from.plateNumberPartOne != null) to.plateNumberPartOne = from.plateNumberPartOne;
        if (from.plateNumberPartTwo != null) to.plateNumberPartTwo = from.plateNumberPartTwo;
        if (from.plateMiddeleChar != null) to.plateMiddeleChar = from.plateMiddeleChar;
        if (from.plateCityCode != null) to.plateCityCode = from.plateCityCode;
        if (from.enginVolume != null) to.enginVolume = from.enginVolume;
        if (from.name != null) to.name = from.name;
        if (from.currentEcuId != null) to.currentEcuId = from.currentEcuId;
    }

    /** Fills the car and company fields from the catalogue. */
    private void setCar(Store.Vehicle v, Store.Car car) {
        Store.Company company = s.companies.get(car.companyId);
        v.carId = car.id;
        v.carCode = car.serverId;
        v.companyId = company.id;
        v.companyCode = company.serverId;
        v.car = s.carJson(car);
        v.carName = car.nameEnglish;
        v.manufacturerName = company.nameEnglish;
    }

    private Store.Car requestedCar(Store.Vehicle request) {
        Store.Car car = s.car(request.carId);
        if (car == null && request.companyCode != null && request.carCode != null) {
            car = s.car(request.carCode.length() == 4 ? request.carCode : request.companyCode + request.carCode);
        }
        return car;
    }

    private void vehicleInfo(Call c, Store.User u, String deviceId) throws IOException {
        Store.Device d = ownedDevice(c, u, deviceId);
        if (d != null) ok(c, vehicleConfig(d));
    }

    private void addVehicle(Call c, Store.User u) throws IOException {
        Store.Vehicle request = c.json(Store.Vehicle.class);
        Store.Device d = ownedDevice(c, u, hasText(request.deviceId) ? request.deviceId : request.deviceSerial);
        if (d == null) return;
        Store.Car car = requestedCar(request);
        if (car == null) {
            fail(c, 3);
            return;
        }
        request.id = null;
        if (plateTaken(d, request)) {
            fail(c, 10);
            return;
        }
        Store.Vehicle v = new Store.Vehicle();
        copyForm(request, v);
        v.id = UUID.randomUUID().toString();
        v.deviceId = d.id;
        v.deviceSerial = d.serial;
        setCar(v, car);
        v.selectedECUs = new ArrayList<>();
        s.vehicles.put(v.id, v);
        if (d.currentVehicleId == null) d.currentVehicleId = v.id;
        done(c, vehicleConfig(d));
    }

    private void editVehicle(Call c, Store.User u) throws IOException {
        Store.Vehicle request = c.json(Store.Vehicle.class);
        Store.Vehicle v = request.id == null ? null : s.vehicles.get(request.id);
        if (v == null) {
            fail(c, 15);
            return;
        }
        Store.Device d = ownedDevice(c, u, v.deviceId);
        if (d == null) return;
        if (plateTaken(d, request)) {
            fail(c, 10);
            return;
        }
        copyForm(request, v);
        Store.Car car = requestedCar(request);
        if (car != null && !car.id.equals(v.carId)) {
            // Another car has other ECUs, so the old selection no longer applies.
            setCar(v, car);
            v.selectedECUs = new ArrayList<>();
            v.collectingDataEcuId = null;
        }
        done(c, vehicleConfig(d));
    }

    private void removeVehicle(Call c, Store.User u, String vehicleId) throws IOException {
        Store.Vehicle v = s.vehicles.get(vehicleId);
        if (v == null) {
            fail(c, 15);
            return;
        }
        Store.Device d = ownedDevice(c, u, v.deviceId);
        if (d == null) return;
        s.vehicles.remove(v.id);
        if (v.id.equals(d.currentVehicleId)) {
            List<Store.Vehicle> left = vehiclesOf(d);
            d.currentVehicleId = left.isEmpty() ? null : left.get(0).id;
        }
        done(c, vehicleConfig(d));
    }

    private void currentVehicle(Call c, Store.User u) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        Store.Device d = ownedDevice(c, u, str(body, "deviceId"));
        if (d == null) return;
        Store.Vehicle v = s.vehicles.get(String.valueOf(str(body, "currentVehicleId")));
        if (v == null || !d.id.equals(v.deviceId)) {
            fail(c, 15);
            return;
        }
        d.currentVehicleId = v.id;
        done(c, true);
    }

    /** The device's current vehicle, or the vehicle with that id. */
    private void ecuConfig(Call c, Store.User u, String id) throws IOException {
        Store.Device d = s.device(id);
        Store.Vehicle v;
        if (d != null) {
            if (ownedDevice(c, u, d.id) == null) return;
            v = d.currentVehicleId == null ? null : s.vehicles.get(d.currentVehicleId);
        } else {
            v = s.vehicles.get(id);
            if (v != null && ownedDevice(c, u, v.deviceId) == null) return;
        }
        if (v == null) fail(c, 15);
        else ok(c, v);
    }

    /**
     * SetEcuConfig, SetEcus and resetEcuSelection: the ECUs sent replace the vehicle's selection.
     * SetEcuConfig also sets the data-collecting ECU; the other two keep it while it stays selected.
     */
    private void setEcus(Call c, Store.User u, String route) throws IOException {
        Store.Vehicle request = c.json(Store.Vehicle.class);
        Store.Vehicle v = request.id == null ? null : s.vehicles.get(request.id);
        if (v == null && request.deviceId != null) {
            Store.Device d = s.device(request.deviceId);
            if (d != null && d.currentVehicleId != null) v = s.vehicles.get(d.currentVehicleId);
        }
        if (v == null) {
            fail(c, 15);
            return;
        }
        Store.Device d = ownedDevice(c, u, v.deviceId);
        if (d == null) return;
        if (request.selectedECUs != null) v.selectedECUs = selection(request.selectedECUs, v);
        if (route.equals("SetEcuConfig")) {
            v.collectingDataEcuId = request.collectingDataEcuId;
        } else {
            boolean stillSelected = false;
            for (Store.SelectedEcuJson e : v.selectedECUs) {
                if (e.ecuFullId.equals(v.collectingDataEcuId)) stillSelected = true;
            }
            if (!stillSelected) v.collectingDataEcuId = null;
        }
        if (route.equals("resetEcuSelection")) done(c, vehiclesOf(d));
        else done(c, v);
    }

    private List<Store.SelectedEcuJson> selection(List<Store.SelectedEcuJson> sent, Store.Vehicle v) {
        Map<String, Store.SelectedEcuJson> before = new HashMap<>();
        if (v.selectedECUs != null) {
            for (Store.SelectedEcuJson e : v.selectedECUs) before.put(e.ecuFullId, e);
        }
        Map<String, Store.SelectedEcuJson> after = new LinkedHashMap<>();
        for (Store.SelectedEcuJson e : sent) {
            if (e == null) continue;
            Store.Ecu ecu = s.ecu(hasText(e.ecuFullId) ? e.ecuFullId : e.ecuId);
            String fullId = ecu != null ? ecu.fullId : e.ecuFullId;
            if (!hasText(fullId)) continue;
            Store.SelectedEcuJson old = before.get(fullId);
            Store.SelectedEcuJson selected = new Store.SelectedEcuJson();
            selected.id = hasText(e.id) ? e.id : old != null ? old.id : UUID.randomUUID().toString();
            selected.vehicleId = v.id;
            selected.ecuFullId = fullId;
            selected.ecuId = ecu != null ? ecu.id : e.ecuId;
            selected.ecu = ecu != null ? s.ecuJson(ecu) : e.ecu;
            selected.selectedECUParameters = e.selectedECUParameters != null ? e.selectedECUParameters
                    : old != null ? old.selectedECUParameters : new ArrayList<>();
            for (Store.SelectedParameterJson p : selected.selectedECUParameters) {
                if (p.id == null) p.id = UUID.randomUUID().toString();
                if (p.selectedECUId == null) p.selectedECUId = selected.id;
            }
            after.put(fullId, selected);
        }
        return new ArrayList<>(after.values());
    }

    // endregion

    // region places, translations, comments

    private void places(Call c, List<Store.Place> places) throws IOException {
        double latitude, longitude;
        try {
            latitude = Double.parseDouble(c.query.get("latitude"));
            longitude = Double.parseDouble(c.query.get("longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            fail(c, 20);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Place place : places) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Address", place.address);
            item.put("Dist", Math.round(distanceKm(latitude, longitude, place.latitude, place.longitude) * 100) / 100.0);
            item.put("Lat", place.latitude);
            item.put("Lon", place.longitude);
            item.put("Name", place.name);
            item.put("Phone", place.phone);
            item.put("UserId", place.userId);
            list.add(item);
        }
        list.sort(Comparator.comparingDouble(item -> (Double) item.get("Dist")));
        ok(c, list);
    }

    /** Great-circle distance on a sphere of the earth's mean radius. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private void translate(Call c) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        JsonArray codes = body.has("codes") && body.get("codes").isJsonArray() ? body.getAsJsonArray("codes") : new JsonArray();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement item : codes) {
            String code = item.isJsonObject() ? str(item.getAsJsonObject(), "code") : null;
            if (!hasText(code)) continue;
            String title = s.dtcTitles.get(code.trim().toUpperCase(Locale.US));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("id", code);
            result.put("title", title != null ? title : "Unknown fault " + code);
            list.add(result);
        }
        ok(c, list);
    }

    /** A copy of the comment as the given user sees it: hasBeenLiked is that user's vote. */
    private Store.Comment seenBy(Store.Comment comment, Store.User u) {
        Store.Comment copy = gson.fromJson(gson.toJson(comment), Store.Comment.class);
        Map<String, Boolean> votes = s.votes.get(comment.id);
        copy.hasBeenLiked = votes == null ? null : votes.get(u.phone);
        return copy;
    }

    private void addComment(Call c, Store.User u) throws IOException {
        Store.Comment request = c.json(Store.Comment.class);
        if (!hasText(request.diagnosticItemId) || !hasText(request.comment)) {
            fail(c, 3);
            return;
        }
        if (request.parentDiagnosticCommentId != null && !s.comments.containsKey(request.parentDiagnosticCommentId)) {
            fail(c, 12);
            return;
        }
        Store.Comment comment = new Store.Comment();
        comment.id = ++s.lastCommentId;
        comment.diagnosticItemId = request.diagnosticItemId;
        comment.comment = request.comment;
        comment.parentDiagnosticCommentId = request.parentDiagnosticCommentId;
        comment.likeCount = 0;
        comment.dislikeCount = 0;
        comment.userId = u.phone;
        comment.date = now();
        comment.name = u.name;
        comment.lastName = u.lastName;
        s.comments.put(comment.id, comment);
        done(c, seenBy(comment, u));
    }

    private void comments(Call c, Store.User u, String diagnosticItemId) throws IOException {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment comment : s.comments.values()) {
            if (comment.diagnosticItemId.equals(diagnosticItemId)) list.add(seenBy(comment, u));
        }
        ok(c, list);
    }

    private void nextLevel(Call c, Store.User u, String commentId) throws IOException {
        long id;
        try {
            id = Long.parseLong(commentId);
        } catch (NumberFormatException e) {
            fail(c, 20);
            return;
        }
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment comment : s.comments.values()) {
            if (comment.parentDiagnosticCommentId != null && comment.parentDiagnosticCommentId == id) list.add(seenBy(comment, u));
        }
        ok(c, list);
    }

    /** Pages (from 1) over the item's top-level comments, newest first; each comes with its replies. */
    private void commentPage(Call c, Store.User u, String page, String size, String diagnosticItemId) throws IOException {
        int pageNumber, pageSize;
        try {
            pageNumber = Integer.parseInt(page);
            pageSize = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            fail(c, 20);
            return;
        }
        if (pageNumber < 1 || pageSize < 1) {
            fail(c, 20);
            return;
        }
        List<Store.Comment> roots = new ArrayList<>();
        int total = 0;
        for (Store.Comment comment : s.comments.values()) {
            if (!comment.diagnosticItemId.equals(diagnosticItemId)) continue;
            total++;
            if (comment.parentDiagnosticCommentId == null) roots.add(0, comment);
        }
        List<Store.Comment> data = new ArrayList<>();
        for (int i = (pageNumber - 1) * pageSize; i < Math.min(roots.size(), pageNumber * pageSize); i++) {
            addWithReplies(roots.get(i), data, u);
        }
        Map<String, Object> entities = new LinkedHashMap<>();
        entities.put("data", data);
        entities.put("totalRecords", total);
        ok(c, entities);
    }

    private void addWithReplies(Store.Comment comment, List<Store.Comment> data, Store.User u) {
        data.add(seenBy(comment, u));
        for (Store.Comment reply : s.comments.values()) {
            if (reply.parentDiagnosticCommentId != null && reply.parentDiagnosticCommentId == comment.id) {
                addWithReplies(reply, data, u);
            }
        }
    }

    private void vote(Call c, Store.User u) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        JsonElement commentId = body.get("diagnosticCommentId");
        Store.Comment comment = commentId == null || commentId.isJsonNull() ? null : s.comments.get(commentId.getAsLong());
        JsonElement isLike = body.get("isLike");
        if (comment == null) {
            fail(c, 12);
            return;
        }
        if (isLike == null || isLike.isJsonNull()) {
            fail(c, 3);
            return;
        }
        boolean like = isLike.getAsBoolean();
        Boolean before = s.votes.computeIfAbsent(comment.id, k -> new HashMap<>()).put(u.phone, like);
        if (before != null) {
            if (before) comment.likeCount--;
            else comment.dislikeCount--;
        }
        if (like) comment.likeCount++;
        else comment.dislikeCount++;
        done(c, true);
    }

    // endregion

    // region firebase, tracings, accelerations

    private void setFirebaseToken(Call c, Store.User u) throws IOException {
        String value = str(c.json().getAsJsonObject(), "value");
        if (!hasText(value)) {
            fail(c, 3);
            return;
        }
        u.firebaseToken = value;
        done(c, true);
    }

    private void removeFirebaseToken(Call c, Store.User u) throws IOException {
        u.firebaseToken = null;
        done(c, true);
    }

    private void keep(Call c, String kind) throws IOException {
        s.uploadsOf(kind).add(c.json().getAsJsonObject());
        done(c, true);
    }

    private void acceleration(Call c) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        if (str(body, "id") == null) body.addProperty("id", UUID.randomUUID().toString());
        s.uploadsOf("Acceleration").add(body.deepCopy());
        done(c, body);
    }

    // endregion
}
