package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * An operand naming a predefined value.
 */
public final class FormulaConstantOperand implements FormulaNode {

	public FormulaConstantOperand(FormulaConstant constant) {
	}
}
