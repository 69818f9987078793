/*
 * Reads one header/footer element: four visibility flags, each true unless its attribute says
 * otherwise, and an optional extension list child. createChild accepts only "extLst" and throws a
 * RuntimeException for any other child name.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class HeaderFooter extends XmlElementHandler {
    /**
     * All four flags start true, so only an attribute whose text is neither "true" (any case) nor
     * "1", such as "0", turns one off.
     */
    public boolean slideNumber = true;
    public boolean header = true;
    public boolean footer = true;
    public boolean dateTime = true;
    public ExtensionListModify extensionList;

    public HeaderFooter() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        String sldNumString = attrs.getValue("sldNum");
        if (sldNumString != null) {
            slideNumber = Boolean.parseBoolean(sldNumString) || "1".equals(sldNumString);
        }
        String hdrString = attrs.getValue("hdr");
        if (hdrString != null) {
            header = Boolean.parseBoolean(hdrString) || "1".equals(hdrString);
        }
        String ftrString = attrs.getValue("ftr");
        if (ftrString != null) {
            footer = Boolean.parseBoolean(ftrString) || "1".equals(ftrString);
        }
        String dtString = attrs.getValue("dt");
        if (dtString != null) {
            dateTime = Boolean.parseBoolean(dtString) || "1".equals(dtString);
        }
    }

    @Override
    public final XmlElementHandler createChild(String localName) {
        if ("extLst".equals(localName)) {
            extensionList = new ExtensionListModify();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_HeaderFooter' sholdn't have child element '" + localName + "'!");
        }
    }

}
