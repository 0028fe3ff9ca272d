package com.rendania.entitys;

import java.io.Serializable;

/**
 * One car bound to the user. It is passed between screens as a Serializable extra, and a blank
 * instance (all null) stands for "no car chosen".
 */
public class UserCarsMessage implements Serializable {
    private String vehicleId;
    private String brandId;
    private String brandName;
    private String styleId;
    private String styleName;
    private String modelId;
    private String modelName;
    /**
     * Brand logo path, relative to Constants.IMG_URL.
     */
    private String vehicleLogo;
    private String licensePlate;
    private String vin;
    private String engineNumber;
    private String purchaseTime;
    private String createTime;
    /**
     * "1" for the car the user has chosen.
     */
    private String choseFlag;
    /**
     * "1" when the user owns the car, "0" when he joined it.
     */
    private String ownerFlag;
    /**
     * "0" when the owner has not authorised this user to control the car.
     */
    private String controlFlag;
    /**
     * Empty when no device is bound to the car.
     */
    private String equipmentId;
    /**
     * The bound device's hardware id, which every device call uses.
     */
    private String vehicleHWId;
    private String simId;
    private String orgCode;
    /**
     * End of the service term, "yyyy-MM-dd HH:mm:ss".
     */
    private String effectiveEndTime;
    private String licenseConfigId;
    /**
     * The app's own fee for an agent order, a whole number of yuan that the violation screens add
     * with Integer.valueOf.
     */
    private String peccancyPrice = "0";

    public String getVehicleId() {
        return vehicleId;
    }

    public String getOwnerFlag() {
        return ownerFlag;
    }

    public String getControlFlag() {
        return controlFlag;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public String getVehicleHWId() {
        return vehicleHWId;
    }

    public String getSimId() {
        return simId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLicenseConfigId() {
        return licenseConfigId;
    }

    public String getPeccancyPrice() {
        return peccancyPrice;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setVehicleLogo(String vehicleLogo) {
        this.vehicleLogo = vehicleLogo;
    }

    public String getVehicleLogo() {
        return vehicleLogo;
    }

    public void setChoseFlag(String choseFlag) {
        this.choseFlag = choseFlag;
    }

    public String getChoseFlag() {
        return choseFlag;
    }
}
