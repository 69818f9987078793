package com.lanrobex.office.powerpoint.text.script;

/**
 * Script groups a theme font is chosen for.
 */
public enum ScriptType {
    EAST_ASIAN
}
