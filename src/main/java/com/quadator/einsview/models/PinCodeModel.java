/*
 * Holds where one post office lies, from country down to city. Plain setters fill it; only zone,
 * district and city can be read back.
 */
package com.quadator.einsview.models;

/**
 * One post office of a PIN code lookup: where it lies.
 */
public class PinCodeModel {

    /**
     * Country and state have setters but no getters here.
     */
    private String country;
    private String state;
    private String zone;
    private String district;
    private String city;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
