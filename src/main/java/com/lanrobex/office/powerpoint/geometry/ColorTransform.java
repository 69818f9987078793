package com.lanrobex.office.powerpoint.geometry;

/**
 * How a path fill is shaded relative to the shape fill (the path fill attribute).
 */
public enum ColorTransform {
    Darken, DarkenLess, Lighten, LightenLess, None, Norm
}
