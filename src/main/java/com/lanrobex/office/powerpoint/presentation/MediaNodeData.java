/*
 * Collects the settings of one media timing node. Volume, mute, slide count and stop behaviour
 * come from attributes, and a target element and a common time node come from its two allowed
 * children. Any other child name throws a RuntimeException, and a repeated child replaces the
 * earlier handler.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class MediaNodeData extends XmlElementHandler {
    /**
     * The default 50000 is kept when "vol" is absent; a present value is taken as a plain int with
     * no range check.
     */
    public int volume = 50000;
    public boolean mute = false;
    public long slideCount = 1L;
    public boolean showWhenStopped = true;
    public TimeNodeTargetElement targetElement;
    public CommonTimeNodeData commonTimeNode;

    public MediaNodeData() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        String volString = attrs.getValue("vol");
        if (volString != null) {
            // Integer.parseInt throws NumberFormatException for non-digit text such as "50%", and
            // that exception leaves this method before the later attributes are read.
            volume = Integer.parseInt(volString);
        }
        String muteString = attrs.getValue("mute");
        if (muteString != null) {
            mute = Boolean.parseBoolean(muteString) || "1".equals(muteString);
        }
        String numSldString = attrs.getValue("numSld");
        if (numSldString != null) {
            // numSld is read as a long, so values above the int range still parse.
            slideCount = Long.parseLong(numSldString);
        }
        String showWhenStoppedString = attrs.getValue("showWhenStopped");
        if (showWhenStoppedString != null) {
            showWhenStopped = Boolean.parseBoolean(showWhenStoppedString) || "1".equals(showWhenStoppedString);
        }
    }


    @Override
    public final XmlElementHandler createChild(String localName) {
        if ("tgtEl".equals(localName)) {
            targetElement = new TimeNodeTargetElement();
            return targetElement;
        } else if ("cTn".equals(localName)) {
            commonTimeNode = new CommonTimeNodeData();
            return commonTimeNode;
        } else {
            throw new RuntimeException("Element 'CT_TLCommonMediaNodeData' sholdn't have child element '" + localName + "'!");
        }
    }

}
