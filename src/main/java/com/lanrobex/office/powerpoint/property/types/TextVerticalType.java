/*
 * Directions that text in a box can run or be stacked in.
 */
package com.lanrobex.office.powerpoint.property.types;

/**
 * Text directions.
 */
public enum TextVerticalType {
    EastAsianVertical, Horizontal, MongolianVerticl, Vertical, Vertical270, WordArtVertical,
    WordArtVerticalRightToLeft
}
