/*
 * SINGLE_LINE has ordinal 0 and THIN_THICK_THIN_LINES has ordinal 4.
 */
package com.lanrobex.office.powerpoint.properties.types;

/**
 * Compound line kinds.
 */
public enum CompoundLineType {
    SINGLE_LINE, DOUBLE_LINES, THICK_THIN_LINES, THIN_THICK_LINES, THIN_THICK_THIN_LINES
}
