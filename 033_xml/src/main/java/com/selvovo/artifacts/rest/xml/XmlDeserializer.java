/*
 * Reads XML from a Reader into an instance of a requested class through JAXB. The input passes
 * through XmlInvalidCharacterFilterReader and then a StAX reader with external entities and DTDs
 * switched off. It is unmarshalled as the class that unmarshalTo returns, and subclasses may
 * override that together with createContext. JAXB and StAX failures surface as IOException.
 */
package com.selvovo.artifacts.rest.xml;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.rest.data.Deserializer;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.eclipse.jdt.annotation.Nullable;

public class XmlDeserializer extends Deserializer {

	@Override
	@Nullable
	public <T> T deserializeContent(Class<T> type, Reader contents) throws IOException {
		Object result = unmarshal(type, contents);
		// The result is checked against unmarshalTo(type) rather than type, so an override that
		// returns another class yields that class's instance; a mismatch throws
		// ClassCastException.
		return (T) unmarshalTo(type).cast(result);
	}

	protected <T> Class<?> unmarshalTo(Class<T> type) {
		return type;
	}

	private <T> T unmarshal(Class<T> type, Reader contents) throws IOException {
		try {
			JAXBContext context = createContext(type);
			Unmarshaller unmarshaller = context.createUnmarshaller();

			@SuppressWarnings("unchecked")
			T result = (T) unmarshaller.unmarshal(asXeeSafeReader(contents), unmarshalTo(type)).getValue();
			return result;
		} catch (JAXBException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Alter contents so that we don't risk parsing any external entities.
	 */
	private XMLStreamReader asXeeSafeReader(Reader contents) throws IOException {
		try {
			XMLInputFactory newFactory = XMLInputFactory.newFactory();
			// Both properties are turned off on a new factory on every call, before the stream
			// reader is created from it.
			newFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			newFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			return newFactory.createXMLStreamReader(new XmlInvalidCharacterFilterReader(contents));
		} catch (FactoryConfigurationError | XMLStreamException e) {
			throw new IOException(e);
		}
	}

	protected <T> JAXBContext createContext(Class<T> type) throws JAXBException {
		return JAXBContextProvider.newInstance(type);
	}

	@Override
	public List<String> getAcceptableContentTypes() {
		return ImmutableList.of("application/xml", "text/xml");
	}

}
