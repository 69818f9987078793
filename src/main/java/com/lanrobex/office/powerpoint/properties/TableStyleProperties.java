package com.lanrobex.office.powerpoint.properties;

/**
 * Table style: 2401 id, 2402 name, 2403 background, 2405 to 2417 the cell styles of the table
 * parts.
 */
public final class TableStyleProperties extends PropertySet {
}
