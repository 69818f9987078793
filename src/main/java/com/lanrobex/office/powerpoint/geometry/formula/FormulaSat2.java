package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "sat2 a b c": a * sin(atan2(c, b)).
 */
public final class FormulaSat2 extends FormulaExpression {

	public FormulaSat2(FormulaNode a, FormulaNode b, FormulaNode c) {
	}
}
