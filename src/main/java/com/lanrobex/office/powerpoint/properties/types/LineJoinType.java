package com.lanrobex.office.powerpoint.properties.types;

/**
 * Line join kinds.
 */
public enum LineJoinType {
    Round, Bevel
}
