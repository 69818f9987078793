package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * An operand of a guide formula.
 */
public interface FormulaNode {
}
