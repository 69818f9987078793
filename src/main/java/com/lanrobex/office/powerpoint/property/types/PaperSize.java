/*
 * Lists 16 slide size kinds, THIRTY_FIVE_MM first at ordinal 0 and CUSTOM at ordinal 8.
 */
package com.lanrobex.office.powerpoint.property.types;

/**
 * Slide size kinds.
 */
public enum PaperSize {
    THIRTY_FIVE_MM, A3, A4, B4ISO, B4JIS, B5ISO, B5JIS, BANNER, CUSTOM, HAGAKI_CARD, LEDGER,
    LETTER, OVERHEAD, SCREEN16X10, SCREEN16X9, SCREEN4X3
}
