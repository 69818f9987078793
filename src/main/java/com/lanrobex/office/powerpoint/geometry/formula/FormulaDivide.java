package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "+/ a b c": (a + b) / c.
 */
public final class FormulaDivide extends FormulaExpression {

	public FormulaDivide(FormulaNode a, FormulaNode b, FormulaNode c) {
		super(a, b, c);
	}

	@Override
	public double evaluate(GuideContext g) {
		return (a.evaluate(g) + b.evaluate(g)) / c.evaluate(g);
	}
}
