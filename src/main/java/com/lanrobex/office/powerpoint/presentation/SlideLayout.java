/*
 * Reads one slide layout element. From attributes come the display flags, layout type, preserve
 * and user-drawn flags and an optional matching name. As children come common slide data, a colour
 * mapping override, transition, timing, header/footer settings and an extension list. Every
 * recognised child name gets a new handler that is stored in its own field and returned. Repeating
 * a child overwrites the field, and an unknown name throws a RuntimeException.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class SlideLayout extends XmlElementHandler {
    public boolean showMasterShapes = true;
    public boolean showMasterPlaceholderAnimations = true;
    /**
     * type keeps "cust" unless the attribute is present, in which case the text is stored as
     * given.
     */
    public String type = "cust";
    public boolean preserve = false;
    public boolean userDrawn = false;
    /**
     * matchingName has no default and stays null when the attribute is absent, unlike the other
     * string field.
     */
    public String matchingName;
    public CommonSlideData commonSlideData;
    public com.lanrobex.office.powerpoint.ooxml.util.drawingml.ColorMappingOverride colorMapOverride;
    public SlideTransition transition;
    public SlideTiming timing;
    public HeaderFooter headerFooter;
    public ExtensionListModify extensionList;

    public SlideLayout() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        String showMasterShapesString = attrs.getValue("showMasterSp");
        if (showMasterShapesString != null) {
            showMasterShapes = Boolean.parseBoolean(showMasterShapesString) || "1".equals(showMasterShapesString);
        }
        String showMasterPlaceholderAnimationsString = attrs.getValue("showMasterPhAnim");
        if (showMasterPlaceholderAnimationsString != null) {
            showMasterPlaceholderAnimations = Boolean.parseBoolean(showMasterPlaceholderAnimationsString)
                    || "1".equals(showMasterPlaceholderAnimationsString);
        }
        // Attributes are read in a fixed order and each writes a different field. The order
        // matters only when a parse exception stops the method part-way: fields read earlier keep
        // their new values.
        String matchingNameString = attrs.getValue("matchingName");
        if (matchingNameString != null) {
            matchingName = new String(matchingNameString);
        }
        String typeString = attrs.getValue("type");
        if (typeString != null) {
            type = new String(typeString);
        }
        String preserveString = attrs.getValue("preserve");
        if (preserveString != null) {
            preserve = Boolean.parseBoolean(preserveString) || "1".equals(preserveString);
        }
        String userDrawnString = attrs.getValue("userDrawn");
        if (userDrawnString != null) {
            userDrawn = Boolean.parseBoolean(userDrawnString) || "1".equals(userDrawnString);
        }
    }

    @Override
    public final XmlElementHandler createChild(String localName) {
        if ("cSld".equals(localName)) {
            commonSlideData = new CommonSlideData();
            return commonSlideData;
        } else if ("clrMapOvr".equals(localName)) {
            colorMapOverride = new com.lanrobex.office.powerpoint.ooxml.util.drawingml.ColorMappingOverride();
            return colorMapOverride;
        } else if ("transition".equals(localName)) {
            transition = new SlideTransition();
            return transition;
        } else if ("timing".equals(localName)) {
            timing = new SlideTiming();
            return timing;
        } else if ("hf".equals(localName)) {
            // The hf child is parsed by HeaderFooter, whose four visibility flags default to true.
            headerFooter = new HeaderFooter();
            return headerFooter;
        } else if ("extLst".equals(localName)) {
            extensionList = new ExtensionListModify();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_SlideLayout' sholdn't have child element '" + localName + "'!");
        }
    }

}
