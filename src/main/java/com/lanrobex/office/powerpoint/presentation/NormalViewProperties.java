/*
 * Holds the normal-view settings: three flags and two bar-state strings taken from attributes,
 * plus two restored-portion children and an extension list built on demand. readAttributes
 * overwrites a default only when its attribute is present. createChild throws a RuntimeException
 * for any child name other than the three it knows.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class NormalViewProperties extends XmlElementHandler {
    public NormalViewPortion restoredLeft;
    public NormalViewPortion restoredTop;
    public boolean showOutlineIcons = true;
    public boolean snapVertSplitter = false;
    /**
     * Bar states are kept as raw text with "restored" as the default; nothing limits them to a
     * known set of values.
     */
    public String verticalBarState = "restored";
    public String horizontalBarState = "restored";
    public boolean preferSingleView = false;
    public ExtensionList extensionList;

    public NormalViewProperties() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        String showOutlineIconsString = attrs.getValue("showOutlineIcons");
        if (showOutlineIconsString != null) {
            showOutlineIcons = Boolean.parseBoolean(showOutlineIconsString) || "1".equals(showOutlineIconsString);
        }
        String snapVertSplitterString = attrs.getValue("snapVertSplitter");
        if (snapVertSplitterString != null) {
            snapVertSplitter = Boolean.parseBoolean(snapVertSplitterString) || "1".equals(snapVertSplitterString);
        }
        String vertBarStateString = attrs.getValue("vertBarState");
        if (vertBarStateString != null) {
            // new String copies the attribute text into a separate String object with the same
            // characters.
            verticalBarState = new String(vertBarStateString);
        }
        String horzBarStateString = attrs.getValue("horzBarState");
        if (horzBarStateString != null) {
            horizontalBarState = new String(horzBarStateString);
        }
        String preferSingleViewString = attrs.getValue("preferSingleView");
        if (preferSingleViewString != null) {
            preferSingleView = Boolean.parseBoolean(preferSingleViewString) || "1".equals(preferSingleViewString);
        }
    }

    @Override
    public final XmlElementHandler createChild(String localName) {
        // restoredLeft and restoredTop use the same portion handler type; which field is filled
        // depends only on the child's local name.
        if ("restoredLeft".equals(localName)) {
            restoredLeft = new NormalViewPortion();
            return restoredLeft;
        } else if ("restoredTop".equals(localName)) {
            restoredTop = new NormalViewPortion();
            return restoredTop;
        } else if ("extLst".equals(localName)) {
            extensionList = new ExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_NormalViewProperties' sholdn't have child element '" + localName + "'!");
        }
    }

}
