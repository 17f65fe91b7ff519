package com.selvovo.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.ModelNodeEventReader;
import com.selvovo.internal.sync.core.persistence.ModelNodeValidationHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.SAXException;

/**
 * Abstract base reader for reading XML into Sync Model formatted objects.
 * 
 * Performs a 2-phase read.
 * 
 * - Phase 1, reads in the XML, checking the XML structure against the XSD.
 * 
 * - Phase 2, performs post processing, such as resolving content from files, and warning/error against specific nodes
 * in the model.
 */
public abstract class AbstractModelReader<T extends ModelNode> {

    /**
     * When null, content paths resolve against the process working directory.
     */
    private File baseDirectory;

    /**
     * Reads data from an input stream.
     * 
     * @param input
     *            the stream to read data from.
     * @return T the parsed data.
     */
    @SuppressWarnings("unchecked")
    public T read(InputStream input, MultiStatus multiStatus) throws SyncException {
        // Load schema
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // The schema is loaded and compiled again on every read call.
        Schema modelSchema;
        {
            InputStream schemaInput;
            try {
                schemaInput = readXmlSchema();
                try {
                    modelSchema = schemaFactory.newSchema(new StreamSource(schemaInput));
                } finally {
                    // Closed whether or not compilation succeeds.
                    IOUtils.closeQuietly(schemaInput);
                }
            } catch (SAXException saxe) {
                // A schema that will not compile is treated as a programming error rather than bad
                // input, so it is thrown unchecked.
                throw new IllegalStateException("The schema for model could not be loaded.", saxe);
            }
        }

        // Create Unmarshaller
        Unmarshaller unmarshaller;
        // Schema validation events during unmarshalling go to this handler, which is built around
        // the caller's multiStatus.
        ModelNodeValidationHandler validationHandler = new ModelNodeValidationHandler(multiStatus);
        try {
            JAXBContext context = getJAXBContext();
            unmarshaller = context.createUnmarshaller();
            unmarshaller.setSchema(modelSchema);
            unmarshaller.setEventHandler(validationHandler);
        } catch (JAXBException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e,
                    NLS.bind("Cannot unmarshal model: {0}", getCauseMessage(e))));
        }

        // The cast to T is unchecked. A root element bound to a different class fails only where
        // the caller uses the result.
        return (T) getModel(input, unmarshaller);
    }

    /**
     * Reads data from a file.
     * 
     * @param file
     *            the file to read data from.
     * @return T the parsed data.
     */
    public T read(File file, MultiStatus multiStatus) throws SyncException {
        try {
            // Only a file that cannot be opened is mapped here. Schema and parse failures come
            // from the stream overload.
            InputStream input = new FileInputStream(file);
            try {
                return read(input, multiStatus);
            } finally {
                IOUtils.closeQuietly(input);
            }
        } catch (FileNotFoundException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, NLS.bind(
                    "File {0} not found.", file)));
        }

    }

    private Object getModel(InputStream input, Unmarshaller unmarshaller) throws SyncException {
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // do not resolve external entities from the model document
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLEventReader xmlEventReader;
        try {
            // The listener is taken from the same wrapping reader the unmarshaller consumes, and
            // it must be registered before unmarshal starts.
            xmlEventReader = new ModelNodeEventReader(inputFactory.createXMLEventReader(input));
            unmarshaller.setListener(((ModelNodeEventReader) xmlEventReader).getListener());
            return unmarshaller.unmarshal(xmlEventReader);
        } catch (XMLStreamException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e, NLS.bind(
                    "Cannot unmarshal model: {0}", e.getMessage())));
        } catch (JAXBException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e,
                    NLS.bind("Cannot unmarshal model: {0}", getCauseMessage(e))));
        }
    }

    /**
     * Follows the cause chain to the first non-null message, returning null if there is none. The
     * self-check stops an exception that names itself as its cause.
     */
    private String getCauseMessage(Throwable e) {
        String message = e.getMessage();
        if (message == null) {
            Throwable cause = e.getCause();
            if (cause != null && cause != e) {
                message = getCauseMessage(cause);
            }
        }
        return message;
    }

    /**
     * An input stream containing the schema.
     * 
     * @return the schema stream
     */
    protected abstract InputStream readXmlSchema();

    /**
     * The context for all model node classes.
     * 
     * @return the jaxb context
     */
    protected abstract JAXBContext getJAXBContext() throws JAXBException;

    /**
     * Resolve a content file path.
     * 
     * @param path
     *            The path to resolve.
     * @return The String content of the file. Never null.
     */
    String resolveContent(String path) throws CoreException {
        final InputStream contentStream = resolveContentStream(path);
        try {
            // Decodes with the platform default charset, since no encoding is passed. The stream
            // is always closed.
            return IOUtils.toString(contentStream);
        } catch (IOException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e, NLS.bind(
                    "Error reading file: {0}", path)));
        } finally {
            IOUtils.closeQuietly(contentStream);
        }
    }

    /**
     * Resolve a content stream path to an inputstream.
     * 
     * @param path
     *            The path to resolve.
     * @return InputStream for the resolved file. Never null.
     */
    InputStream resolveContentStream(String path) throws SyncException {
        File file = resolvePath(path);
        // Checked before opening, so a missing file, a directory or an unreadable file all produce
        // one message that names both the given and the resolved path.
        if (file.exists() && file.isFile() && file.canRead()) {
            try {
                return new BufferedInputStream(new FileInputStream(file));
            } catch (IOException e) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e,
                        NLS.bind("Cannot read file: {0} (resolved to {1})", path, file)));
            }
        }
        throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, NLS.bind(
                "File does not exist, is not a file, or cannot be read: {0} (resolved to {1})", path, file)));
    }

    private File resolvePath(String path) {
        if (baseDirectory == null) {
            return new File(path);
        }
        // With a base directory set, even a path starting with a separator lands under it. For
        // example, base /models and path /a.txt give /models/a.txt.
        return new File(baseDirectory, path);
    }

    public File getBaseDirectory() {
        return baseDirectory;
    }

    public void setBaseDirectory(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    /**
     * This method reads an IFile and returns true if the root element of the xml file matches the given root element.
     * Used for detection of type between build script and model.
     */
    protected static boolean isRootElementName(IFile file, String root) {
        // Any parse, IO or workspace failure yields false rather than an exception. Only the root
        // element's local name is compared.
        final SAXBuilder saxBuilder = new SAXBuilder();
        // do not resolve external entities
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc;
        try {
            doc = saxBuilder.build(file.getContents());
        } catch (JDOMException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (CoreException e) {
            return false;
        }
        return doc.getRootElement().getName().equals(root);
    }

}
