package com.lanrobex.office.powerpoint.drawingml;

/**
 * Colour choice for a background colour.
 */
public class BackgroundColorChoice extends ColorChoice {
}
