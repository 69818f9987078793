package com.lanrobex.office.powerpoint.properties.types;

/**
 * Where the pen sits relative to the outline.
 */
public enum PenAlignment {
    CENTER, INSET
}
