package com.lanrobex.office.powerpoint.ooxml.util.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

/**
 * Handler for the quickTimeFile element. Nothing inside it is read: the parent keeps only its presence,
 * and its content is skipped.
 */
public final class QuickTimeFile extends XmlElementHandler {
}
