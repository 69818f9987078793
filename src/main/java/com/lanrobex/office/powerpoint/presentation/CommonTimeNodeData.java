/*
 * Holds the timing settings of one animation time node read from XML. readAttributes copies each
 * attribute that is present into a public field and leaves absent ones at their initializer
 * values. getChild builds a fresh handler for each recognised child element, keeps it in the
 * matching field and returns it to the caller. Any unrecognised child name aborts with a
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class CommonTimeNodeData extends XmlElementHandler {

	public long nodeId;
	public int presetId;
	public String presetClass;
	public int presetSubtype;
	public String duration;
	/**
	 * Kept as a string rather than a number, so the attribute text is stored unparsed; the default
	 * is only overwritten when "repeatCount" is present.
	 */
	public String repeatCount = "1000";
	public String repeatDuration;
	public int speed = 100000;
	public int acceleration = 0;
	public int deceleration = 0;
	public boolean autoReverse = false;
	public String restart;
	public String fill;
	public String syncBehavior;
	public String transitionFilter;
	public String eventFilter;
	public boolean display = true;
	public String masterRelation;
	public int buildLevel;
	public long groupId;
	public boolean afterEffect;
	public String nodeType;
	public boolean nodePlaceholder;
	public ConditionList startConditions;
	public ConditionList endConditions;
	public EndSyncCondition endSync;
	public IterateData iterate;
	public TimeNodeList childTimeNodes;
	public TimeNodeList subTimeNodes;

	@Override
	public final void readAttributes(Attributes attrs) {
		String value = attrs.getValue("id");
		if (value != null) {
			// Numeric attributes go through Long.parseLong or Integer.parseInt, so a non-numeric
			// value throws NumberFormatException and the attributes after it are not read.
			nodeId = Long.parseLong(value);
		}
		value = attrs.getValue("presetID");
		if (value != null) {
			presetId = Integer.parseInt(value);
		}
		value = attrs.getValue("presetClass");
		if (value != null) {
			presetClass = new String(value);
		}
		value = attrs.getValue("presetSubtype");
		if (value != null) {
			presetSubtype = Integer.parseInt(value);
		}
		value = attrs.getValue("dur");
		if (value != null) {
			duration = new String(value);
		}
		value = attrs.getValue("repeatCount");
		if (value != null) {
			repeatCount = new String(value);
		}
		value = attrs.getValue("repeatDur");
		if (value != null) {
			repeatDuration = new String(value);
		}
		value = attrs.getValue("spd");
		if (value != null) {
			speed = Integer.parseInt(value);
		}
		value = attrs.getValue("accel");
		if (value != null) {
			acceleration = Integer.parseInt(value);
		}
		value = attrs.getValue("decel");
		if (value != null) {
			deceleration = Integer.parseInt(value);
		}
		value = attrs.getValue("autoRev");
		if (value != null) {
			// Accepts "true" in any letter case, or "1". Any other present value, such as "0" or
			// "false", sets false, so a present attribute always replaces the default.
			autoReverse = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("restart");
		if (value != null) {
			restart = new String(value);
		}
		value = attrs.getValue("fill");
		if (value != null) {
			fill = new String(value);
		}
		value = attrs.getValue("syncBehavior");
		if (value != null) {
			syncBehavior = new String(value);
		}
		value = attrs.getValue("tmFilter");
		if (value != null) {
			transitionFilter = new String(value);
		}
		value = attrs.getValue("evtFilter");
		if (value != null) {
			eventFilter = new String(value);
		}
		value = attrs.getValue("display");
		if (value != null) {
			// Unlike the other flags this one defaults to true, so only a present value other than
			// "true" or "1" turns it off.
			display = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("masterRel");
		if (value != null) {
			masterRelation = new String(value);
		}
		value = attrs.getValue("bldLvl");
		if (value != null) {
			buildLevel = Integer.parseInt(value);
		}
		value = attrs.getValue("grpId");
		if (value != null) {
			groupId = Long.parseLong(value);
		}
		value = attrs.getValue("afterEffect");
		if (value != null) {
			afterEffect = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("nodeType");
		if (value != null) {
			nodeType = new String(value);
		}
		value = attrs.getValue("nodePh");
		if (value != null) {
			nodePlaceholder = Boolean.parseBoolean(value) || "1".equals(value);
		}
	}

	@Override
	public final XmlElementHandler getChild(String name) {
		if ("stCondLst".equals(name)) {
			// Each matching child replaces whatever object the field held, so a repeated element
			// keeps only the last one.
			return startConditions = new ConditionList();
		} else if ("endCondLst".equals(name)) {
			return endConditions = new ConditionList();
		} else if ("endSync".equals(name)) {
			return endSync = new EndSyncCondition();
		} else if ("iterate".equals(name)) {
			return iterate = new IterateData();
		} else if ("childTnLst".equals(name)) {
			return childTimeNodes = new TimeNodeList();
		} else if ("subTnLst".equals(name)) {
			return subTimeNodes = new TimeNodeList();
		} else {
			throw new RuntimeException("Element 'CT_TLCommonTimeNodeData' sholdn't have child element '" + name + "'!");
		}
	}

}
