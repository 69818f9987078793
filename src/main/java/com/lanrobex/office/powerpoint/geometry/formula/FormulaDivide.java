package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "+/ a b c": (a + b) / c.
 */
public final class FormulaDivide extends FormulaExpression {

	public FormulaDivide(FormulaNode a, FormulaNode b, FormulaNode c) {
	}
}
