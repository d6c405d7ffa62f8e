// Stand-in for the app's back-end servers (dash API, legacy API, sync authorizer and sync
// collector), which cannot be had here. This file: the server on a loopback port, the setting
// that points the app's three clients at it, and the calls that seed and read its state.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ir.soldetia.soldetiaMech.BuildConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * One server for the app's three REST clients and the sync collector, under path prefixes:
 * /dash/api/ (ServicesPorting), /sts/api/ (SoldeTiaServices), /authorize/api/android/
 * (AuthorizeServices) and /sync/ (SyncService, the address the handshake hands out).
 */
public final class BackendStub {
    private static BackendStub instance;

    private final HttpServer server;
    private final Store store = new Store();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final DashApi dash = new DashApi(store, random, gson);
    private final StsApi sts = new StsApi(store, this);
    private final SyncApi sync = new SyncApi(store, this);

    private BackendStub(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        // Started from a daemon thread, so the server's own thread is a daemon too and never keeps
        // a test JVM alive.
        Thread starter = new Thread(server::start, "backend-stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts a server on 127.0.0.1 at the given port (0: a free port the system picks). */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Starts the server once per JVM and points the app's clients at it; later calls return the
     * same server. Call it before the app's service singletons are first used.
     */
    public static synchronized BackendStub startOnce() {
        if (instance == null) {
            instance = start(0);
            instance.pointAppHere();
        }
        return instance;
    }

    /** Sets the three settings the app's clients read their base address from. */
    public void pointAppHere() {
        System.setProperty("soldetia.dash.url", baseUrl() + "/dash");
        System.setProperty("soldetia.sts.url", baseUrl() + "/sts/api/");
        System.setProperty("soldetia.authorize.url", baseUrl() + "/authorize/api/android/");
    }

    public void stop() {
        server.stop(0);
        synchronized (BackendStub.class) {
            if (instance == this) instance = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private void seed() {
        store.latestVersionCode = BuildConfig.VERSION_CODE;
        store.latestVersionName = BuildConfig.VERSION_NAME;
        // The demo car of the app's own data: company 01, car 01 (full code 0101).
        addCompany("01", "Demo maker", "Demo maker");
        addCar("01", "01", "206", "206");
        for (String color : new String[]{"White", "Black", "Silver", "Gray", "Red", "Blue"}) {
            store.colors.put(Store.stableId("color", color), color);
        }
        addDtcTranslation("P0100", "Mass or Volume Air Flow Circuit Malfunction");
        addDtcTranslation("P0115", "Engine Coolant Temperature Circuit Malfunction");
        addDtcTranslation("P0171", "System Too Lean (Bank 1)");
        addDtcTranslation("P0300", "Random/Multiple Cylinder Misfire Detected");
        addDtcTranslation("P0420", "Catalyst System Efficiency Below Threshold (Bank 1)");
        addDtcTranslation("P0500", "Vehicle Speed Sensor Malfunction");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Call call = null;
        try {
            synchronized (store) {
                if (path.startsWith("/dash/api/")) {
                    call = new Call(exchange, path.substring("/dash/api/".length()), gson);
                    dash.handle(call);
                } else if (path.startsWith("/sts/api/")) {
                    call = new Call(exchange, path.substring("/sts/api/".length()), gson);
                    sts.handle(call);
                } else if (path.startsWith("/authorize/api/android/")) {
                    call = new Call(exchange, path.substring("/authorize/api/android/".length()), gson);
                    sync.handleAuthorize(call);
                } else if (path.startsWith("/sync/")) {
                    call = new Call(exchange, path.substring("/sync/".length()), gson);
                    sync.handleSync(call);
                }
                if (call == null || !call.answered) {
                    System.err.println("backend stub: no route for " + exchange.getRequestMethod() + " " + path);
                    plain(exchange, 404, "No route");
                }
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            if (call == null || !call.answered) plain(exchange, 400, "Bad request body: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (call == null || !call.answered) plain(exchange, 500, String.valueOf(e));
        }
    }

    private static void plain(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static Store.User newUser(Store store, Random random, String phone, String password, String name,
                              String lastName, String... roles) {
        Store.User user = new Store.User();
        user.id = UUID.randomUUID().toString();
        user.phone = phone;
        user.password = password;
        user.name = name;
        user.lastName = lastName;
        for (String role : roles) user.roles.add(role);
        do {
            user.referralCode = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase(Locale.US);
        } while (referralTaken(store, user.referralCode));
        store.usersByPhone.put(phone, user);
        return user;
    }

    private static boolean referralTaken(Store store, String code) {
        for (Store.User user : store.usersByPhone.values()) {
            if (code.equals(user.referralCode)) return true;
        }
        return false;
    }

    // region seeding

    /** Adds a user who signs in with this phone; a null password leaves only the OTP sign-in. Gives the user id. */
    public String addUser(String phone, String password, String name, String lastName, String... roles) {
        synchronized (store) {
            if (store.usersByPhone.containsKey(phone)) throw new IllegalArgumentException("User exists: " + phone);
            return newUser(store, random, phone, password, name, lastName, roles.length == 0 ? new String[]{"User"} : roles).id;
        }
    }

    /** Adds an unowned diagnostic device; the first user to activate it with this password owns it. Gives its id. */
    public String addDevice(String serial, String activationPassword, String name) {
        synchronized (store) {
            if (store.devicesBySerial.containsKey(serial)) throw new IllegalArgumentException("Device exists: " + serial);
            Store.Device device = new Store.Device();
            device.id = Store.stableId("device", serial);
            device.serial = serial;
            device.activationPassword = activationPassword;
            device.name = name;
            store.devicesBySerial.put(serial, device);
            return device.id;
        }
    }

    /** Adds a manufacturer by its two-character code. */
    public void addCompany(String code, String nameEnglish, String namePersian) {
        synchronized (store) {
            Store.Company company = new Store.Company();
            company.id = Store.stableId("company", code);
            company.serverId = code;
            company.nameEnglish = nameEnglish;
            company.namePersian = namePersian;
            store.companies.put(company.id, company);
        }
    }

    /** Adds a car of a manufacturer; its full code is companyCode + carCode. */
    public void addCar(String companyCode, String carCode, String nameEnglish, String namePersian) {
        synchronized (store) {
            Store.Company company = store.company(companyCode);
            if (company == null) throw new IllegalArgumentException("No company " + companyCode);
            Store.Car car = new Store.Car();
            car.id = Store.stableId("car", companyCode + carCode);
            car.serverId = carCode;
            car.companyId = company.id;
            car.nameEnglish = nameEnglish;
            car.namePersian = namePersian;
            store.cars.put(car.id, car);
        }
    }

    /**
     * Adds an ECU by its full id: company (2) + car (2) + system (2) + ECU code. The car must
     * exist; the system is added the first time one of its ECUs is.
     */
    public void addEcu(String ecuFullId, String systemName, String ecuName) {
        synchronized (store) {
            Store.Car car = ecuFullId.length() > 6 ? store.car(ecuFullId.substring(0, 4)) : null;
            if (car == null) throw new IllegalArgumentException("No car for ECU " + ecuFullId);
            String systemFullId = ecuFullId.substring(0, 6);
            Store.EcuType type = store.ecuTypes.get(Store.stableId("ecuType", systemFullId));
            if (type == null) {
                type = new Store.EcuType();
                type.id = Store.stableId("ecuType", systemFullId);
                type.serverId = ecuFullId.substring(4, 6);
                type.carId = car.id;
                type.nameEnglish = systemName;
                type.namePersian = systemName;
                store.ecuTypes.put(type.id, type);
            }
            Store.Ecu ecu = new Store.Ecu();
            ecu.id = Store.stableId("ecu", ecuFullId);
            ecu.fullId = ecuFullId;
            ecu.serverId = ecuFullId.substring(6);
            ecu.carId = car.id;
            ecu.ecuTypeId = type.id;
            ecu.nameEnglish = ecuName;
            ecu.namePersian = ecuName;
            store.ecusByFullId.put(ecuFullId, ecu);
        }
    }

    /** Adds a parameter an ECU can read, and names the default parameter profiles it belongs to. */
    public void addEcuParameter(String ecuFullId, String parameterId, String name, String unit, String... profileIds) {
        synchronized (store) {
            Store.Ecu ecu = store.ecusByFullId.get(ecuFullId);
            if (ecu == null) throw new IllegalArgumentException("No ECU " + ecuFullId);
            Store.Parameter parameter = new Store.Parameter();
            parameter.id = parameterId;
            parameter.ecuId = ecu.id;
            parameter.ecuParameterId = Store.stableId("parameter", parameterId);
            parameter.externalId = store.parameters.size() + 1;
            parameter.nameEnglish = name;
            parameter.unit = unit;
            for (String profileId : profileIds) parameter.profileIds.add(profileId);
            store.parameters.add(parameter);
        }
    }

    /** Records the activation code bought for one ECU of a device, as the back office would. */
    public void addActivationCode(String serial, String ecuFullId, String activationCode) {
        synchronized (store) {
            store.activationCodes.computeIfAbsent(serial, k -> new java.util.LinkedHashMap<>()).put(ecuFullId, activationCode);
        }
    }

    public void addGasStation(String name, String address, String phone, double latitude, double longitude) {
        synchronized (store) {
            store.gasStations.add(place(name, address, phone, latitude, longitude));
        }
    }

    public void addWorkshop(String name, String address, String phone, double latitude, double longitude) {
        synchronized (store) {
            store.workshops.add(place(name, address, phone, latitude, longitude));
        }
    }

    private static Store.Place place(String name, String address, String phone, double latitude, double longitude) {
        Store.Place place = new Store.Place();
        place.name = name;
        place.address = address;
        place.phone = phone;
        place.latitude = latitude;
        place.longitude = longitude;
        place.userId = Store.stableId("place", name + "@" + latitude + "," + longitude);
        return place;
    }

    public void addDtcTranslation(String code, String title) {
        synchronized (store) {
            store.dtcTitles.put(code.toUpperCase(Locale.US), title);
        }
    }

    /** Stores a data file: name is carsfa, carsen, autosearch, parameters or strings. */
    public void putDataFile(String name, String version, byte[] content) {
        synchronized (store) {
            Store.DataFile file = new Store.DataFile();
            file.version = version;
            file.content = content.clone();
            store.dataFiles.put(name, file);
        }
    }

    /** The version the update check reports; an update shows when it is above the app's. */
    public void setLatestAppVersion(int code, String name, String updateUrl) {
        synchronized (store) {
            store.latestVersionCode = code;
            store.latestVersionName = name;
            store.latestVersionUrl = updateUrl;
        }
    }

    /** Withdraws the sync tokens handed out for a device, as when they expire: the collector then refuses them (401). */
    public void revokeSyncTokens(String serial) {
        synchronized (store) {
            store.syncTokens.values().removeIf(serial::equals);
        }
    }

    // endregion

    // region reading

    /** The code of the last OTP request for the phone (what the SMS would carry), or null. */
    public String lastOtpCode(String phone) {
        synchronized (store) {
            return store.lastOtpCodeByPhone.get(phone);
        }
    }

    /**
     * Copies of the rows received of one kind: TripDetail, TripLocation, AlarmEvent,
     * CarHealthItem (sync uploads), Acceleration or Tracing.
     */
    public List<JsonObject> uploads(String kind) {
        synchronized (store) {
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject row : store.uploadsOf(kind)) copies.add(row.deepCopy());
            return copies;
        }
    }

    public String firebaseToken(String phone) {
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            return user == null ? null : user.firebaseToken;
        }
    }

    public byte[] profileImage(String phone) {
        synchronized (store) {
            Store.User user = store.usersByPhone.get(phone);
            return user == null || user.profileImage == null ? null : user.profileImage.clone();
        }
    }

    // endregion

    /**
     * Runs the server beside the app: [--port N] [--user PHONE:PASSWORD] [--device SERIAL:PASSWORD:NAME].
     * Prints the JVM options that point the app at it; OTP codes are printed as they are issued.
     */
    public static void main(String[] args) {
        int port = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        BackendStub stub = start(port);
        for (int i = 0; i + 1 < args.length; i += 2) {
            String[] value = args[i + 1].split(":", -1);
            if (args[i].equals("--user")) {
                stub.addUser(value[0], value.length > 1 && !value[1].isEmpty() ? value[1] : null, null, null);
            } else if (args[i].equals("--device")) {
                stub.addDevice(value[0], value.length > 1 ? value[1] : "", value.length > 2 ? value[2] : value[0]);
            }
        }
        System.out.println("backend stub listening on " + stub.baseUrl());
        System.out.println("  -Dsoldetia.dash.url=" + stub.baseUrl() + "/dash"
                + " -Dsoldetia.sts.url=" + stub.baseUrl() + "/sts/api/"
                + " -Dsoldetia.authorize.url=" + stub.baseUrl() + "/authorize/api/android/");
        // The server's threads are daemons: keep this one until the process is stopped.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            stub.stop();
        }
    }
}
