package com.lanrobex.office.powerpoint.property.types;

/**
 * Text anchoring in a text box.
 */
public enum TextAnchor {
    CENTER, BOTTOM_CENTER, TOP_CENTER
}
