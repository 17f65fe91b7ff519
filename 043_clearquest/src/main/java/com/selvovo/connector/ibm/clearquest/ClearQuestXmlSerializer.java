/*
 * Serializes request payloads to XML. ClearQuest root elements are wrapped in a JAXBElement under
 * the ClearQuest namespace and written through a stream writer whose XML declaration states UTF-8
 * and version 1.0. All other payloads use the inherited marshalling.
 */
package com.selvovo.connector.ibm.clearquest;

import com.selvovo.artifacts.rest.xml.XmlSerializer;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;

import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.eclipse.mylyn.wikitext.util.DefaultXmlStreamWriter;

public class ClearQuestXmlSerializer extends XmlSerializer {

	@Override
	protected void marshalPayload(Object payload, Marshaller marshaller, Writer writer) throws JAXBException {
		/*
		 * Root elements are marshalled as a JAXBElement so that the ClearQuest namespace and
		 * the element's own name are used for the root element.
		 */
		if (payload instanceof ClearQuestRootElement) {
			ClearQuestRootElement clearQuestRootElement = (ClearQuestRootElement) payload;
			// The element's local name comes from the payload itself, so one wrapper class can
			// emit different root elements.
			final QName qName =
					new QName("http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/", clearQuestRootElement.getName());
			@SuppressWarnings({ "rawtypes", "unchecked" })
			JAXBElement<ClearQuestRootElement> element =
					new JAXBElement(qName, ClearQuestRootElement.class, clearQuestRootElement);
			// writeStartDocument is overridden so the declaration names UTF-8 and version 1.0.
			marshaller.marshal(element, new DefaultXmlStreamWriter(writer) {
				@Override
				public void writeStartDocument() {
					writeStartDocument(StandardCharsets.UTF_8.name(), "1.0");
				}
			}.toXMLStreamWriter());
		} else {
			// Payloads that are not root elements keep the inherited marshalling.
			super.marshalPayload(payload, marshaller, writer);
		}
	}

}
