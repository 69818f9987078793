package com.lanrobex.office.powerpoint.document;

import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.TableStyleList;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The parts of a package (a zip file), with their content types from [Content_Types].xml. A part
 * of a type that has a root handler here (table styles) is parsed when asked for; others are
 * given as bytes.
 */
public final class PartStore {
	private final Map<PartName, byte[]> parts = new HashMap<PartName, byte[]>();
	private final Map<PartName, String> contentTypes = new HashMap<PartName, String>();

	public PartStore(InputStream zip) throws IOException, SAXException {
		final Map<String, String> byExtension = new HashMap<String, String>();
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		ZipInputStream in = new ZipInputStream(zip);
		for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
			entries.put("/" + entry.getName(), IOUtils.toByteArray(in));
		}
		byte[] types = entries.remove("/[Content_Types].xml");
		if (types != null) {
			XmlElementHandler.parse(new ByteArrayInputStream(types), new XmlElementHandler() {
				@Override
				public XmlElementHandler createChild(String name) {
					return new XmlElementHandler() {
						@Override
						public void readAttributes(Attributes attrs) {
							String type = attrs.getValue("ContentType");
							if (attrs.getValue("PartName") != null) {
								contentTypes.put(new PartName(attrs.getValue("PartName")), type);
							} else if (attrs.getValue("Extension") != null) {
								byExtension.put(attrs.getValue("Extension").toLowerCase(Locale.ROOT), type);
							}
						}
					};
				}
			});
		}
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			PartName name = new PartName(entry.getKey());
			parts.put(name, entry.getValue());
			if (!contentTypes.containsKey(name)) {
				String path = entry.getKey();
				contentTypes.put(name, byExtension.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)));
			}
		}
	}

	public boolean contains(PartName name) {
		return parts.containsKey(name);
	}

	/**
	 * The part parsed into an XmlPart when its content type is known here, else its bytes; null
	 * when the package has no such part. Unreadable XML throws RuntimeException.
	 */
	public Object get(PartName name) {
		byte[] data = parts.get(name);
		XmlElementHandler root = rootFor(contentTypes.get(name));
		if (data == null || root == null) {
			return data;
		}
		try {
			return new XmlPart(XmlElementHandler.parse(new ByteArrayInputStream(data), root));
		} catch (IOException | SAXException e) {
			throw new RuntimeException(e);
		}
	}

	private static XmlElementHandler rootFor(String contentType) {
		return "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml".equals(contentType)
				? new TableStyleList() : null;
	}
}
