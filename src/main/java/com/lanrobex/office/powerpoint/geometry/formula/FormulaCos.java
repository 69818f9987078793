package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "cos a b": a * cos(b), b an angle.
 */
public final class FormulaCos extends FormulaExpression {

	public FormulaCos(FormulaNode a, FormulaNode b) {
		super(a, b, null);
	}

	@Override
	public double evaluate(GuideContext g) {
		return a.evaluate(g) * Math.cos(toRadians(b.evaluate(g)));
	}
}
