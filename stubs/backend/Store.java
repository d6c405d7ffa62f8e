// Stand-in for the app's back-end servers (dash API, legacy API, sync authorizer and sync
// collector), which cannot be had here. This file: the in-memory state they keep, and the JSON
// shapes of the records, named as the app's models name their fields.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    /** DeviceType.Diag.id in the app: the only type the device list keeps. */
    static final String DIAG_DEVICE_TYPE_ID = "11111111-1111-1111-1111-111111111110";

    static final class User {
        String id;
        String phone;
        String password;
        String name;
        String lastName;
        String email;
        List<String> roles = new ArrayList<>();
        String referralCode;
        Set<String> invitedFriends = new LinkedHashSet<>();
        String lastLoginDate;
        String firebaseToken;
        byte[] profileImage;
        String profileImageName;
    }

    static final class Otp {
        String id;
        String phone;
        String code;
        long issuedAt;
    }

    static final class Device {
        String id;
        String serial;
        String activationPassword;
        String name;
        String deviceTypeId = DIAG_DEVICE_TYPE_ID;
        String simNumber;
        String ownerId;
        String currentVehicleId;
    }

    static final class Company {
        String id;
        String serverId;
        String nameEnglish;
        String namePersian;
    }

    static final class Car {
        String id;
        String serverId;
        String companyId;
        String nameEnglish;
        String namePersian;
    }

    static final class EcuType {
        String id;
        String serverId;
        String carId;
        String nameEnglish;
        String namePersian;
    }

    static final class Ecu {
        String id;
        String fullId;
        String serverId;
        String carId;
        String ecuTypeId;
        String nameEnglish;
        String namePersian;
    }

    static final class Parameter {
        String id;
        String ecuId;
        String ecuParameterId;
        int externalId;
        String nameEnglish;
        String unit;
        Set<String> profileIds = new LinkedHashSet<>();
    }

    /** The JSON of CarResult. */
    static final class CarJson {
        CompanyJson company;
        String companyId;
        String id;
        String nameEnglish;
        String namePersian;
        String serverId;
    }

    /** The JSON of CompanyResult. */
    static final class CompanyJson {
        String id;
        String serverId;
        String nameEnglish;
        String namePersian;
    }

    /** The JSON of SystemRequest. */
    static final class SystemJson {
        String id;
        String nameEnglish;
        String namePersian;
        String serverId;
    }

    /** The JSON of EcuRequest. */
    static final class EcuJson {
        String id;
        String fullId;
        String namePersian;
        String nameEnglish;
        String description;
        Double version;
        String carId;
        Boolean threeBtyeDTC;
        String ecuTypeId;
        SystemJson ecuType;
        CarJson car;
        String serverId;
    }

    /** The JSON of SelectedEcuParameterRequest. */
    static final class SelectedParameterJson {
        String id;
        String selectedECUId;
        String ecuParameterId;
    }

    /** The JSON of SelectedEcuRequest. */
    static final class SelectedEcuJson {
        String id;
        String vehicleId;
        String ecuId;
        String ecuFullId;
        EcuJson ecu;
        List<SelectedParameterJson> selectedECUParameters;
    }

    /** The JSON of VehicleRequest (BaseConfig plus its own fields); also read as EcuConfigRequest. */
    static final class Vehicle {
        String id;
        String vin;
        String createdYear;
        String color;
        String plateNumberPartOne;
        String plateNumberPartTwo;
        String plateMiddeleChar;
        String plateCityCode;
        String deviceId;
        String deviceSerial;
        String carId;
        String carCode;
        Integer enginVolume;
        String companyCode;
        String name;
        List<SelectedEcuJson> selectedECUs;
        String collectingDataEcuId;
        CarJson car;
        String carName;
        String companyId;
        String currentEcuId;
        String manufacturerName;
    }

    /** The JSON of DiagnosticCommentRequest. */
    static final class Comment {
        long id;
        List<Object> children = new ArrayList<>();
        String diagnosticItemId;
        String comment;
        Long parentDiagnosticCommentId;
        Short likeCount;
        Short dislikeCount;
        String userId;
        String date;
        String name;
        String lastName;
        Boolean hasBeenLiked;
        List<Object> childrenComments = new ArrayList<>();
    }

    static final class Place {
        String name;
        String address;
        String phone;
        double latitude;
        double longitude;
        String userId;
    }

    static final class DataFile {
        String version;
        byte[] content;
    }

    final Map<String, User> usersByPhone = new LinkedHashMap<>();
    /** Bearer token -> phone of its user. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    final Map<String, String> lastOtpCodeByPhone = new HashMap<>();
    /** The older sign-in's one-time codes, by phone. */
    final Map<String, String> legacyCodes = new HashMap<>();

    final Map<String, Device> devicesBySerial = new LinkedHashMap<>();
    final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    /** Serial -> the last DeviceUsageRequest JSON posted for it. */
    final Map<String, JsonObject> usageBySerial = new HashMap<>();
    /** Serial -> (ECU full id -> activation code). */
    final Map<String, Map<String, String>> activationCodes = new HashMap<>();

    final Map<String, Company> companies = new LinkedHashMap<>();
    final Map<String, Car> cars = new LinkedHashMap<>();
    final Map<String, EcuType> ecuTypes = new LinkedHashMap<>();
    final Map<String, Ecu> ecusByFullId = new LinkedHashMap<>();
    final List<Parameter> parameters = new ArrayList<>();
    final Map<String, String> colors = new LinkedHashMap<>();

    final Map<String, String> dtcTitles = new HashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    /** Comment id -> (user phone -> true for like, false for dislike). */
    final Map<Long, Map<String, Boolean>> votes = new HashMap<>();
    long lastCommentId;

    final List<Place> gasStations = new ArrayList<>();
    final List<Place> workshops = new ArrayList<>();

    /** Upload kind -> rows received, in order. */
    final Map<String, List<JsonObject>> uploads = new HashMap<>();
    /** Sync token -> device serial it was issued for. */
    final Map<String, String> syncTokens = new HashMap<>();

    final Map<String, DataFile> dataFiles = new HashMap<>();
    int latestVersionCode;
    String latestVersionName;
    String latestVersionUrl;

    static String stableId(String kind, String key) {
        return UUID.nameUUIDFromBytes((kind + ":" + key).getBytes(StandardCharsets.UTF_8)).toString();
    }

    User userByToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : usersByPhone.get(phone);
    }

    User userById(String id) {
        for (User user : usersByPhone.values()) {
            if (user.id.equals(id)) return user;
        }
        return null;
    }

    /** A device by its id or, failing that, by its serial. */
    Device device(String idOrSerial) {
        if (idOrSerial == null) return null;
        for (Device device : devicesBySerial.values()) {
            if (device.id.equals(idOrSerial)) return device;
        }
        return devicesBySerial.get(idOrSerial);
    }

    Company company(String idOrCode) {
        if (idOrCode == null) return null;
        Company byId = companies.get(idOrCode);
        if (byId != null) return byId;
        for (Company company : companies.values()) {
            if (company.serverId.equals(idOrCode)) return company;
        }
        return null;
    }

    /** A car by its id or by its four-character full code (company code + car code). */
    Car car(String idOrFullCode) {
        if (idOrFullCode == null) return null;
        Car byId = cars.get(idOrFullCode);
        if (byId != null) return byId;
        for (Car car : cars.values()) {
            if (fullCode(car).equals(idOrFullCode)) return car;
        }
        return null;
    }

    String fullCode(Car car) {
        return companies.get(car.companyId).serverId + car.serverId;
    }

    Ecu ecu(String idOrFullId) {
        if (idOrFullId == null) return null;
        Ecu byFullId = ecusByFullId.get(idOrFullId);
        if (byFullId != null) return byFullId;
        for (Ecu ecu : ecusByFullId.values()) {
            if (ecu.id.equals(idOrFullId)) return ecu;
        }
        return null;
    }

    CompanyJson companyJson(Company company) {
        CompanyJson json = new CompanyJson();
        json.id = company.id;
        json.serverId = company.serverId;
        json.nameEnglish = company.nameEnglish;
        json.namePersian = company.namePersian;
        return json;
    }

    CarJson carJson(Car car) {
        CarJson json = new CarJson();
        json.company = companyJson(companies.get(car.companyId));
        json.companyId = car.companyId;
        json.id = car.id;
        json.nameEnglish = car.nameEnglish;
        json.namePersian = car.namePersian;
        json.serverId = car.serverId;
        return json;
    }

    EcuJson ecuJson(Ecu ecu) {
        EcuType type = ecuTypes.get(ecu.ecuTypeId);
        SystemJson system = new SystemJson();
        system.id = type.id;
        system.nameEnglish = type.nameEnglish;
        system.namePersian = type.namePersian;
        system.serverId = type.serverId;
        EcuJson json = new EcuJson();
        json.id = ecu.id;
        json.fullId = ecu.fullId;
        json.namePersian = ecu.namePersian;
        json.nameEnglish = ecu.nameEnglish;
        json.version = 1.0;
        json.carId = ecu.carId;
        json.threeBtyeDTC = false;
        json.ecuTypeId = ecu.ecuTypeId;
        json.ecuType = system;
        json.car = carJson(cars.get(ecu.carId));
        json.serverId = ecu.serverId;
        return json;
    }

    List<JsonObject> uploadsOf(String kind) {
        return uploads.computeIfAbsent(kind, k -> new ArrayList<>());
    }
}
