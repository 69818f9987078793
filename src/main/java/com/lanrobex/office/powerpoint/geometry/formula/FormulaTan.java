package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "tan a b": a * tan(b), b an angle.
 */
public final class FormulaTan extends FormulaExpression {

	public FormulaTan(FormulaNode a, FormulaNode b) {
	}
}
