package com.lanrobex.office.powerpoint.properties.types;

/**
 * Length of a line end decoration.
 */
public enum ArrowLength {
    Large, Medium, Small
}
