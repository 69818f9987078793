/*
 * Parses the root presentation element. readAttributes copies eleven presentation-wide settings
 * into fields. createChild creates, stores and returns a handler for each of fifteen known child
 * elements, such as the master and slide id lists, slide and notes sizes, the photo album and the
 * default text style. Keeping every handler in a field lets all parsed children be reached from
 * this one object afterwards. Absent attributes keep their defaults, absent children stay null,
 * and an unrecognised child name stops parsing with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.ooxml.util.drawingml.TextListStyle;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class Presentation extends XmlElementHandler {
    /**
     * serverZoom defaults to 50000 and firstSlideNumber to 1; each is replaced only when its
     * attribute is present.
     */
    public int serverZoom = 50000;
    public int firstSlideNumber = 1;
    public boolean showSpecialPlaceholdersOnTitleSlide = true;
    public boolean rightToLeft = false;
    public boolean removePersonalInfoOnSave = false;
    public boolean compatMode = false;
    public boolean strictFirstAndLastChars = true;
    public boolean embedTrueTypeFonts = false;
    public boolean saveSubsetFonts = false;
    public boolean autoCompressPictures = true;
    public long bookmarkIdSeed = 1L;
    public SlideMasterIdList slideMasterIdList;
    public NotesMasterIdList notesMasterIdList;
    public HandoutMasterIdList handoutMasterIdList;
    public SlideIdList slideIdList;
    public SlideSize slideSize;
    public com.lanrobex.office.powerpoint.drawingml.Extent2D notesSize;
    public SmartTags smartTags;
    public EmbeddedFontList embeddedFontList;
    public CustomShowList customShowList;
    public PhotoAlbum photoAlbum;
    public CustomerDataList customDataList;
    public Kinsoku kinsoku;
    public TextListStyle defaultTextStyle;
    public ModifyVerifier modifyVerifier;
    public ExtensionList extensionList;

    public Presentation() {
    }

    @Override
    public final void readAttributes(Attributes attrs) {
        String serverZoomString = attrs.getValue("serverZoom");
        if (serverZoomString != null) {
            // Integer.parseInt accepts only plain decimal text with an optional sign. "50000"
            // parses, but "50.5" throws NumberFormatException and skips every attribute read after
            // this one.
            serverZoom = Integer.parseInt(serverZoomString);
        }
        String firstSlideNumberString = attrs.getValue("firstSlideNum");
        if (firstSlideNumberString != null) {
            firstSlideNumber = Integer.parseInt(firstSlideNumberString);
        }
        // The attribute showSpecialPlsOnTitleSld maps to showSpecialPlaceholdersOnTitleSlide. As
        // with every flag here, "true" in any case or "1" gives true and any other text gives
        // false.
        String showSpecialPlaceholdersString = attrs.getValue("showSpecialPlsOnTitleSld");
        if (showSpecialPlaceholdersString != null) {
            showSpecialPlaceholdersOnTitleSlide = Boolean.parseBoolean(showSpecialPlaceholdersString)
                    || "1".equals(showSpecialPlaceholdersString);
        }
        String rtlString = attrs.getValue("rtl");
        if (rtlString != null) {
            rightToLeft = Boolean.parseBoolean(rtlString) || "1".equals(rtlString);
        }
        String removePersonalInfoString = attrs.getValue("removePersonalInfoOnSave");
        if (removePersonalInfoString != null) {
            removePersonalInfoOnSave = Boolean.parseBoolean(removePersonalInfoString) || "1".equals(removePersonalInfoString);
        }
        String compatModeString = attrs.getValue("compatMode");
        if (compatModeString != null) {
            compatMode = Boolean.parseBoolean(compatModeString) || "1".equals(compatModeString);
        }
        String strictFirstAndLastCharsString = attrs.getValue("strictFirstAndLastChars");
        if (strictFirstAndLastCharsString != null) {
            strictFirstAndLastChars = Boolean.parseBoolean(strictFirstAndLastCharsString) || "1".equals(strictFirstAndLastCharsString);
        }
        String embedTrueTypeFontsString = attrs.getValue("embedTrueTypeFonts");
        if (embedTrueTypeFontsString != null) {
            embedTrueTypeFonts = Boolean.parseBoolean(embedTrueTypeFontsString) || "1".equals(embedTrueTypeFontsString);
        }
        String saveSubsetFontsString = attrs.getValue("saveSubsetFonts");
        if (saveSubsetFontsString != null) {
            saveSubsetFonts = Boolean.parseBoolean(saveSubsetFontsString) || "1".equals(saveSubsetFontsString);
        }
        String autoCompressPicturesString = attrs.getValue("autoCompressPictures");
        if (autoCompressPicturesString != null) {
            autoCompressPictures = Boolean.parseBoolean(autoCompressPicturesString) || "1".equals(autoCompressPicturesString);
        }
        String bookmarkIdSeedString = attrs.getValue("bookmarkIdSeed");
        if (bookmarkIdSeedString != null) {
            // bookmarkIdSeed is a long, so a seed above Integer.MAX_VALUE, such as "3000000000",
            // still parses.
            bookmarkIdSeed = Long.parseLong(bookmarkIdSeedString);
        }
    }

    @Override
    public final XmlElementHandler createChild(String localName) {
        if ("sldMasterIdLst".equals(localName)) {
            slideMasterIdList = new SlideMasterIdList();
            return slideMasterIdList;
        } else if ("notesMasterIdLst".equals(localName)) {
            notesMasterIdList = new NotesMasterIdList();
            return notesMasterIdList;
        } else if ("handoutMasterIdLst".equals(localName)) {
            handoutMasterIdList = new HandoutMasterIdList();
            return handoutMasterIdList;
        } else if ("sldIdLst".equals(localName)) {
            slideIdList = new SlideIdList();
            return slideIdList;
        } else if ("sldSz".equals(localName)) {
            slideSize = new SlideSize();
            return slideSize;
        } else if ("notesSz".equals(localName)) {
            // notesSz is parsed by the DrawingML Extent2D handler from another package, not by a
            // presentation-package type like sldSz.
            notesSize = new com.lanrobex.office.powerpoint.drawingml.Extent2D();
            return notesSize;
        } else if ("smartTags".equals(localName)) {
            smartTags = new SmartTags();
            return smartTags;
        } else if ("embeddedFontLst".equals(localName)) {
            embeddedFontList = new EmbeddedFontList();
            return embeddedFontList;
        } else if ("custShowLst".equals(localName)) {
            customShowList = new CustomShowList();
            return customShowList;
        } else if ("photoAlbum".equals(localName)) {
            photoAlbum = new PhotoAlbum();
            return photoAlbum;
        } else if ("custDataLst".equals(localName)) {
            customDataList = new CustomerDataList();
            return customDataList;
        } else if ("kinsoku".equals(localName)) {
            kinsoku = new Kinsoku();
            return kinsoku;
        } else if ("defaultTextStyle".equals(localName)) {
            // defaultTextStyle is parsed with the shared TextListStyle handler imported from the
            // DrawingML utilities.
            defaultTextStyle = new TextListStyle();
            return defaultTextStyle;
        } else if ("modifyVerifier".equals(localName)) {
            modifyVerifier = new ModifyVerifier();
            return modifyVerifier;
        } else if ("extLst".equals(localName)) {
            extensionList = new ExtensionList();
            return extensionList;
        } else {
            // A repeated known child simply overwrites its field, but any name not matched above
            // ends parsing here.
            throw new RuntimeException("Element 'CT_Presentation' sholdn't have child element '" + localName + "'!");
        }
    }

}
