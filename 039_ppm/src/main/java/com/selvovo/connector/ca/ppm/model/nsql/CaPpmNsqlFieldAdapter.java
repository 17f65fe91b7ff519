/*
 * A JAXB adapter that turns a DOM Element into a CaPpmNsqlField when reading; writing in the other
 * direction is refused.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Element;

public class CaPpmNsqlFieldAdapter extends XmlAdapter<Element, CaPpmNsqlField> {

	@Override
	public Element marshal(@Nullable CaPpmNsqlField field)
			throws JAXBException, ParserConfigurationException {
		// Every marshal call throws, so the adapter only works for reading responses.
		throw new UnsupportedOperationException("Do not marshal NSQL requests");
	}

	@Override
	public CaPpmNsqlField unmarshal(@Nullable Element element)
			throws JAXBException {
		// Copies the element's local name, namespace URI and text content. A null element throws
		// NullPointerException before any value is read.
		return new CaPpmNsqlField(
				Preconditions.checkNotNull(element).getLocalName(),
				Preconditions.checkNotNull(element).getNamespaceURI(),
				Preconditions.checkNotNull(element).getTextContent());
	}
}
