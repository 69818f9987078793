package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "sqrt a": the square root of a.
 */
public final class FormulaSqrt extends FormulaExpression {

	public FormulaSqrt(FormulaNode a) {
	}
}
