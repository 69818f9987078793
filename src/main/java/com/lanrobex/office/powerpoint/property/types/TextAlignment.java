/*
 * Ways a paragraph's lines can be aligned in a text box.
 */
package com.lanrobex.office.powerpoint.property.types;

/**
 * Paragraph alignments.
 */
public enum TextAlignment {
    Left, Center, Distributed, Justified, JustifiedLow, Right, ThaiDistributed
}
