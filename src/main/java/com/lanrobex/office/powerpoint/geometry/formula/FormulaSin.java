package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "sin a b": a * sin(b), b an angle.
 */
public final class FormulaSin extends FormulaExpression {

	public FormulaSin(FormulaNode a, FormulaNode b) {
	}
}
