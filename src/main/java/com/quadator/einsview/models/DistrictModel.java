package com.quadator.einsview.models;

/**
 * A district and its cities, kept as the JSON array text that JSONUtils.getCityList reads.
 */
public class DistrictModel {
    public String name;
    public String cityJsonArray;
}
