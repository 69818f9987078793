/*
 * Feeds short XML snippets through ColorAndLineTest.read into fresh handler objects and checks the
 * fields they fill. The tests cover attribute conversion, defaults kept when an attribute is
 * absent, children collected into fields and lists, and namespaced attributes. Other snippets make
 * the handlers throw, either on an unexpected child element or on bad or absent attribute values.
 */
package com.lanrobex.office.powerpoint.presentation;

import static org.junit.Assert.*;

import com.lanrobex.office.powerpoint.drawingml.Hyperlink;
import com.lanrobex.office.powerpoint.drawingml.LineTo;
import com.lanrobex.office.powerpoint.drawingml.MoveTo;
import com.lanrobex.office.powerpoint.drawingml.Path2D;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.junit.Test;

import static com.lanrobex.office.powerpoint.color.ColorAndLineTest.read;

public class SlideHandlersTest {

	@Test
	public void slideReadsAttributesAndChildren() throws Exception {
		// show='0' reads as false and showMasterSp='1' as true. With no attribute given,
		// showMasterPlaceholderAnimations stays true and transition stays null. Both
		// AlternateContent elements, one before the timing element and one after it, land in the
		// list.
		Slide slide = read("<p:sld xmlns:p='urn:p' xmlns:mc='urn:mc' show='0' showMasterSp='1'><p:cSld><p:spTree>"
				+ "<p:sp/></p:spTree></p:cSld><mc:AlternateContent/><p:timing><p:tnLst/></p:timing>"
				+ "<mc:AlternateContent/></p:sld>", new Slide());
		assertFalse(slide.show);
		assertTrue(slide.showMasterShapes);
		assertTrue(slide.showMasterPlaceholderAnimations);
		assertNotNull(slide.commonSlideData);
		assertNotNull(slide.timing);
		assertNull(slide.transition);
		assertEquals(2, slide.alternateContents.size());
	}

	@Test
	public void presentationReadsAttributesAndChildren() throws Exception {
		// rtl='TRUE' reads as true while autoCompressPictures='yes' reads as false. bookmarkIdSeed
		// 4294967296 is one past the unsigned 32-bit maximum, so it must be held as a long.
		// firstSlideNumber is 1 with no attribute given.
		Presentation p = read("<presentation serverZoom='33000' rtl='TRUE' autoCompressPictures='yes' bookmarkIdSeed='4294967296'>"
				+ "<sldSz cx='9144000' cy='6858000'/><notesSz cx='1' cy='2'/><photoAlbum bw='1' layout='2pic'/></presentation>",
				new Presentation());
		assertEquals(33000, p.serverZoom);
		assertEquals(1, p.firstSlideNumber);
		assertTrue(p.rightToLeft);
		assertFalse(p.autoCompressPictures);
		assertEquals(4294967296L, p.bookmarkIdSeed);
		assertNotNull(p.slideSize);
		assertNotNull(p.notesSize);
		assertTrue(p.photoAlbum.blackAndWhite);
		assertEquals("2pic", p.photoAlbum.layout);
	}

	@Test
	public void handlersOverridingGetChildAreDriven() throws Exception {
		// This handler builds its children through its own getChild and still gets them filled.
		// repeatCount comes back as "1000" even though the snippet gives none.
		MediaNodeData media = read("<media vol='20000'><cTn id='7' dur='indefinite'><stCondLst/><childTnLst/></cTn></media>",
				new MediaNodeData());
		assertEquals(20000, media.volume);
		assertEquals(7, media.commonTimeNode.nodeId);
		assertEquals("indefinite", media.commonTimeNode.duration);
		assertEquals("1000", media.commonTimeNode.repeatCount);
		assertNotNull(media.commonTimeNode.startConditions);
		assertNotNull(media.commonTimeNode.childTimeNodes);
		// snapToGrid='0' reads as false, and the guideLst child fills the guides field.
		SlideViewProperties view = read("<sv snapToGrid='0'><cViewPr/><guideLst/></sv>", new SlideViewProperties());
		assertFalse(view.snapToGrid);
		assertNotNull(view.guides);
	}

	@Test
	public void drawingHandlersReadNamespacedAttributesAndCommands() throws Exception {
		// r:id is read in the officeDocument relationships namespace bound by the snippet, and
		// history='0' reads as false.
		Hyperlink link = read("<a:hlinkClick xmlns:a='urn:a' xmlns:r='http://schemas.openxmlformats.org/officeDocument/2006/"
				+ "relationships' r:id='rId2' tooltip='go' history='0'><a:snd/></a:hlinkClick>", new Hyperlink());
		assertEquals("rId2", link.relationshipId);
		assertEquals("go", link.tooltip);
		assertFalse(link.history);
		assertNotNull(link.sound);
		// Path commands are kept in document order: moveTo at index 0, lnTo at index 1.
		Path2D path = read("<path w='100' h='50'><moveTo><pt x='0' y='0'/></moveTo><lnTo><pt x='1' y='1'/></lnTo></path>", new Path2D());
		assertEquals(100, path.width);
		assertTrue(path.pathCommands.get(0) instanceof MoveTo);
		assertTrue(path.pathCommands.get(1) instanceof LineTo);
	}

	@Test
	public void unknownChildrenAndMissingRequiredAttributesThrow() throws Exception {
		// Both handlers reject an unknown child with a RuntimeException. The message text checked
		// here is the exact text the handlers throw.
		String[] bad = {"<sld><bogus/></sld>", "<hf><extLst/><x/></hf>"};
		XmlElementHandler[] roots = {new Slide(), new HeaderFooter()};
		for (int i = 0; i < bad.length; i++) {
			try {
				read(bad[i], roots[i]);
				fail(bad[i]);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("sholdn't have child element"));
			}
		}
		try {
			// Each of these three snippets has to fail with exactly the exception type caught
			// here: NullPointerException, NumberFormatException and RuntimeException in turn.
			read("<oleChartEl grpId='1'/>", new OleBuildChartTimeNode());
			fail();
		} catch (NullPointerException expected) {
		}
		try {
			read("<bldP spid='3'/>", new TimelineBuildParagraph());
			fail();
		} catch (NumberFormatException expected) {
		}
		try {
			read("<cTn><cTn/></cTn>", new CommonTimeNodeData());
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
