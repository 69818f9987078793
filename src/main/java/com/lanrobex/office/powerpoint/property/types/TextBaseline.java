package com.lanrobex.office.powerpoint.property.types;

/**
 * Font alignment on the line.
 */
public enum TextBaseline {
    Automatic, Bottom, Baseline, Center, Top
}
