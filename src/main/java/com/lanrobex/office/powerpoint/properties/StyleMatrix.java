package com.lanrobex.office.powerpoint.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * The style matrix of a theme's format scheme, whose entries style references pick by index:
 * fills, background fills and lines, each list in document order.
 */
public final class StyleMatrix {
	public final List<FillFormat> fills = new ArrayList<FillFormat>();
	public final List<FillFormat> backgroundFills = new ArrayList<FillFormat>();
	public final List<LineProperties> lines = new ArrayList<LineProperties>();
}
