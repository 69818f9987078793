package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * A number given in the formula; also the "val" formula.
 */
public final class FormulaLiteral extends FormulaExpression {
	private final double value;

	public FormulaLiteral(double value) {
		super(null, null, null);
		this.value = value;
	}

	@Override
	public double evaluate(GuideContext context) {
		return value;
	}
}
