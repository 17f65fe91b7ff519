/*
 * Turns an object into an XML HTTP entity through JAXB. serialize rejects null, and toXml builds a
 * context for the object's runtime class and marshals it into a string. That string is encoded as
 * UTF-8 bytes and given a matching content type. Subclasses can change the context or the
 * marshalling by overriding createContext and marshalPayload.
 */
package com.selvovo.artifacts.rest.xml;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.data.Serializer;

import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.eclipse.mylyn.wikitext.util.DefaultXmlStreamWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlSerializer implements Serializer {

	private final Logger logger;

	public XmlSerializer() {
		this(LoggerFactory.getLogger(Serializer.class));
	}

	/**
	 * Lets code in this package supply the logger; the public constructor uses the logger named
	 * for Serializer.
	 */
	XmlSerializer(Logger logger) {
		this.logger = logger;
	}

	@Override
	public HttpEntity serialize(Object data) {
		Preconditions.checkNotNull(data, "Payload must be non-null");
		String output = toXml(data);
		logger.trace("Serialized ({}) {} as {}", new Object[] { getClass().getName(), data.getClass().getName(), output });
		ByteArrayEntity entity = new ByteArrayEntity(output.getBytes(Charsets.UTF_8));
		entity.setContentType("application/xml; charset=utf-8");
		return entity;
	}

	private String toXml(Object data) {
		try {
			JAXBContext context = createContext(data);
			Marshaller marshaller = context.createMarshaller();
			Writer writer = new StringWriter();
			marshalPayload(data, marshaller, writer);
			return writer.toString();
		} catch (JAXBException e) {
			// JAXB errors become an unchecked ConnectorException, and its message includes the
			// payload's toString.
			throw new ConnectorException(MessageFormat.format("Failed to serialize payload {0}", data.toString()), e);
		}
	}

	protected void marshalPayload(Object payload, Marshaller marshaller, Writer writer) throws JAXBException {
		marshaller.marshal(payload, new DefaultXmlStreamWriter(writer) {

			@Override
			public void writeStartDocument() {
				// Declares UTF-8 in the XML prolog to match the bytes that serialize produces.
				writeStartDocument(StandardCharsets.UTF_8.name(), "1.0");
			}

		}.toXMLStreamWriter());

	}

	protected JAXBContext createContext(Object data) throws JAXBException {
		return JAXBContextProvider.newInstance(data.getClass());
	}

}
