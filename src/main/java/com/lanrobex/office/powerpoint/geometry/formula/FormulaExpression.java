package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * A guide formula: an operator over up to three operands a, b and c (unused ones are null).
 * Angles are in 60000ths of a degree, as the shape guides keep them.
 */
public abstract class FormulaExpression implements FormulaNode {
	protected final FormulaNode a;
	protected final FormulaNode b;
	protected final FormulaNode c;

	protected FormulaExpression(FormulaNode a, FormulaNode b, FormulaNode c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public static double toRadians(double angle) {
		return Math.toRadians(angle / 60000.0);
	}
}
