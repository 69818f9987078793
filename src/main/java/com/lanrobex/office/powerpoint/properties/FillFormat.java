package com.lanrobex.office.powerpoint.properties;

/**
 * How an area or a line is filled.
 */
public abstract class FillFormat extends PropertyValue {
}
