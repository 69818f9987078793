package com.lanrobex.office.powerpoint.property.types;

/**
 * Pitch of a font, from the low bits of its pitch-and-family byte.
 */
public enum VerticalCharMode {
    FIXED, VARIABLE, DEFAULT
}
