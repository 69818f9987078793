/*
 * Kinds of slide layout, as plain constants with no values or behaviour of their own. Any stored
 * ordinal() depends on this declaration order.
 */
package com.lanrobex.office.powerpoint.document.layout;

/**
 * Slide layout kinds.
 */
public enum SlideLayoutType {
    Blank, Chart, CharAndText, ClipArtAndText, ClipArtAndVerticalText, Custom, Diagram,
    FourObjects, MediaAndText, TitleAndObject, ObjectAndTwoObject, ObjectAndText, Object,
    ObjectOverText, TitleAndObjectAndCaption, PictureAndCaption, SectionHeader, Table, Title,
    TitleOnly, TwoColumnText, TwoObjects, TwoObjectsAndObject, TwoObjectsAndText,
    TwoObjectsOverText, TwoTextAndTwoObjects, Text, TextAndChar, TextAndClipArt, TextAndMedia,
    TextAndObject, TextAndTwoObjects, TextOverObject, VerticalTitleAndText,
    VerticalTitleAndTextOverChart, VerticalText
}
