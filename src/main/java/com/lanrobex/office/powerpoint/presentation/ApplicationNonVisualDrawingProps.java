/*
 * Parses one application non-visual drawing properties element into public fields. readAttributes
 * turns the two flag attributes into booleans. createChild builds a fresh handler for each
 * recognised child name, stores it in the matching field and returns it. Any other child name
 * raises a RuntimeException. Fields whose attribute or child is absent keep their defaults, which
 * are false or null.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.ooxml.util.drawingml.VideoFile;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class ApplicationNonVisualDrawingProps extends XmlElementHandler {
    public boolean photo = false;
    public boolean userDrawn = false;
    public Placeholder placeholder;
    public com.lanrobex.office.powerpoint.ooxml.util.drawingml.AudioCD audioCd;
    public com.lanrobex.office.powerpoint.drawingml.SoundReference wavAudioFile;
    public com.lanrobex.office.powerpoint.ooxml.util.drawingml.AudioFile audioFile;
    public VideoFile videoFile;
    public com.lanrobex.office.powerpoint.ooxml.util.drawingml.QuickTimeFile quickTimeFile;
    public CustomerDataList customDataList;
    public ExtensionList extensionList;

    public ApplicationNonVisualDrawingProps() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        // A flag is true when its text is "true" in any letter case or exactly "1". Text such as
        // "0", "false" or "yes" gives false, and a missing attribute leaves the default untouched.
        String isPhotoString = attrs.getValue("isPhoto");
        if (isPhotoString != null) {
            photo = Boolean.parseBoolean(isPhotoString) || "1".equals(isPhotoString);
        }
        String userDrawnString = attrs.getValue("userDrawn");
        if (userDrawnString != null) {
            userDrawn = Boolean.parseBoolean(userDrawnString) || "1".equals(userDrawnString);
        }
    }

    @Override
    public final XmlElementHandler createChild(String localName) {
        if ("ph".equals(localName)) {
            placeholder = new Placeholder();
            return placeholder;
        } else if ("audioCd".equals(localName)) {
            audioCd = new com.lanrobex.office.powerpoint.ooxml.util.drawingml.AudioCD();
            return audioCd;
        } else if ("wavAudioFile".equals(localName)) {
            wavAudioFile = new com.lanrobex.office.powerpoint.drawingml.SoundReference();
            return wavAudioFile;
        } else if ("audioFile".equals(localName)) {
            audioFile = new com.lanrobex.office.powerpoint.ooxml.util.drawingml.AudioFile();
            return audioFile;
        } else if ("videoFile".equals(localName)) {
            videoFile = new VideoFile();
            return videoFile;
        } else if ("quickTimeFile".equals(localName)) {
            quickTimeFile = new com.lanrobex.office.powerpoint.ooxml.util.drawingml.QuickTimeFile();
            return quickTimeFile;
        } else if ("custDataLst".equals(localName)) {
            customDataList = new CustomerDataList();
            return customDataList;
        } else if ("extLst".equals(localName)) {
            extensionList = new ExtensionList();
            return extensionList;
        } else {
            // Unknown child names are rejected rather than skipped, so a document with any extra
            // child fails here.
            throw new RuntimeException("Element 'CT_ApplicationNonVisualDrawingProps' sholdn't have child element '" + localName
                    + "'!");
        }
    }

}
