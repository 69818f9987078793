package com.lanrobex.office.powerpoint.property.types;

/**
 * What happens to text that overflows its box.
 */
public enum TextOverflow {
    Overflow, Clip, Ellipsis
}
