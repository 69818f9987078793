package com.lanrobex.office.powerpoint.property.types;

/**
 * Views the document last showed.
 */
public enum ViewType {
    SlideView, SlideMasterView, NotesView, HandoutView, NotesMasterView, OutlineView,
    SlideSorterView, SlideThumbnailView
}
