/*
 * Reads one slide element. Three display flags come from attributes. Through createChild come the
 * common slide data, colour mapping override, transition, timing, extension list and any number of
 * AlternateContent blocks. Single children are stored in one field each, so a repeated one
 * replaces the earlier handler, while AlternateContent handlers are appended to a list in document
 * order. An unknown child name raises a RuntimeException.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class Slide extends XmlElementHandler {
    /**
     * Raw List holding AlternateContent handlers; it starts empty and only createChild adds to it,
     * one entry per AlternateContent child.
     */
    public List alternateContents = new ArrayList();
    public boolean showMasterShapes = true;
    public boolean showMasterPlaceholderAnimations = true;
    /**
     * show defaults to true; show="0" or show="false" sets it to false.
     */
    public boolean show = true;
    public CommonSlideData commonSlideData;
    public com.lanrobex.office.powerpoint.ooxml.util.drawingml.ColorMappingOverride colorMapOverride;
    public SlideTransition transition;
    public SlideTiming timing;
    public ExtensionListModify extensionList;

    public Slide() {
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
        String showString = attrs.getValue("show");
        if (showString != null) {
            show = Boolean.parseBoolean(showString) || "1".equals(showString);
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
        } else if ("extLst".equals(localName)) {
            extensionList = new ExtensionListModify();
            return extensionList;
        } else if ("AlternateContent".equals(localName)) {
            // A new handler is created and appended for every occurrence, so two AlternateContent
            // children give a list of size two.
            com.lanrobex.office.powerpoint.ooxml.util.AlternateContent alternateContent = new com.lanrobex.office.powerpoint.ooxml.util.AlternateContent();
            alternateContents.add(alternateContent);
            return alternateContent;
        } else {
            throw new RuntimeException("Element 'CT_Slide' sholdn't have child element '" + localName + "'!");
        }
    }

}
