/*
 * Kinds of strike-through line: none, one line or two.
 */
package com.lanrobex.office.powerpoint.property.types;

/**
 * Strike-through kinds.
 */
public enum TextStrike {
    None, Single, Double
}
