/*
 * Reads person-mapping XML into a PersonMappings model through the inherited reader logic,
 * supplying a cached JAXB context and the person-mapping-model.xsd schema bundled beside this
 * class.
 */
package com.selvovo.sync.core.persistence;

import com.selvovo.sync.core.persistence.person.PersonMappings;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.eclipse.core.resources.IFile;

public class SimplePersonMappingReader extends AbstractModelReader<PersonMappings> {

	@Override
	protected JAXBContext getJAXBContext() throws JAXBException {
		return JAXBContextCache.getPersonMappingsContext();
	}

	@Override
	protected InputStream readXmlSchema() {
		return SimplePersonMappingReader.class.getResourceAsStream("person-mapping-model.xsd"); //$NON-NLS-1$
	}

	public static boolean isPersonMap(IFile auxFile) {
		// A file counts as a person map when its root element is named person-mappings.
		return isRootElementName(auxFile, "person-mappings");
	}

}
