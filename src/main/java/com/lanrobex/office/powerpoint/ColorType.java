package com.lanrobex.office.powerpoint;

/**
 * Colour kinds that carry no value of their own: Stub stands for a system colour the file gives no value for.
 */
public enum ColorType {
    Stub
}
