package com.lanrobex.office.powerpoint.document.settings.display;

/**
 * Black-and-white display modes of a shape.
 */
public enum ColorMode {
    Automatic, Black, BlackAndGray, BlackAndWhite, Color, Gray, GrayAndWhite, Hidden, InverseGray,
    LightGray, White
}
