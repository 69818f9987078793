package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

/**
 * Handler for the snd or wavAudioFile element. Nothing inside it is read: the parent keeps only its presence,
 * and its content is skipped.
 */
public final class SoundReference extends XmlElementHandler {
}
