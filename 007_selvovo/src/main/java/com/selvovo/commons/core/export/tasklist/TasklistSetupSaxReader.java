/*
 * Reads a zipped task list setup export back into repositories and queries. readTasklistSetup
 * finds the XML entry in the zip and streams it through the inner SAX handler, which fills the
 * shared repository and query sets. It then drops every repository whose connector is not
 * installed, together with the queries of the same kind, and records that kind. Callers read the
 * results through the getters afterwards. The sets are never cleared, so a second read adds to the
 * first.
 */
package com.selvovo.commons.core.export.tasklist;

import com.selvovo.commons.core.util.TasktopCommonsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.internal.commons.core.XmlStringConverter;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TasklistSetupSaxReader {

    /**
     * Turns each element into model objects as it arrives. It keeps the last Query wrapper in
     * currentQuery so that the QueryAttribute elements inside that Query can add to it.
     */
    private class SaxContentHandler extends DefaultHandler {
        private RepositoryQueryWrapper currentQuery;

        @Override
        public void startElement(String uri, String localName, String qName, final Attributes attributes)
                throws SAXException {

            if ("repository".equals(localName)) {
                String connectorKind = attributes.getValue("kind");
                String url = attributes.getValue("url");
                // A repository element needs both kind and url, or it is ignored. A repository the
                // manager already knows is reused and updated in place; otherwise a new one is
                // created.
                if (StringUtils.isNotEmpty(connectorKind) && StringUtils.isNotEmpty(url)) {
                    TaskRepository repository = TasktopCommonsUtil.getRepositoryManager().getRepository(connectorKind,
                            url);
                    if (repository == null) {
                        repository = new TaskRepository(connectorKind, url);
                    }
                    // Every attribute except kind and url becomes a repository property. Each
                    // value is unescaped with convertXmlToString, which reverses the escaping the
                    // writer applies.
                    for (int i = 0; i < attributes.getLength(); ++i) {
                        if (!"kind".equals(attributes.getLocalName(i)) && !"url".equals(attributes.getLocalName(i))) {
                            repository.setProperty(attributes.getLocalName(i),
                                    XmlStringConverter.convertXmlToString(attributes.getValue(i)));
                        }
                    }
                    repositories.add(repository);
                }
            } else if ("Query".equals(localName)) {
                String connectorKind = attributes.getValue("kind");
                if (StringUtils.isNotEmpty(connectorKind)) {
                    // The query takes its handle from the task list, which must be a TaskList for
                    // this cast to succeed.
                    RepositoryQuery query = new RepositoryQuery(connectorKind,
                            ((TaskList) TasktopCommonsUtil.getTaskList()).getUniqueHandleIdentifier());
                    String summary = attributes.getValue("Name");
                    query.setSummary(summary);
                    String url = attributes.getValue("QueryString");
                    query.setUrl(url);
                    String repoUrl = attributes.getValue("RepositoryUrl");
                    query.setRepositoryUrl(repoUrl);
                    // Query attributes can also appear inline with an attribute_ prefix, which is
                    // stripped: for example, attribute_project="A" sets attribute project to A.
                    // The writer emits QueryAttribute children instead, and both forms are
                    // accepted.
                    for (int i = 0; i < attributes.getLength(); ++i) {
                        String attributeName = attributes.getLocalName(i);
                        if (attributeName != null && attributeName.startsWith("attribute_")) {
                            attributeName = attributeName.replaceFirst("attribute_", "");
                            query.setAttribute(
                                    attributeName,
                                    XmlStringConverter.convertXmlToString(attributes.getValue(attributes
                                            .getLocalName(i))));
                        }
                    }
                    currentQuery = new RepositoryQueryWrapper(query);
                    // The wrapper is registered and kept as currentQuery. A Query with no kind is
                    // skipped and leaves currentQuery null, so its children are dropped as well.
                    queries.add(currentQuery);

                }
            } else if (TasklistSetupSaxWriter.KEY_QUERY_ATTRIBUTE.equals(localName) && currentQuery != null) {
                // A QueryAttribute element outside any Query finds currentQuery null and is
                // ignored. Its Value is unescaped the same way as repository properties.
                String key = attributes.getValue(TasklistSetupSaxWriter.KEY_KEY);
                String value = XmlStringConverter.convertXmlToString(attributes.getValue(TasklistSetupSaxWriter.KEY_VALUE));
                currentQuery.getQuery().setAttribute(key, value);
            }
            super.startElement(uri, localName, qName, attributes);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Clearing currentQuery here limits QueryAttribute elements to the Query that encloses
            // them.
            if ("Query".equals(localName)) {
                currentQuery = null;
            }
            super.endElement(uri, localName, qName);
        }

    }

    private final Set<RepositoryQueryWrapper> queries;
    private final Set<TaskRepository> repositories = new HashSet<TaskRepository>();
    /**
     * Rebuilt empty on every read, so it lists only kinds from the latest file. A kind is added
     * once for each repository removed, so the same kind can appear more than once.
     */
    private ArrayList<String> missingConnectors;

    public TasklistSetupSaxReader() {
        queries = new HashSet<RepositoryQueryWrapper>();
    }

    /**
     * Before any read this field is still null, and an empty list is returned instead.
     */
    public List<String> getMissingConnectors() {
        if (missingConnectors != null) {
            return missingConnectors;
        }
        return Collections.emptyList();
    }

    public Set<RepositoryQueryWrapper> getQueries() {
        return queries;
    }

    public Set<TaskRepository> getRepositories() {
        return repositories;
    }

    /**
     * On success this returns an OK MultiStatus with no children. When the zip has no setup entry,
     * it returns that CoreException's status, and for any other failure it returns an ERROR
     * status. Only a null or missing file escapes as a thrown CoreException, because that check
     * runs before the try.
     */
    public IStatus readTasklistSetup(File fromFile) throws CoreException {

        MultiStatus result = new MultiStatus("com.selvovo.commons.core", IStatus.OK,
                Messages.TasklistSetupSaxReader_See_error_log_for_details, null);

        missingConnectors = new ArrayList<String>();
        if (fromFile == null || !fromFile.exists()) {
            throw new CoreException(new Status(IStatus.WARNING, "com.selvovo.commons.core",
                    Messages.TasklistSetupSaxReader_File_does_not_exist));
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(fromFile);
            try {

                ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
                try {
                    // Entries are scanned in order until the one named TASK_LIST_SETUP_XML. The
                    // ZipInputStream is then positioned at that entry's data, so the parser reads
                    // only that entry.
                    ZipEntry entry = zipInputStream.getNextEntry();
                    while (entry != null) {
                        if (TasklistSetupSaxWriter.TASK_LIST_SETUP_XML.equals(entry.getName())) {
                            break;
                        }
                        entry = zipInputStream.getNextEntry();
                    }
                    if (entry == null) {
                        throw new CoreException(new Status(IStatus.WARNING, "com.selvovo.commons.core",
                                Messages.TasklistSetupSaxReader_Could_not_find_task_list_setup_file_in_zip));
                    }
                    SaxContentHandler contentHandler = new SaxContentHandler();
                    XMLReader reader = CoreUtil.newXmlReader();
                    // never resolve external entities from the imported file
                    reader.setEntityResolver(new EntityResolver() {
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    reader.setContentHandler(contentHandler);
                    // Parsing fills repositories and queries through the handler, so the filtering
                    // below sees the complete file.
                    reader.parse(new InputSource(zipInputStream));

                    // skip repositories with missing connectors
                    for (Iterator<TaskRepository> iterator = repositories.iterator(); iterator.hasNext();) {
                        String connectorKind = iterator.next().getConnectorKind();
                        // Example: a repository of kind jira with no jira connector adds "jira" to
                        // missingConnectors. It also removes that repository and every query of
                        // kind jira, whatever the query's repository URL. Removal goes through the
                        // iterators so the sets can be changed while they are being walked.
                        if (!isConnectorInstalled(connectorKind)) {

                            missingConnectors.add(connectorKind);
                            iterator.remove();

                            // remove queries associated with this repository
                            for (Iterator<RepositoryQueryWrapper> queryIterator = queries.iterator(); queryIterator
                                    .hasNext();) {
                                RepositoryQueryWrapper query = queryIterator.next();
                                if (query.getQuery().getConnectorKind().equals(connectorKind)) {
                                    queryIterator.remove();
                                }
                            }

                        }
                    }
                } finally {
                    zipInputStream.close();
                }
            } finally {
                // Nested finally blocks close the zip stream first and the file stream last, so
                // the file is still closed if closing the zip stream throws.
                fileInputStream.close();
            }

        } catch (CoreException e) {
            return e.getStatus();
        } catch (Exception e) {
            return new Status(IStatus.ERROR, "com.selvovo.commons.core",
                    Messages.TasklistSetupSaxReader_Error_reading_task_list_setup, e);
        }

        return result;

    }

    /**
     * A connector counts as installed when the repository manager returns one for the kind. The
     * method is protected so subclasses can decide differently.
     */
    protected boolean isConnectorInstalled(String connectorKind) {
        if (TasktopCommonsUtil.getRepositoryManager().getRepositoryConnector(connectorKind) != null) {
            return true;
        }
        return false;
    }

}
