package com.lanrobex.office.powerpoint.text.font;

import com.lanrobex.office.powerpoint.properties.FontDescriptor;
import com.lanrobex.office.powerpoint.text.script.ScriptType;

import java.util.Locale;

/**
 * Gives the fonts of a theme's font scheme for a locale and script.
 */
public interface ThemeFontResolver {
	FontDescriptor getMinorFont(Locale locale, ScriptType script);

	FontDescriptor getMajorFont(Locale locale, ScriptType script);
}
