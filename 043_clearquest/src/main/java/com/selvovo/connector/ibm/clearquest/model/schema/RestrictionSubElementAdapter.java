/*
 * Converts between DOM elements and RestrictionSubElement values. Only the element name and its
 * value attribute are carried across. For marshalling, each element is built in a new document
 * from a DocumentBuilder that is created on first use and then reused.
 */
package com.selvovo.connector.ibm.clearquest.model.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jdt.annotation.Nullable;

public class RestrictionSubElementAdapter extends XmlAdapter<org.w3c.dom.Element, RestrictionSubElement> {

	@Nullable
	private DocumentBuilder documentBuilder;
	
	@Override
	public org.w3c.dom.Element marshal(@Nullable RestrictionSubElement field) throws JAXBException, ParserConfigurationException {
		checkNotNull(field);
		// Each call makes a new empty owner document, and the element is returned without being
		// appended to it.
		org.w3c.dom.Element element = getDocumentBuilder().newDocument().createElement(field.getName());
		element.setAttribute("value", field.getValue());
		return element;
	}

	@Override
	public RestrictionSubElement unmarshal(@Nullable org.w3c.dom.Element element) throws JAXBException {
		checkNotNull(element);
		// The local name becomes the sub-element name, so a namespace prefix is not part of it.
		return new RestrictionSubElement(element.getLocalName(), element.getAttribute("value"));
	}

	/**
	 * Creates the builder lazily, so unmarshal-only use never configures a parser.
	 */
	private DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		if (documentBuilder == null) {
			documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
		return checkNotNull(documentBuilder);
	}
	
}
