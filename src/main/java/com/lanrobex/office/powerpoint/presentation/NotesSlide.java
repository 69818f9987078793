/*
 * Reads one notes slide element: two master-display flags from attributes and, through
 * createChild, the common slide data, a colour mapping override and an extension list. Each
 * recognised child gets a new handler that is stored in its field and returned. A repeated child
 * overwrites the field, and an unknown one throws a RuntimeException.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class NotesSlide extends XmlElementHandler {
    public boolean showMasterShapes = true;
    public boolean showMasterPlaceholderAnimations = true;
    public CommonSlideData commonSlideData;
    public com.lanrobex.office.powerpoint.ooxml.util.drawingml.ColorMappingOverride colorMapOverride;
    public ExtensionListModify extensionList;

    public NotesSlide() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        // The attribute names differ from the field names: showMasterSp fills showMasterShapes and
        // showMasterPhAnim fills showMasterPlaceholderAnimations. Both default to true and become
        // false for any text other than "true" (any case) or "1".
        String showMasterSpString = attrs.getValue("showMasterSp");
        if (showMasterSpString != null) {
            showMasterShapes = Boolean.parseBoolean(showMasterSpString) || "1".equals(showMasterSpString);
        }
        String showMasterPhAnimString = attrs.getValue("showMasterPhAnim");
        if (showMasterPhAnimString != null) {
            showMasterPlaceholderAnimations = Boolean.parseBoolean(showMasterPhAnimString) || "1".equals(showMasterPhAnimString);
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
        } else if ("extLst".equals(localName)) {
            extensionList = new ExtensionListModify();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_NotesSlide' sholdn't have child element '" + localName + "'!");
        }
    }

}
