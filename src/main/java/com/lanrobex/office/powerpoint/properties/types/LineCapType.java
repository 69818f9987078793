package com.lanrobex.office.powerpoint.properties.types;

/**
 * Line cap kinds.
 */
public enum LineCapType {
    Square, Flat, Round
}
