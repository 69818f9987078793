package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "?: a b c": b when a is positive, else c.
 */
public final class FormulaConditional extends FormulaExpression {

	public FormulaConditional(FormulaNode a, FormulaNode b, FormulaNode c) {
	}
}
