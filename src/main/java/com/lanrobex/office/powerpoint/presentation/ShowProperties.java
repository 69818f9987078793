/*
 * Captures slide show settings. Four playback flags come from attributes. Through createChild come
 * the show-type children, the slide selection children, a pen colour and an extension list. Each
 * recognised child name creates a new handler that is stored and returned. Nothing here requires
 * that only one show type or one slide selection appears, so a document carrying several leaves
 * each matching field set. An unknown child name raises a RuntimeException.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class ShowProperties extends XmlElementHandler {
    public boolean loop = false;
    public boolean showNarration = false;
    public boolean showAnimation = true;
    public boolean useTimings = true;
    /**
     * present and sldAll share the EmptyElement type; which of the two fields is non-null tells
     * them apart.
     */
    public EmptyElement presentShow;
    public BrowseShowInfo browseShow;
    public KioskShowInfo kioskShow;
    public EmptyElement allSlides;
    public IndexRange slideRange;
    public CustomShowId customShow;
    public com.lanrobex.office.powerpoint.drawingml.ColorChoice penColor;
    public ExtensionList extensionList;

    public ShowProperties() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        // loop and showNarration default to false, and showAnimation and useTimings to true; each
        // flag changes only when its attribute is present.
        String loopString = attrs.getValue("loop");
        if (loopString != null) {
            loop = Boolean.parseBoolean(loopString) || "1".equals(loopString);
        }
        String showNarrationString = attrs.getValue("showNarration");
        if (showNarrationString != null) {
            showNarration = Boolean.parseBoolean(showNarrationString) || "1".equals(showNarrationString);
        }
        String showAnimationString = attrs.getValue("showAnimation");
        if (showAnimationString != null) {
            showAnimation = Boolean.parseBoolean(showAnimationString) || "1".equals(showAnimationString);
        }
        String useTimingsString = attrs.getValue("useTimings");
        if (useTimingsString != null) {
            useTimings = Boolean.parseBoolean(useTimingsString) || "1".equals(useTimingsString);
        }
    }

    @Override
    public final XmlElementHandler createChild(String localName) {
        if ("present".equals(localName)) {
            presentShow = new EmptyElement();
            return presentShow;
        } else if ("browse".equals(localName)) {
            browseShow = new BrowseShowInfo();
            return browseShow;
        } else if ("kiosk".equals(localName)) {
            kioskShow = new KioskShowInfo();
            return kioskShow;
        } else if ("sldAll".equals(localName)) {
            allSlides = new EmptyElement();
            return allSlides;
        } else if ("sldRg".equals(localName)) {
            // sldRg fills slideRange with an IndexRange handler, and custShow fills customShow;
            // neither clears allSlides if sldAll also appeared.
            slideRange = new IndexRange();
            return slideRange;
        } else if ("custShow".equals(localName)) {
            customShow = new CustomShowId();
            return customShow;
        } else if ("penClr".equals(localName)) {
            // penClr is parsed by the DrawingML ColorChoice handler from another package.
            penColor = new com.lanrobex.office.powerpoint.drawingml.ColorChoice();
            return penColor;
        } else if ("extLst".equals(localName)) {
            extensionList = new ExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_ShowProperties' sholdn't have child element '" + localName + "'!");
        }
    }

}
