/*
 * Reads print settings: what to print and the colour mode as strings, three flags, and an optional
 * extension list child. Any missing attribute leaves its default in place. createChild accepts
 * only "extLst" and throws a RuntimeException for other child names.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class PrintProperties extends XmlElementHandler {
    /**
     * printWhat and colorMode keep "slides" and "clr" when their attributes are absent; present
     * values are stored unchecked.
     */
    public String printWhat = "slides";
    public String colorMode = "clr";
    public boolean hiddenSlides = false;
    public boolean scaleToFitPaper = false;
    public boolean frameSlides = false;
    public ExtensionList extensionList;

    public PrintProperties() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        String printWhatString = attrs.getValue("prnWhat");
        if (printWhatString != null) {
            printWhat = new String(printWhatString);
        }
        String colorModeString = attrs.getValue("clrMode");
        if (colorModeString != null) {
            colorMode = new String(colorModeString);
        }
        String hiddenSlidesString = attrs.getValue("hiddenSlides");
        if (hiddenSlidesString != null) {
            hiddenSlides = Boolean.parseBoolean(hiddenSlidesString) || "1".equals(hiddenSlidesString);
        }
        // scaleToFitPaper is false by default, so scaleToFitPaper="1" or "TRUE" is needed to turn
        // it on.
        String scaleString = attrs.getValue("scaleToFitPaper");
        if (scaleString != null) {
            scaleToFitPaper = Boolean.parseBoolean(scaleString) || "1".equals(scaleString);
        }
        String frameSlidesString = attrs.getValue("frameSlides");
        if (frameSlidesString != null) {
            frameSlides = Boolean.parseBoolean(frameSlidesString) || "1".equals(frameSlidesString);
        }
    }

    @Override
    public final XmlElementHandler createChild(String localName) {
        if ("extLst".equals(localName)) {
            extensionList = new ExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_PrintProperties' sholdn't have child element '" + localName + "'!");
        }
    }

}
