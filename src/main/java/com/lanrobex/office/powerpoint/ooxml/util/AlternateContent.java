package com.lanrobex.office.powerpoint.ooxml.util;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

/**
 * Handler for the AlternateContent element. Nothing inside it is read: the parent keeps only its presence,
 * and its content is skipped.
 */
public final class AlternateContent extends XmlElementHandler {
}
