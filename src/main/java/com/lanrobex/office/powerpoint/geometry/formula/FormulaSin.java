package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "sin a b": a * sin(b), b an angle.
 */
public final class FormulaSin extends FormulaExpression {

	public FormulaSin(FormulaNode a, FormulaNode b) {
		super(a, b, null);
	}

	@Override
	public double evaluate(GuideContext g) {
		return a.evaluate(g) * Math.sin(toRadians(b.evaluate(g)));
	}
}
