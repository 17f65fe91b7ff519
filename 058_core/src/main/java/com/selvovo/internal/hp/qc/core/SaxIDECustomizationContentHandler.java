/*
 * Parses an XML stream, cleaned first when asked, into an IDECustomization built from the
 * APMCommonSettings element, mapping each Property's Key text to the list of its Value texts.
 * parseResult drives the parse, and the SAX callbacks share state: the text buffer, the current
 * key, the current values list and an inProperty flag. Call parseResult before getCustomization,
 * which stays null when the stream is null or has no APMCommonSettings element.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.internal.hp.qc.core.model.IDECustomization;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that parses IDE customization settings.
 */
public class SaxIDECustomizationContentHandler extends DefaultHandler {

	/**
	 * The encoding of the xml content
	 */
	private final String characterEncoding = "UTF-8";

	/* The tag names */
	private static final String VALUE = "Value";
	/**
	 * Tag names are compared ignoring case against the upper-cased local name, so the case used in
	 * the XML does not matter.
	 */
	private static final String APM_COMMON_SETTINGS = "APMCommonSettings";
	private static final String VALUES = "Values";
	private static final String KEY = "Key";
	private static final String PROPERTY = "Property";

	/** The character buffer */
	private StringBuffer characters;
	/**
	 * Stays null until an APMCommonSettings start tag is seen, and Property, Values, Key and Value
	 * tags are ignored until then.
	 */
	private IDECustomization customization;
	/**
	 * A new list is created at each Values start tag, and Value texts are added to it only inside
	 * a Property.
	 */
	private List<String> values;
	private String key;
	private boolean inProperty = false;
	/**
	 * Passed to every IDECustomization this handler creates.
	 */
	private final IDECustomization parentCustomization;
	/**
	 * When true, the stream is passed through QCUtil.copyAndCleanByteStream before parsing.
	 */
	private final boolean shouldClean;

	public SaxIDECustomizationContentHandler(IDECustomization parent, boolean shouldClean) {
		this.parentCustomization = parent;
		this.shouldClean = shouldClean;
	}

	public IDECustomization getCustomization() {
		return customization;
	}

	public void parseResult(InputStream inStream) throws IOException {
		// now collect all the results
		collectResults(inStream);
	}

	/**
	 * Handles actually parsing the result.
	 * 
	 * @param inStream
	 */
	@SuppressWarnings("deprecation")
	private void collectResults(InputStream inStream) throws IOException {
		// A null stream parses nothing and leaves getCustomization returning null.
		if (inStream == null) {
			return;
		}
		if (shouldClean) {
			inStream = QCUtil.copyAndCleanByteStream(inStream);
		}
		try {
			XMLReader reader = CoreUtil.newXmlReader();
			reader.setContentHandler(this);
			// Every external entity resolves to an empty reader, so any DTD or entity the XML
			// references is never fetched.
			EntityResolver resolver = new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
					InputSource source = new InputSource();
					source.setCharacterStream(new StringReader("")); // empty document
					return source;
				}
			};
			reader.setEntityResolver(resolver);
			// Throw all error events
			reader.setErrorHandler(new ErrorHandler() {
				@Override
				public void error(SAXParseException exception) throws SAXException {
					throw exception;
				}

				@Override
				public void fatalError(SAXParseException exception) throws SAXException {
					throw exception;
				}

				@Override
				public void warning(SAXParseException exception) throws SAXException {
					throw exception;
				}
			});
			InputSource input = new InputSource(inStream);
			input.setEncoding(characterEncoding);
			reader.parse(input);
		} catch (SAXException e) {
			// Only the message is carried over, not the SAXException as a cause.
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		characters.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The buffer is reset at every start tag, so endElement sees only the text read since the
		// most recent start tag.
		characters = new StringBuffer();
		// The English locale keeps the upper-casing independent of the default locale, such as the
		// Turkish dotted i.
		String tagName = localName.trim().toUpperCase(Locale.ENGLISH);
		// Mark if entering the settings, a property or a value list
		if (APM_COMMON_SETTINGS.equalsIgnoreCase(tagName)) {
			// A second APMCommonSettings element replaces the earlier customization.
			customization = new IDECustomization(parentCustomization);
		}
		if (customization != null) {
			if (PROPERTY.equalsIgnoreCase(tagName)) {
				inProperty = true;
			} else if (VALUES.equalsIgnoreCase(tagName)) {
				values = new ArrayList<String>();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Entities left after XML decoding are unescaped as HTML, so "&amp;lt;" in the XML becomes
		// "&lt;" and then "<".
		String parsedText = StringEscapeUtils.unescapeHtml(characters.toString());
		String tagName = localName.trim().toUpperCase(Locale.ENGLISH);
		if (customization != null) {
			if (PROPERTY.equalsIgnoreCase(tagName)) {
				inProperty = false;
				if (key != null && values != null) {
					if (values.size() == 0) {
						values.add(""); // make sure we have at least one value
					}
					// A Property with Key "A" and an empty Values element is stored as A mapped to
					// a list holding one empty string.
					customization.add(key, values);
				}
			} else if (inProperty) {
				if (KEY.equalsIgnoreCase(tagName)) {
					key = parsedText;
				} else if (VALUE.equalsIgnoreCase(tagName) && values != null) {
					values.add(parsedText);
				}
			}
		}
	}
}
