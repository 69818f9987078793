package com.lanrobex.office.powerpoint.document;

/**
 * Colour slots of a theme colour scheme, in scheme order; StyleColor is the placeholder colour a style matrix entry takes from its reference.
 */
public enum ThemeColorSlot {
    Dark1, Light1, Dark2, Light2, Accent1, Accent2, Accent3, Accent4, Accent5, Accent6, Hyperlink,
    HyperlinkFollowed, Text1, Text2, Background1, Background2, StyleColor
}
