package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "*&#47; a b c": a * b / c.
 */
public final class FormulaMultiply extends FormulaExpression {

	public FormulaMultiply(FormulaNode a, FormulaNode b, FormulaNode c) {
	}
}
