package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "cos a b": a * cos(b), b an angle.
 */
public final class FormulaCos extends FormulaExpression {

	public FormulaCos(FormulaNode a, FormulaNode b) {
	}
}
