package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

/**
 * Handler for the kinsoku element. Nothing inside it is read: the parent keeps only its presence,
 * and its content is skipped.
 */
public final class Kinsoku extends XmlElementHandler {
}
