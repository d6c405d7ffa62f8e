/*
 * Carries one car's record: its identity, manufacturer and car codes, plate parts, linked device,
 * trip, health and acceleration lists, and current ECU id. It supports Java serialization. Most
 * members are plain accessors. Two methods derive values: getCarModelInfo resolves a CarModel
 * through CarManager from the manufacturer and car codes, and getEngineVolumeInLitre rescales the
 * stored integer volume.
 */
package ir.soldetia.soldetiaMech.communication.dto;

import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.util.extension.NumericExtension;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;

import java.io.Serializable;
import java.util.List;

public class CarDto implements Serializable {

    /**
     * Fixed stream version id; changing it makes Java deserialization reject CarDto objects
     * written with the old value, with an InvalidClassException.
     */
    private static final long serialVersionUID = 7361930666277291973L;

    private String id;
    private String name;
    /**
     * Numeric car code; together with manufacturer it forms the lookup key that getCarModelInfo
     * passes to CarManager.
     */
    private int car;
    private String carName;
    private CarModel carModelInfo;
    private int manufacturer;
    private String manufacturerName;
    private int modelYear;
    private int engineVolume;
    private String color;

    private String deviceId;
    private String vin;
    private List<CarTripDto> carTrips;
    private List<CarHealthInfoDto> carHealthInfo;
    private List<CarAccelerationInfoDto> carAccelerationInfo;
    private List<String> importantParams;

    private String currentEcuId;

    /**
     * The plate is kept as four separate string parts; nothing here joins or checks them.
     */
    private String plateNumberPartOne;
    private String plateNumberPartTwo;
    private String plateMiddeleChar;
    private String plateCityCode;

    private String deviceSerial;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCar() {
        return car;
    }

    public void setCar(int car) {
        this.car = car;
    }

    public int getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(int manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getModelYear() {
        return modelYear;
    }

    public void setModelYear(int modelYear) {
        this.modelYear = modelYear;
    }

    public int getEngineVolume() {
        return engineVolume;
    }

    public void setEngineVolume(int engineVolume) {
        this.engineVolume = engineVolume;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public List<CarTripDto> getCarTrips() {
        return carTrips;
    }

    public void setCarTrips(List<CarTripDto> carTrips) {
        this.carTrips = carTrips;
    }

    /**
     * The accessors are named CarHealths while the field is carHealthInfo, so anything that maps
     * fields by name sees carHealthInfo.
     */
    public List<CarHealthInfoDto> getCarHealths() {
        return carHealthInfo;
    }

    public void setCarHealths(List<CarHealthInfoDto> carHealthInfo) {
        this.carHealthInfo = carHealthInfo;
    }

    public List<CarAccelerationInfoDto> getCarAccelerationInfo() {
        return carAccelerationInfo;
    }

    public void setCarAccelerationInfo(List<CarAccelerationInfoDto> carAccelerationInfo) {
        this.carAccelerationInfo = carAccelerationInfo;
    }

    /**
     * Builds a model on every call instead of returning a stored one. A null or empty id yields a
     * fresh blank CarModel without touching CarManager, even when the manufacturer and car codes
     * are set. Otherwise CarManager.getSelectedCar(manufacturer, car) decides the result.
     */
    public CarModel getCarModelInfo() {
        if (StringExtension.Companion.isNullOrEmpty(this.getId())) {
            return new CarModel();
        }
        return CarManager.getInstance()
                .getSelectedCar(getManufacturer(), getCar());
    }

    public List<String> getImportantParams() {
        return importantParams;
    }

    public void setImportantParams(List<String> importantParams) {
        this.importantParams = importantParams;
    }

    public String getPlateNumberPartOne() {
        return plateNumberPartOne;
    }

    public void setPlateNumberPartOne(String plateNumberPartOne) {
        this.plateNumberPartOne = plateNumberPartOne;
    }

    public String getPlateNumberPartTwo() {
        return plateNumberPartTwo;
    }

    public void setPlateNumberPartTwo(String plateNumberPartTwo) {
        this.plateNumberPartTwo = plateNumberPartTwo;
    }

    public String getPlateMiddeleChar() {
        return plateMiddeleChar;
    }

    public void setPlateMiddeleChar(String plateMiddeleChar) {
        this.plateMiddeleChar = plateMiddeleChar;
    }

    public String getPlateCityCode() {
        return plateCityCode;
    }

    public void setPlateCityCode(String plateCityCode) {
        this.plateCityCode = plateCityCode;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    /**
     * Divides the stored volume by 1000.0, turns the result into text and parses it back with
     * NumericExtension.tryParse; for example, 1600 becomes "1.6" and then 1.6. A zero volume
     * returns 0 at once and skips the parse.
     */
    public double getEngineVolumeInLitre() {
        if (getEngineVolume() == 0) {
            return 0;
        }
        return NumericExtension.tryParse(String.valueOf(getEngineVolume() / 1000.0));
    }

    public String getCurrentEcuId() {
        return currentEcuId;
    }

    public void setCurrentEcuId(String currentEcuId) {
        this.currentEcuId = currentEcuId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
