package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

/**
 * Handler for the quadBezTo element. Nothing inside it is read: the parent keeps only its presence,
 * and its content is skipped.
 */
public final class QuadBezierTo extends XmlElementHandler {
}
