package com.lanrobex.office.powerpoint.property;

/**
 * A value a RecordWriter holds under a property key.
 */
public abstract class RecordValue {
}
