package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * "mod a b c": the length sqrt(a² + b² + c²).
 */
public final class FormulaMod extends FormulaExpression {

	public FormulaMod(FormulaNode a, FormulaNode b, FormulaNode c) {
	}
}
