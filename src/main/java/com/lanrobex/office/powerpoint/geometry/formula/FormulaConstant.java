package com.lanrobex.office.powerpoint.geometry.formula;

/**
 * Predefined formula values: edges and centre of the shape (l, t, r, b, hc, vc), width and height
 * and their fractions (w, wdN, h, hdN), the shorter and longer side (ss, ssdN, ls), and fixed
 * angles in 60000ths of a degree (cd2 is 180 degrees, cd4 90, cd8 45, 3cd4 270, 3cd8 135, 5cd8
 * 225, 7cd8 315).
 */
public enum FormulaConstant {
	_3cd4, _3cd8, _5cd8, _7cd8, _b, _cd2, _cd4, _cd8, _h, _hc, _hd2, _hd4, _hd5, _hd6, _hd8, _l,
	_ls, _r, _ss, _ssd2, _ssd4, _ssd6, _ssd8, _t, _vc, _w, _wd2, _wd4, _wd5, _wd6, _wd8, _wd10;
}
