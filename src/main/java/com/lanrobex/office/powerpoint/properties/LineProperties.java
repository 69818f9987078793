package com.lanrobex.office.powerpoint.properties;

/**
 * Line properties: 1801 width, 1802 compound, 1803 dash, 1804 fill, 1805 to 1807 head type,
 * length and width, 1808 to 1810 the same for the tail, 1811 join, 1812 miter limit, 1813 cap,
 * 1814 pen alignment.
 */
public final class LineProperties extends PropertySet {
}
