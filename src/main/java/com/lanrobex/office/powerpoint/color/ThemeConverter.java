package com.lanrobex.office.powerpoint.color;

/**
 * The owner a theme font reference records (ThemeFontRef.owner); the reference only keeps it.
 */
final class ThemeConverter {
}
