package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * An operand naming an adjust value or an earlier guide.
 */
public final class FormulaReference implements FormulaNode {
	private final String name;

	public FormulaReference(String name) {
		this.name = name;
	}

	@Override
	public double evaluate(GuideContext context) {
		return context.get(name);
	}
}
