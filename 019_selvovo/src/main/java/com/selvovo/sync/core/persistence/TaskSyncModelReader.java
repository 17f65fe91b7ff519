/*
 * Reads sync models by supplying the bundled model.xsd and the shared sync-model JAXB context to
 * the inherited reader. It also parses a single AttributeMapping from a string, validated against
 * the same schema. isSyncModel first rejects files named like backups, then checks the root
 * element.
 */
package com.selvovo.sync.core.persistence;

import com.selvovo.internal.sync.core.model.persistence.sync.SyncModelJAXBContextCache;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.SAXException;

public class TaskSyncModelReader extends AbstractModelReader<SyncModel> {

	@Override
	protected InputStream readXmlSchema() {
		return TaskSyncModelReader.class.getResourceAsStream("model.xsd");
	}

	@Override
	protected JAXBContext getJAXBContext() throws JAXBException {
		return SyncModelJAXBContextCache.getSyncModelContext();
	}

	/**
	 * Read a fragment of the model
	 */
	public AttributeMapping readFragment(final String contents) throws CoreException {
		try {
			JAXBContext context = getJAXBContext();
			InputStream schemaInput = readXmlSchema();
			Unmarshaller unmarshaller = context.createUnmarshaller();
			SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			// Setting this schema makes unmarshalling fail with a validation error for any
			// fragment that breaks model.xsd.
			Schema schema = schemaFactory.newSchema(new StreamSource(schemaInput));
			unmarshaller.setSchema(schema);

			// no DTDs or external entities in fragments
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// The stream reader wraps only the given string, so with both factory flags off, no
			// outside document is pulled in while parsing.
			XMLStreamReader reader = inputFactory.createXMLStreamReader(new StringReader(contents));

			// Passing the declared type lets the fragment's root element be unmarshalled as an
			// AttributeMapping whatever its element name.
			JAXBElement<AttributeMapping> unmarshal = unmarshaller.unmarshal(reader, AttributeMapping.class);
			return unmarshal.getValue();
		} catch (JAXBException e) {
			// All three failure types are wrapped the same way, with the full fragment text in the
			// message and the cause kept.
			throw new CoreException(new Status(Status.ERROR, "com.selvovo.sync.core", NLS.bind(
					"Error reading fragment: {0}", contents), e));
		} catch (SAXException e) {
			throw new CoreException(new Status(Status.ERROR, "com.selvovo.sync.core", NLS.bind(
					"Error reading fragment: {0}", contents), e));
		} catch (XMLStreamException e) {
			throw new CoreException(new Status(Status.ERROR, "com.selvovo.sync.core", NLS.bind(
					"Error reading fragment: {0}", contents), e));
		}
	}

	public static boolean isBackupModel(IFile file) {
		// For example "model.old.xml" and "model.old3.xml" match, but "model.xml" and "model.old"
		// do not, because ".old" must be followed by optional digits, a dot and more text.
		return file.getName().matches(".*\\.old\\d*\\..*");
	}

	public static boolean isSyncModel(IFile file) {
		if (isBackupModel(file)) {
			return false;
		}
		// Backups are excluded first, so a backup copy is never reported as a sync model even when
		// its root element is "sync-model".
		return isRootElementName(file, "sync-model");
	}
}
