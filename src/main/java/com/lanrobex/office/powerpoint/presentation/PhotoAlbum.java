/*
 * Stores the photo album settings: black-and-white and caption flags, layout and frame style
 * strings, and an optional extension list child. "extLst" is the only child name createChild
 * accepts.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class PhotoAlbum extends XmlElementHandler {
    public boolean blackAndWhite = false;
    public boolean showCaptions = false;
    /**
     * layout and frameStyle keep their defaults when the attribute is missing; any present text is
     * stored as given, without validation.
     */
    public String layout = "fitToSlide";
    public String frameStyle = "frameStyle1";
    public ExtensionList extensionList;

    public PhotoAlbum() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        // For example bw="1" or bw="TRUE" sets blackAndWhite to true, while bw="yes" leaves it
        // false.
        String bwString = attrs.getValue("bw");
        if (bwString != null) {
            blackAndWhite = Boolean.parseBoolean(bwString) || "1".equals(bwString);
        }
        String showCaptionsString = attrs.getValue("showCaptions");
        if (showCaptionsString != null) {
            showCaptions = Boolean.parseBoolean(showCaptionsString) || "1".equals(showCaptionsString);
        }
        String layoutString = attrs.getValue("layout");
        if (layoutString != null) {
            layout = new String(layoutString);
        }
        // The attribute is named "frame" but fills the frameStyle field.
        String frameString = attrs.getValue("frame");
        if (frameString != null) {
            frameStyle = new String(frameString);
        }
    }

    @Override
    public final XmlElementHandler createChild(String localName) {
        if ("extLst".equals(localName)) {
            extensionList = new ExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_PhotoAlbum' sholdn't have child element '" + localName + "'!");
        }
    }

}
