package com.lanrobex.office.powerpoint.format.binary.record.base;

/**
 * A record whose data is a sequence of child records.
 */
public abstract class ContainerRecord extends BaseRecord {
	protected BaseRecord[] childRecords;
}
