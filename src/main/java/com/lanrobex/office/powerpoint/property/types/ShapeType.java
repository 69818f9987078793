package com.lanrobex.office.powerpoint.property.types;

/**
 * Shape kinds a path gradient takes.
 */
public enum ShapeType {
    Circle, Rectangle, Shape
}
