/*
 * The constants are listed alphabetically, which fixes each one's ordinal() value.
 */
package com.lanrobex.office.powerpoint.properties.types;

/**
 * Line end decorations.
 */
public enum ArrowHeadType {
    ARROW, DIAMOND, NONE, OVAL, STEALTH, TRIANGLE
}
