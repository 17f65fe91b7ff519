/*
 * Reads XML content into an instance of the requested type through JAXB, using the context built
 * by the inherited createContext and turning JAXB failures into IOException.
 */
package com.selvovo.connector.ibm.clearquest;

import com.selvovo.artifacts.rest.xml.XmlDeserializer;

import java.io.IOException;
import java.io.Reader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestXmlDeserializer extends XmlDeserializer {

	@Override
	public @Nullable <T> T deserializeContent(Class<T> type, Reader content) throws IOException {
		try {
			JAXBContext context = createContext(type);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// Unmarshalling against an explicit type returns a JAXBElement wrapper, so getValue
			// unwraps the typed object for the caller.
			return unmarshaller.unmarshal(new StreamSource(content), type).getValue();
		} catch (JAXBException e) {
			// JAXB errors are wrapped so callers only handle IOException.
			throw new IOException(e);
		}
	}
	
}
