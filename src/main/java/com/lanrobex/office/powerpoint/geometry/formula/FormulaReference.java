package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * An operand naming an adjust value or an earlier guide.
 */
public final class FormulaReference implements FormulaNode {

	public FormulaReference(String name) {
	}
}
