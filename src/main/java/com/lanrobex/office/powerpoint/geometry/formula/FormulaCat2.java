package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "cat2 a b c": a * cos(atan2(c, b)).
 */
public final class FormulaCat2 extends FormulaExpression {

	public FormulaCat2(FormulaNode a, FormulaNode b, FormulaNode c) {
	}
}
