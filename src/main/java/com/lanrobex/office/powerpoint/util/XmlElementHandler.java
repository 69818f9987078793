package com.lanrobex.office.powerpoint.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the element handlers. {@link #parse} walks a document: the root handler reads the root
 * element's attributes, and for each nested element the handler of its parent is asked for a
 * child handler by local name, which then reads that element's attributes and its own children.
 * Results stay in the handlers' fields.
 */
public abstract class XmlElementHandler {

	/**
	 * Reads nothing and skips the whole content of its element. Also stands in for elements
	 * whose presence is all that is kept.
	 */
	public static final XmlElementHandler SKIP = new XmlElementHandler() {
	};

	/**
	 * Reads the element's attributes. The default reads none.
	 */
	public void readAttributes(Attributes attrs) {
	}

	/**
	 * Returns the handler for a child element. The default asks {@link #getChild}, so a handler
	 * may override either name.
	 */
	public XmlElementHandler createChild(String localName) {
		return getChild(localName);
	}

	/**
	 * Returns the handler for a child element. The default skips the child and its content.
	 */
	public XmlElementHandler getChild(String localName) {
		return SKIP;
	}

	/**
	 * Parses a namespace-aware XML document into root and its child handlers. A handler that
	 * throws ends the parse with its exception.
	 */
	public static <T extends XmlElementHandler> T parse(InputStream in, final T root) throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			factory.newSAXParser().parse(in, new DefaultHandler() {
				private final Deque<XmlElementHandler> open = new ArrayDeque<XmlElementHandler>();

				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attrs) {
					XmlElementHandler handler = open.isEmpty() ? root : open.peek().createChild(localName);
					handler.readAttributes(attrs);
					open.push(handler);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					open.pop();
				}
			});
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		return root;
	}
}
