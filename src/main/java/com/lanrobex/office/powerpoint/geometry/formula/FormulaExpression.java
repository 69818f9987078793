package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * A guide formula: an operator over up to three operands. Angles are in 60000ths of a degree, as
 * the shape guides keep them.
 */
public abstract class FormulaExpression implements FormulaNode {

	public static double toRadians(double angle) {
		return Math.toRadians(angle / 60000.0);
	}
}
