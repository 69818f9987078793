package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * A number given in the formula; also the "val" formula.
 */
public final class FormulaLiteral extends FormulaExpression {

	public FormulaLiteral(double value) {
	}
}
