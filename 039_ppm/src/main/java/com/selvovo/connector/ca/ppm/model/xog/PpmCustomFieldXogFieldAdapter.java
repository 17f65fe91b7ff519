/*
 * Marshal-only JAXB adapter that turns a custom-field value into a DOM ColumnValue element. A
 * single value becomes a name attribute plus text. A multi-value becomes a name attribute with one
 * Value child per selection. Unmarshalling throws UnsupportedOperationException.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PpmCustomFieldXogFieldAdapter extends XmlAdapter<Object, PpmWriteCustomInfoColumnValue> {

	/**
	 * Created on the first marshal and reused for every later element this adapter instance
	 * builds.
	 */
	private DocumentBuilder documentBuilder;

	@Override
	public Object marshal(PpmWriteCustomInfoColumnValue valueContainer) throws JAXBException,
			ParserConfigurationException {
		// A null value fails with NullPointerException before any DOM work starts.
		Preconditions.checkNotNull(valueContainer);

		// Each value gets a fresh document to own its element.
		Document document = getDocumentBuilder().newDocument();
		Element columnValueElement = document.createElement("ColumnValue");

		if (valueContainer instanceof PpmWriteCustomInfoSingleColumnValue) {
			PpmWriteCustomInfoSingleColumnValue cols = (PpmWriteCustomInfoSingleColumnValue) valueContainer;
			columnValueElement.setAttribute("name", cols.getFieldName());
			columnValueElement.setTextContent(cols.getFieldValue());
			
		} else if (valueContainer instanceof PpmWriteCustomInfoMultiColumnValue) {
			PpmWriteCustomInfoMultiColumnValue cols = (PpmWriteCustomInfoMultiColumnValue) valueContainer;
			columnValueElement.setAttribute("name", cols.getFieldName());
			// Selections X and Y give a ColumnValue with two Value children, X then Y. An empty
			// list gives a ColumnValue with only the name attribute.
			for (PpmWriteCustomInfoMultiSelectValue multiSelectValue : cols.getFieldValue()) {
				Element valueElement = document.createElement("Value");
				valueElement.setTextContent(multiSelectValue.getMultiSelectValue());
				columnValueElement.appendChild(valueElement);
			}
			return columnValueElement;
		}

		// Any other subclass reaches here and yields a bare ColumnValue with no name or content.
		return columnValueElement;
	}

	@Override
	public PpmWriteCustomInfoColumnValue unmarshal(Object v) {
		throw new UnsupportedOperationException("Do not unmarshal XOG requests");
	}

	private DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		if (documentBuilder == null) {
			documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
		return documentBuilder;
	}

}
