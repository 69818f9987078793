package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "pin a b c": b held between a and c.
 */
public final class FormulaPin extends FormulaExpression {

	public FormulaPin(FormulaNode a, FormulaNode b, FormulaNode c) {
	}
}
