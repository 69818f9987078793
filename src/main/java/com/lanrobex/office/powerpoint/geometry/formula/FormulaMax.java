package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "max a b": the larger of a and b.
 */
public final class FormulaMax extends FormulaExpression {

	public FormulaMax(FormulaNode a, FormulaNode b) {
	}
}
