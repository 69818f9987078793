package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "mod a b c": the length sqrt(a² + b² + c²).
 */
public final class FormulaMod extends FormulaExpression {

	public FormulaMod(FormulaNode a, FormulaNode b, FormulaNode c) {
		super(a, b, c);
	}

	@Override
	public double evaluate(GuideContext g) {
		double x = a.evaluate(g), y = b.evaluate(g), z = c.evaluate(g);
		return Math.sqrt(x * x + y * y + z * z);
	}
}
