/*
 * Converts a custom column value into a DOM element so JAXB can write it in place of the value
 * object; only the writing direction works. marshal builds a ColumnValue element in a new document
 * from a DocumentBuilder that is built lazily and then cached, and unmarshal always throws.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CaPpmCustomFieldXogFieldAdapter extends XmlAdapter<Object, CaPpmWriteCustomInfoColumnValue> {

	@Nullable
	private DocumentBuilder documentBuilder;

	/**
	 * A single value becomes text content: name "status" with value "open" gives a ColumnValue
	 * element with name="status" and text "open". A multi value becomes one Value child per entry,
	 * so values a and b give two Value children. Any other subtype yields a bare ColumnValue
	 * element with no name attribute.
	 */
	@Override
	public Object marshal(@Nullable CaPpmWriteCustomInfoColumnValue value) throws JAXBException, ParserConfigurationException {

		// A null value fails here with NullPointerException rather than producing an empty
		// element.
		Preconditions.checkNotNull(value);
		Document document = getDocumentBuilder().newDocument();
		Element columnValueElement = document.createElement("ColumnValue");

		if (value instanceof CaPpmWriteCustomInfoSingleColumnValue) {
			CaPpmWriteCustomInfoSingleColumnValue customColumn = (CaPpmWriteCustomInfoSingleColumnValue) value;
			columnValueElement.setAttribute("name", customColumn.getFieldName());
			columnValueElement.setTextContent(customColumn.getFieldValue());
		} else if (value instanceof CaPpmWriteCustomInfoMultiColumnValue) {
			CaPpmWriteCustomInfoMultiColumnValue customColumn = (CaPpmWriteCustomInfoMultiColumnValue) value;
			columnValueElement.setAttribute("name", customColumn.getFieldName());

			List<CaPpmWriteCustomInfoMultiSelectValue> fieldValues = customColumn.getFieldValue();
			// An empty list leaves the element with only its name attribute.
			for (CaPpmWriteCustomInfoMultiSelectValue fieldValue : fieldValues) {
				Element valueElement = document.createElement("Value");
				valueElement.setTextContent(fieldValue.getMultiSelectValue());
				columnValueElement.appendChild(valueElement);
			}
		}
		return columnValueElement;
	}

	@Override
	public CaPpmWriteCustomInfoColumnValue unmarshal(@Nullable Object value) {
		throw new UnsupportedOperationException("Do not unmarshal XOG requests");
	}

	/**
	 * The builder is created on first use and reused for later calls on the same adapter instance.
	 */
	private DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		if (documentBuilder == null) {
			documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
		return Preconditions.checkNotNull(documentBuilder);
	}
}
