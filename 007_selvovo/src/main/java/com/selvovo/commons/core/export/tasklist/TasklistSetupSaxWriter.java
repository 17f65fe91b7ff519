/*
 * Serializes repositories and queries into the task list setup XML that the reader parses.
 * writeTasklistSetupToStream gives an identity Transformer a SAXSource built from a hand-written
 * XMLReader and an InputSource that carries the collections. The transformer calls parse, which
 * emits SAX events for each element, and writes the result to the output stream set beforehand.
 */
package com.selvovo.commons.core.export.tasklist;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.commons.core.XmlStringConverter;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

public class TasklistSetupSaxWriter {

    /**
     * Carries the collections to serialize in place of a byte stream or system id. parse rejects
     * any other InputSource.
     */
    private class TasklistSetupInputSource extends InputSource {

        private final Collection<RepositoryQueryWrapper> queries;
        private final Collection<TaskRepository> repositories;

        public TasklistSetupInputSource(Collection<TaskRepository> repositories,
                Collection<RepositoryQueryWrapper> queries) {
            super();
            this.repositories = repositories;
            this.queries = queries;
        }

        public Collection<RepositoryQueryWrapper> getQueries() {
            return queries;
        }

        public Collection<TaskRepository> getRepositories() {
            return repositories;
        }

    }

    /**
     * Acts as an XMLReader whose only input is the collections. Features, properties, the DTD
     * handler and the entity resolver are ignored; only the content and error handlers are stored.
     */
    private class TasklistSetupWriter implements XMLReader {

        private ContentHandler handler;
        private ErrorHandler errorHandler;

        @Override
        public ContentHandler getContentHandler() {
            return this.handler;
        }

        @Override
        public DTDHandler getDTDHandler() {
            return null;
        }

        @Override
        public EntityResolver getEntityResolver() {
            return null;
        }

        @Override
        public ErrorHandler getErrorHandler() {
            return this.errorHandler;
        }

        @Override
        public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
            return false;
        }

        @Override
        public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
            return null;
        }

        /**
         * The content handler must be set before this runs, which the Transformer does before it
         * calls parse. With a null handler, startDocument would throw a NullPointerException.
         */
        @Override
        public void parse(InputSource input) throws IOException, SAXException {
            if (!(input instanceof TasklistSetupInputSource)) {
                throw new SAXException(Messages.TasklistSetupSaxWriter_Can_only_parse_writable_input_sources);
            }

            Collection<TaskRepository> repositories = ((TasklistSetupInputSource) input).getRepositories();
            Collection<RepositoryQueryWrapper> queries = ((TasklistSetupInputSource) input).getQueries();

            handler.startDocument();

            AttributesImpl attr = new AttributesImpl();
            // The root element carries version 2.0 and the provider id; the reader checks neither.
            attr.addAttribute("", "version", "version", "", "2.0");
            attr.addAttribute("", KEY_PROVIDER, KEY_PROVIDER, "", "com.selvovo.commons.core");

            handler.startElement("", KEY_TASK_LISTSETUP, KEY_TASK_LISTSETUP, attr);

            // Repositories of kind local are left out. Each remaining repository becomes an empty
            // repository element whose attributes are all of its properties, escaped with
            // convertToXmlString. The reader keeps such an element only if kind and url are among
            // those attributes.
            for (TaskRepository repository : repositories) {
                // Skip local repositories
                if (repository.getConnectorKind().equals("local")) {
                    continue;
                }
                AttributesImpl subElementAttr = new AttributesImpl();
                for (String key : repository.getProperties().keySet()) {
                    subElementAttr.addAttribute("", key, key, "",
                            XmlStringConverter.convertToXmlString(repository.getProperties().get(key)));
                }
                handler.startElement("", KEY_REPOSITORY, KEY_REPOSITORY, subElementAttr);
                handler.endElement("", KEY_REPOSITORY, KEY_REPOSITORY);
            }
            for (RepositoryQueryWrapper query : queries) {
                AttributesImpl subElementAttr = new AttributesImpl();
                subElementAttr.addAttribute("", "kind", "kind", "", query.getQuery().getConnectorKind());
                subElementAttr.addAttribute("", "Name", "Name", "", query.getQuery().getSummary());
                // For a me query this is the stored URL with the user name replaced by the
                // placeholder. When the URL is null, the QueryString attribute is omitted.
                if (query.getMeQueryString() != null) {
                    subElementAttr.addAttribute("", "QueryString", "QueryString", "", query.getMeQueryString());
                }
                subElementAttr.addAttribute("", "RepositoryUrl", "RepositoryUrl", "",
                        query.getQuery().getRepositoryUrl());
                handler.startElement("", "Query", "Query", subElementAttr);

                // Each query attribute is written as its own QueryAttribute child element: for
                // example, key project with value A gives Value="A" Key="project". Values are
                // escaped here and unescaped by the reader.
                for (String key : query.getQuery().getAttributes().keySet()) {
                    String value = XmlStringConverter.convertToXmlString(query.getQuery().getAttributes().get(key));

                    AttributesImpl queryAttr = new AttributesImpl();
                    queryAttr.addAttribute("", KEY_VALUE, KEY_VALUE, "", value);
                    queryAttr.addAttribute("", KEY_KEY, KEY_KEY, "", key);
                    handler.startElement("", KEY_QUERY_ATTRIBUTE, KEY_QUERY_ATTRIBUTE, queryAttr);
                    handler.endElement("", KEY_QUERY_ATTRIBUTE, KEY_QUERY_ATTRIBUTE);
                }

                handler.endElement("", "Query", "Query");
            }

            handler.endElement("", KEY_TASK_LISTSETUP, KEY_TASK_LISTSETUP);

            handler.endDocument();
        }

        @Override
        public void parse(String systemId) throws IOException, SAXException {
            throw new SAXException(Messages.TasklistSetupSaxWriter_Can_only_parse_writable_input_sources);
        }

        @Override
        public void setContentHandler(ContentHandler handler) {
            this.handler = handler;
        }

        @Override
        public void setDTDHandler(DTDHandler handler) {

        }

        @Override
        public void setEntityResolver(EntityResolver resolver) {

        }

        @Override
        public void setErrorHandler(ErrorHandler handler) {
            this.errorHandler = handler;
        }

        @Override
        public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {

        }

        @Override
        public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {

        }
    }

    // Keys for the XML file
    public static final String KEY_PROVIDER = "provider";
    public static final String KEY_REPOSITORY = "repository";
    public static final String KEY_TASK_LISTSETUP = "taskListSetup";
    /**
     * Matches the literal prefix the reader strips from inline query attribute names.
     */
    public static final String QUERY_ATTRIBUTE_PREFIX = "attribute_";
    /**
     * The reader looks for a zip entry with this name. This writer produces only the XML, so the
     * caller must store the output under this entry name for the reader to find it.
     */
    public static final String TASK_LIST_SETUP_XML = "taskListSetup.xml";
    public static final String TASK_LIST_SETUP_XML_ZIP = "taskListSetup.xml.zip";
    public static final String KEY_KEY = "Key";
    public static final String KEY_QUERY_ATTRIBUTE = "QueryAttribute";
    public static final String KEY_VALUE = "Value";

    private OutputStream outputStream;

    /**
     * Must be called before writeTasklistSetupToStream. The stream is written to but never closed
     * here, so the caller still owns it.
     */
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * Throws IOException when no stream has been set. A TransformerException is logged with its
     * cause and then rethrown as an IOException that carries only the message.
     */
    public void writeTasklistSetupToStream(Collection<TaskRepository> repositories,
            Collection<RepositoryQueryWrapper> queries) throws IOException {
        if (outputStream == null) {
            IOException ioe = new IOException(Messages.TasklistSetupSaxWriter_OutputStream_not_set);
            throw ioe;
        }

        try {
            // A Transformer created without a stylesheet is an identity transform, so it copies
            // the SAX events from TasklistSetupWriter to the stream as XML.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(new SAXSource(new TasklistSetupWriter(), new TasklistSetupInputSource(repositories,
                    queries)), new StreamResult(outputStream));
        } catch (TransformerException e) {
            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.core",
                    Messages.TasklistSetupSaxWriter_could_not_write_repositories, e));
            throw new IOException(e.getMessage());
        }

    }

}
