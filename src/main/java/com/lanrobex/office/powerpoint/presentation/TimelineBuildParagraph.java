/*
 * Reads one paragraph build entry of the slide timing: the shape id and group id it applies to,
 * build options from attributes, and an optional template list child. Unlike the other attributes,
 * spid and grpId are read without a null check, so both must be present for readAttributes to
 * finish.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class TimelineBuildParagraph extends XmlElementHandler {
    /**
     * shapeId has no default; only readAttributes fills it.
     */
    public String shapeId;
    /**
     * groupId stays 0 until readAttributes parses grpId.
     */
    public long groupId;
    public boolean uiExpand = false;
    /**
     * build defaults to "whole", buildLevel to 1 and advanceAuto to "indefinite"; each is replaced
     * only when its attribute is present.
     */
    public String build = "whole";
    public long buildLevel = 1L;
    public boolean animateBackground = false;
    public boolean autoUpdateAnimateBackground = true;
    public boolean reverse = false;
    public String advanceAuto = "indefinite";
    public TemplateList templateList;

    public TimelineBuildParagraph() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        String spidString = attrs.getValue("spid");
        // A missing spid gives null here, and new String(null) throws NullPointerException. A
        // missing or non-numeric grpId makes Long.parseLong throw NumberFormatException.
        shapeId = new String(spidString);
        String grpIdString = attrs.getValue("grpId");
        groupId = Long.parseLong(grpIdString);
        String uiExpandString = attrs.getValue("uiExpand");
        if (uiExpandString != null) {
            uiExpand = Boolean.parseBoolean(uiExpandString) || "1".equals(uiExpandString);
        }
        String buildString = attrs.getValue("build");
        if (buildString != null) {
            build = new String(buildString);
        }
        String bldLvlString = attrs.getValue("bldLvl");
        if (bldLvlString != null) {
            // bldLvl is parsed as a long with no range check, so "0" or a negative value is
            // accepted as is.
            buildLevel = Long.parseLong(bldLvlString);
        }
        String animBgString = attrs.getValue("animBg");
        if (animBgString != null) {
            animateBackground = Boolean.parseBoolean(animBgString) || "1".equals(animBgString);
        }
        String autoUpdateAnimBgString = attrs.getValue("autoUpdateAnimBg");
        if (autoUpdateAnimBgString != null) {
            autoUpdateAnimateBackground = Boolean.parseBoolean(autoUpdateAnimBgString) || "1".equals(autoUpdateAnimBgString);
        }
        String revString = attrs.getValue("rev");
        if (revString != null) {
            reverse = Boolean.parseBoolean(revString) || "1".equals(revString);
        }
        String advAutoString = attrs.getValue("advAuto");
        if (advAutoString != null) {
            advanceAuto = new String(advAutoString);
        }
    }

    @Override
    public final XmlElementHandler createChild(String localName) {
        // tmplLst is the only child accepted; any other name throws a RuntimeException.
        if ("tmplLst".equals(localName)) {
            templateList = new TemplateList();
            return templateList;
        } else {
            throw new RuntimeException("Element 'CT_TLBuildParagraph' sholdn't have child element '" + localName + "'!");
        }
    }
}
