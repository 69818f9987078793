package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * An operand naming a predefined value.
 */
public final class FormulaConstantOperand implements FormulaNode {
	private final FormulaConstant constant;

	public FormulaConstantOperand(FormulaConstant constant) {
		this.constant = constant;
	}

	@Override
	public double evaluate(GuideContext context) {
		return constant.valueIn(context.width, context.height);
	}
}
