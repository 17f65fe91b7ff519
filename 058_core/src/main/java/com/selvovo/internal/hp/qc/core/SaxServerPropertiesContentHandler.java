/*
 * Reads a server-properties XML stream and keeps the text of the ProductEditionName and
 * ProductEditionDisplayName elements that appear inside a ServerProperties element. Call
 * parseResult first; both getters return null when a tag is absent or the stream is null. External
 * entities resolve to empty content, every error or warning stops the parse, and a SAXException
 * reaches the caller as an IOException.
 */
package com.selvovo.internal.hp.qc.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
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
 * SAX handler that parses the server properties.
 */
public class SaxServerPropertiesContentHandler extends DefaultHandler {

	/**
	 * The encoding of the xml content
	 */
	private final String characterEncoding = "UTF-8";

	/* The tag names */
	private static final String SERVER_PROPERTIES = "ServerProperties";
	/**
	 * Matched ignoring case against the upper-cased local name.
	 */
	private static final String PRODUCT_EDITION_NAME = "ProductEditionName";
	private static final String PRODUCT_EDITION_DISPLAY_NAME = "ProductEditionDisplayName";
	/** The character buffer */
	private StringBuffer characters;
	
	/**
	 * A later matching element overwrites an earlier value.
	 */
	private String productEditionName = null;
	private String productEditionDisplayName = null;
	/**
	 * True from the ServerProperties start tag until its end tag, so matching tags outside that
	 * element are ignored.
	 */
	private boolean inServerProperties = false;

	/**
	 * @return the productEditionDisplayName
	 */
	public String getProductEditionDisplayName() {
		return productEditionDisplayName;
	}

	/**
	 * @return the productEditionName
	 */
	public String getProductEditionName() {
		return productEditionName;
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
		// With a null stream nothing is parsed and both getters stay null.
		if (inStream == null) {
			return;
		}
		try {
			XMLReader reader = CoreUtil.newXmlReader();
			reader.setContentHandler(this);
			// Any DTD or external entity in the XML reads as an empty document and is never
			// fetched.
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
			// The bytes are always decoded as UTF-8.
			InputSource input = new InputSource(inStream);
			input.setEncoding(characterEncoding);
			reader.parse(input);
		} catch (SAXException e) {
			// Only the message is kept, not the SAXException as a cause.
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		characters.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Resetting at each start tag makes endElement see only the text since the latest start
		// tag.
		characters = new StringBuffer();
		String tagName = localName.trim().toUpperCase(Locale.ENGLISH);
		// Mark if entering the server properties
		if (SERVER_PROPERTIES.equalsIgnoreCase(tagName)) {
			inServerProperties = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// HTML entities left after XML decoding are unescaped, so "&amp;amp;" in the XML becomes
		// "&amp;" and then "&".
		String parsedText = StringEscapeUtils.unescapeHtml(characters.toString());
		String tagName = localName.trim().toUpperCase(Locale.ENGLISH);
		// This check runs before the inServerProperties test, so the flag is already false when
		// the closing ServerProperties tag reaches the matching below.
		if (SERVER_PROPERTIES.equalsIgnoreCase(tagName)) {
			inServerProperties = false;
		}
		if (inServerProperties) {
			if (PRODUCT_EDITION_NAME.equalsIgnoreCase(tagName)) {
				productEditionName = parsedText;
			} else if (PRODUCT_EDITION_DISPLAY_NAME.equalsIgnoreCase(tagName)) {
				productEditionDisplayName = parsedText;
			}
		}
	}
}
