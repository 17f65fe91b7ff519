/*
 * JAXB adapter that turns a DOM element into an NSQL field made of the element's local name,
 * namespace URI and text. It only reads; writing is refused.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Element;

public class PpmNsqlFieldAdapter extends XmlAdapter<Element, PpmNsqlField> {

	@Override
	public Element marshal(@Nullable PpmNsqlField v) throws JAXBException, ParserConfigurationException {
		// Any attempt to write NSQL fields back to XML throws UnsupportedOperationException.
		throw new UnsupportedOperationException("Do not marshal NSQL requests");
	}

	@Override
	public PpmNsqlField unmarshal(@Nullable Element v) throws JAXBException {
		// A null element fails with NullPointerException; the text content includes the text of
		// any nested elements.
		return new PpmNsqlField(Preconditions.checkNotNull(v).getLocalName(), Preconditions.checkNotNull(v)
				.getNamespaceURI(), Preconditions.checkNotNull(v).getTextContent());
	}

}
