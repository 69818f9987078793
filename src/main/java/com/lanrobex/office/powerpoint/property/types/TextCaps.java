package com.lanrobex.office.powerpoint.property.types;

/**
 * Capitalisation of text.
 */
public enum TextCaps {
    None, All, Small
}
