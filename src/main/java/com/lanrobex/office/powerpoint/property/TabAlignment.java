package com.lanrobex.office.powerpoint.property;

/**
 * Tab stop alignments.
 */
public enum TabAlignment {
    Left, Center, Deceimal, Right
}
