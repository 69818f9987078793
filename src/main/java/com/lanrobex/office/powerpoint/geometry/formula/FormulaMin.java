package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "min a b": the smaller of a and b.
 */
public final class FormulaMin extends FormulaExpression {

	public FormulaMin(FormulaNode a, FormulaNode b) {
	}
}
