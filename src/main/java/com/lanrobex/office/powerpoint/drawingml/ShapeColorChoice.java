package com.lanrobex.office.powerpoint.drawingml;

/**
 * Colour choice for a shape colour.
 */
public class ShapeColorChoice extends ColorChoice {
}
