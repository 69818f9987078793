package com.lanrobex.office.powerpoint.property.types;

/**
 * Portion of the page a fill covers.
 */
public enum FillSize {
    Full, Half, Quarter
}
