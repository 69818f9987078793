package com.lanrobex.office.powerpoint.geometry.formula;

import com.lanrobex.office.powerpoint.reader.color.OfficeValueParser;

import java.util.HashMap;
import java.util.Map;

/**
 * What guide formulas are evaluated against: the shape's width and height, and the values of the
 * adjust values and guides defined so far.
 */
public final class GuideContext {
	final double width;
	final double height;
	private final Map<String, Double> guides = new HashMap<String, Double>();

	public GuideContext(double width, double height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Evaluates the formula (such as "*&#47; w adj 100000") and stores its value under name, so later
	 * formulas can refer to it.
	 */
	public double define(String name, String formula) {
		double value = OfficeValueParser.parseFormula(formula).evaluate(this);
		guides.put(name, value);
		return value;
	}

	/**
	 * Throws IllegalArgumentException for a name not defined yet.
	 */
	double get(String name) {
		Double value = guides.get(name);
		if (value == null) {
			throw new IllegalArgumentException("Undefined guide: " + name);
		}
		return value;
	}
}
