package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "pin a b c": b held between a and c.
 */
public final class FormulaPin extends FormulaExpression {

	public FormulaPin(FormulaNode a, FormulaNode b, FormulaNode c) {
		super(a, b, c);
	}

	@Override
	public double evaluate(GuideContext g) {
		double low = a.evaluate(g), value = b.evaluate(g), high = c.evaluate(g);
		return value < low ? low : value > high ? high : value;
	}
}
