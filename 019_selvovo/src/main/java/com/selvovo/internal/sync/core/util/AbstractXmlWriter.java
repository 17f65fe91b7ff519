/*
 * Static helpers parse XML from a reader or a string into a JDOM document and render a document
 * back as pretty-printed text. Each parse uses a new parser with external entities and external
 * DTD loading switched off. Both kinds of parse failure are wrapped in a SyncException with an
 * internal-error status. Subclasses also get an attribute setter that skips null input.
 */
package com.selvovo.internal.sync.core.util;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.eclipse.osgi.util.NLS;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class AbstractXmlWriter {

	// Parser that does not resolve external entities or load external DTDs
	private static SAXBuilder createSaxBuilder() {
		SAXBuilder saxBuilder = new SAXBuilder();
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return saxBuilder;
	}

	/**
	 * @throws SyncException
	 *             if parsing the XML fails
	 */
	public static Document toDocument(Reader reader) throws SyncException {
		// The builder is created per call and held in a local, so no parser instance is shared
		// between calls or threads.
		SAXBuilder saxBuilder = createSaxBuilder();
		try {
			return saxBuilder.build(reader);
		} catch (JDOMException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					Messages.AbstractXmlWriter_failed_to_parse_xml_from_stream));
		} catch (IOException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					Messages.AbstractXmlWriter_failed_to_parse_xml_from_stream));
		}
	}

	/**
	 * @throws SyncException
	 *             if parsing the XML fails
	 */
	public static Document toDocument(String xml) throws SyncException {
		SAXBuilder saxBuilder = createSaxBuilder();
		try {
			return saxBuilder.build(new StringReader(xml));
		} catch (JDOMException e) {
			// Unlike the reader overload, the message is bound through NLS with the full input
			// string, so the status text carries the XML that failed.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
					Messages.AbstractXmlWriter_failed_to_parse_xml, xml)));
		} catch (IOException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
					Messages.AbstractXmlWriter_failed_to_parse_xml, xml)));
		}
	}

	public static String toString(Document d) {
		XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
		return out.outputString(d);
	}

	/**
	 * A null name or value is skipped rather than passed to JDOM, so callers can pass optional
	 * values straight through.
	 */
	protected void setAttribute(Element elt, String name, String value) {
		if (name == null || value == null) {
			return;
		}
		elt.setAttribute(name, value);
	}
}
