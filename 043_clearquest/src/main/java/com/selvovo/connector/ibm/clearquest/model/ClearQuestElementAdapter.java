/*
 * Converts between DOM elements in the ClearQuest namespace and ClearQuestElement values.
 * Unmarshalling reads the element's local name and either its text or, for reference fields, its
 * label and rdf resource attributes. Marshalling writes either text or a single resource
 * attribute.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClearQuestElementAdapter extends XmlAdapter<Element, ClearQuestElement> {

	private static final String LABEL_ATTRIBUTE = "label";
	private static final String RESOURCE_ATTRIBUTE = "resource";
	@Nullable
	private DocumentBuilder documentBuilder;

	/**
	 * Builds the element in a new document on each call. A non-empty refUri wins over the value,
	 * so a reference field is written with only its resource attribute and without its label.
	 */
	@Override
	public Element marshal(@Nullable ClearQuestElement field) throws JAXBException, ParserConfigurationException {
		Preconditions.checkNotNull(field);
		Document document = getDocumentBuilder().newDocument();
		Element element = document.createElementNS("http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/",
				field.getName());
		if (Strings.isNullOrEmpty(field.getRefUri())) {
			element.setTextContent(field.getValue());
		} else {
			element.setAttributeNS("http://www.w3.org/1999/02/22-rdf-syntax-ns#", RESOURCE_ATTRIBUTE,
					field.getRefUri());
		}

		return element;
	}

	/**
	 * A field becomes a reference only when both the rdf resource and the cm label attribute
	 * exist. For example, <owner rdf:resource="u" label="bob"/> yields name owner, value bob and
	 * refUri u. Otherwise the text content becomes the value and refUri is empty.
	 */
	@Override
	public ClearQuestElement unmarshal(@Nullable Element element) throws JAXBException {
		Preconditions.checkNotNull(element);

		if (element.hasAttributeNS("http://www.w3.org/1999/02/22-rdf-syntax-ns#", RESOURCE_ATTRIBUTE)
				&& element.hasAttributeNS("http://open-services.net/xmlns/cm/1.0/", LABEL_ATTRIBUTE)) {
			return ClearQuestElement.create(element.getLocalName(),
					element.getAttributeNS("http://open-services.net/xmlns/cm/1.0/", LABEL_ATTRIBUTE),
					element.getAttributeNS("http://www.w3.org/1999/02/22-rdf-syntax-ns#", RESOURCE_ATTRIBUTE));
		}

		return ClearQuestElement.create(element.getLocalName(), element.getTextContent());
	}

	/**
	 * Creates the builder on first use and reuses it for every later call on this adapter
	 * instance.
	 */
	private DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		if (documentBuilder == null) {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		}
		return Preconditions.checkNotNull(documentBuilder);

	}
}
