package com.lanrobex.office.powerpoint.geometry;

/**
 * The path the newer presets build; it holds and places commands exactly as Path does.
 */
public final class PathBuilder extends Path {
}
