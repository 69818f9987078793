package com.lanrobex.office.powerpoint.properties;

/**
 * Table cell style: 2501 bold, 2502 italic, 2503 font, 2504 text colour, 2505 to 2512 borders
 * (left, top, right, bottom, inside horizontal, inside vertical, the two diagonals), 2513 fill.
 */
public final class CellStyleProperties extends PropertySet {
}
