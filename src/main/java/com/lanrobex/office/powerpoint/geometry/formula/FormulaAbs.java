package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "abs a": the absolute value of a.
 */
public final class FormulaAbs extends FormulaExpression {

	public FormulaAbs(FormulaNode a) {
	}
}
