package com.lanrobex.office.powerpoint.properties.types;

/**
 * Width of a line end decoration.
 */
public enum ArrowWidth {
    Large, Medium, Small
}
