package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "at2 a b": the angle of the point (a, b), atan2(b, a), in 60000ths of a degree.
 */
public final class FormulaAtan2 extends FormulaExpression {

	public FormulaAtan2(FormulaNode a, FormulaNode b) {
	}
}
