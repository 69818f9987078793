package com.quadator.einsview.models;

/**
 * The name typed for a new class.
 */
public class NewClassCreateModel {

    private String className;

    public void setClassName(String className) {
        this.className = className;
    }
}
