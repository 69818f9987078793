/*
 * Shares its simple name with properties.LineDash, a dash-pattern class, so imports must name the
 * package they mean.
 */
package com.lanrobex.office.powerpoint.property.types;

/**
 * Text underline kinds.
 */
public enum LineDash {
    NONE, DASHED, DASHED_THICK, DASHED_LONG, DASHED_LONG_THICK, DOUBLE, DOT_DASH, DOT_DASH_THICK,
    DOT_DOT_DASH, DOT_DOT_DASH_THICK, DOTTED, DOTTED_THICK, THICK, SINGLE, WAVE, WAVE_DOUBLE,
    WAVE_THICK, WORDS
}
