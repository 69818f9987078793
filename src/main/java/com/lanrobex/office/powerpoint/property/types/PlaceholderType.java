/*
 * Kinds of placeholder a slide shape can stand for.
 */
package com.lanrobex.office.powerpoint.property.types;

/**
 * Placeholder kinds.
 */
public enum PlaceholderType {
    Body, Chart, ClipArt, CenteredTitle, Diagram, DateTime, Footer, Header, Media, Object, Picture,
    SlideImage, SlideNumber, Subtitle, Table, Title
}
