package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "?: a b c": b when a is positive, else c.
 */
public final class FormulaConditional extends FormulaExpression {

	public FormulaConditional(FormulaNode a, FormulaNode b, FormulaNode c) {
		super(a, b, c);
	}

	@Override
	public double evaluate(GuideContext g) {
		return a.evaluate(g) > 0 ? b.evaluate(g) : c.evaluate(g);
	}
}
