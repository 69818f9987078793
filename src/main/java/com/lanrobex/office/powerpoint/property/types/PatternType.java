/*
 * Lists the same 54 preset patterns as properties.types.PatternType, in the same order, so a
 * constant converts to its counterpart by name() and valueOf and keeps its ordinal.
 */
package com.lanrobex.office.powerpoint.property.types;

/**
 * Preset fill patterns.
 */
public enum PatternType {
    Cross, DashedDownwardDiagonal, DashedHorizontal, DashedUpwardDIagonal, DashedVertical,
    DiagonalBrick, DiagonalCross, Divot, DarkDownwardDiagonal, DarkHorizontal, DarkUpwardDiagonal,
    DarkVertical, DownwardDiagonal, DottedDiamond, DottedGrid, Horizontal, HorizontalBrick,
    LargeCheckerBoard, LargeConfetti, LargeGrid, LightDownwardDiagonal, LightHorizontal,
    LightUpwardDiagonal, LightVertical, NarrowHorizontal, NarrowVertical, OpenDiamond, Pct10,
    /**
     * Pct5 follows Pct40 in declaration order, so ordinal() does not rank the percentages.
     */
    Pct20, Pct25, Pct30, Pct40, Pct5, Pct50, Pct60, Pct70, Pct75, Pct80, Pct90, Plaid, Shingle,
    SmallCheckerBoard, SmallConfetti, SmallGrid, SolidDiamond, Sphere, Trellis, UpwardDiagonal,
    Vertical, Wave, WideDownwardDiagonal, WideUpwardDiagonal, Weave, ZigZag
}
