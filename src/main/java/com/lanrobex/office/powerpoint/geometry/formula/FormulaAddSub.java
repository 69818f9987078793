package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "+- a b c": a + b - c.
 */
public final class FormulaAddSub extends FormulaExpression {

	public FormulaAddSub(FormulaNode a, FormulaNode b, FormulaNode c) {
		super(a, b, c);
	}

	@Override
	public double evaluate(GuideContext g) {
		return a.evaluate(g) + b.evaluate(g) - c.evaluate(g);
	}
}
