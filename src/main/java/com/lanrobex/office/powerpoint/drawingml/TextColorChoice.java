package com.lanrobex.office.powerpoint.drawingml;

/**
 * Colour choice for a text colour.
 */
public class TextColorChoice extends ColorChoice {
}
