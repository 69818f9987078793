package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "+- a b c": a + b - c.
 */
public final class FormulaAddSub extends FormulaExpression {

	public FormulaAddSub(FormulaNode a, FormulaNode b, FormulaNode c) {
	}
}
