package com.lanrobex.office.powerpoint.drawingml;

/**
 * Colour choice for a line or fill colour (solid, pattern and gradient-stop colours).
 */
public class LineColorChoice extends ColorChoice {
}
