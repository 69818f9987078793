package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

/**
 * Handler for an element holding one colour: its child names the colour model. Each child
 * replaces the field of its kind, and children of other names are skipped.
 */
public class ColorChoice extends XmlElementHandler {
	public ScRgbColor scRgbColor;
	public SRgbColor srgbColor;
	public HslColor hslColor;
	public SystemColor systemColor;
	public SchemeColor schemeColor;
	public PresetColorElement presetColor;

	@Override
	public XmlElementHandler createChild(String name) {
		if ("scrgbClr".equals(name)) {
			return scRgbColor = new ScRgbColor();
		} else if ("srgbClr".equals(name)) {
			return srgbColor = new SRgbColor();
		} else if ("hslClr".equals(name)) {
			return hslColor = new HslColor();
		} else if ("sysClr".equals(name)) {
			return systemColor = new SystemColor();
		} else if ("schemeClr".equals(name)) {
			return schemeColor = new SchemeColor();
		} else if ("prstClr".equals(name)) {
			return presetColor = new PresetColorElement();
		}
		return super.createChild(name);
	}
}
