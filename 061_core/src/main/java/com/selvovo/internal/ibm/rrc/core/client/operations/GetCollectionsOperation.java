/*
 * Lists a project's requirement collections by querying the project's OSLC query service and
 * keeping only resources whose artifact format marks them as collections. run resolves the query
 * base from the project's service URL and builds the query URL. doQuery then fetches and parses
 * one RDF/XML response into a QueryResult. Finally, readCollections turns the gathered nodes into
 * RRCCollection objects in the shared collections set, which getResult returns.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCCollection;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetCollectionsOperation extends AbstractRRCOperation<Set<RRCCollection>> {

    /**
     * A TreeSet keeps the collections sorted by RRCCollection's own ordering and drops any that
     * compare equal.
     */
    private final Set<RRCCollection> collections = new TreeSet<RRCCollection>();
    private final RRCProject project;
    private String oslcQueryUrl;

    public GetCollectionsOperation(CommonHttpClient httpClient, RRCProject project, TaskRepository taskRepository) {
        super(httpClient, taskRepository);
        this.project = project;

    }

    @Override
    public void run(IOperationMonitor monitor) throws CoreException {
        monitor.beginTask(Messages.RRCCollectionQueryOperation_GettingCollections, 3);
        try {
            String queryBaseURI = getQueryBaseUrl(project.getServiceUrl(), monitor);
            QueryResult result = new QueryResult();
            // The built URL is kept in oslcQueryUrl and is also set as the page the query will
            // fetch.
            oslcQueryUrl = createQueryUrl(queryBaseURI);
            result.setNextPage(oslcQueryUrl);

            // doQuery runs once, against the URL just set as the next page, and adds each matching
            // node to result.
            doQuery(result, monitor);

            // Set collection details
            readCollections(result.getNodes(), Policy.subMonitorFor(monitor, result.getNodes().size()));
        } catch (IOException e) {
            throw asCoreException(NLS.bind(Messages.QueryOperation_FailedToExecuteQuery, e.getMessage()), e);
        } finally {
            monitor.done();
        }
    }

    @Override
    public Set<RRCCollection> getResult() {
        return collections;
    }

    /**
     * Each node must carry rdf:about, and the text after its last /resources/ becomes the UUID;
     * for example, .../resources/ABC gives ABC. Nodes that are not collections yield null and are
     * skipped, but each still counts as one unit of progress.
     */
    protected void readCollections(List<Node> collectionNodes, IProgressMonitor monitor) throws CoreException {
        for (Node collectionNode : collectionNodes) {
            String collectionUrl = collectionNode.getAttributes().getNamedItem("rdf:about").getNodeValue();
            String uuid = StringUtils.substringAfterLast(collectionUrl, "/resources/");
            RRCCollection collection = getCollectionFromNode(collectionNode.getChildNodes(), uuid);
            if (collection != null) {
                collections.add(collection);
            }
            monitor.worked(1);
        }
        monitor.done();
    }

    /**
     * Scans only direct children. dcterms:identifier is parsed as an int, and a non-numeric value
     * throws NumberFormatException. dcterms:title gives the name. If either is absent, the
     * defaults 0 and null remain.
     */
    private RRCCollection getCollectionFromNode(NodeList collectionChildNode, String uuid) {
        String name = null;
        int identifier = 0;
        boolean isCollection = false;
        for (int i = 0; i < collectionChildNode.getLength(); i++) {
            Node node = collectionChildNode.item(i);
            String nodeName = node.getNodeName();
            String nodeValue = node.getTextContent();

            if (nodeName.equals("dcterms:identifier")) {
                identifier = Integer.parseInt(nodeValue);
            } else if (nodeName.equals("dcterms:title")) {
                name = nodeValue;
            } else if (nodeName.equals("rmTypes:ArtifactFormat")) {
                Node shape = node.getAttributes().getNamedItem("rdf:resource");
                if (shape != null) {
                    // Only the part after the last # is compared, so a format resource ending in
                    // #Collection marks the node as a collection.
                    if (StringUtils.substringAfterLast(shape.getNodeValue(), "#").equals("Collection")) {
                        isCollection = true;
                    }
                }
            }
        }
        if (isCollection) {
            return new RRCCollection(uuid, identifier, name);
        } else {
            return null;
        }
    }

    /**
     * Validation runs before parsing, and release runs in finally, so the response is freed
     * whether the status check or the parse fails.
     */
    protected void doQuery(QueryResult result, IOperationMonitor monitor) throws IOException, CoreException {

        String queryUrl = result.getNextPageUri();
        HttpGet queryRequest = createGetRequest(queryUrl);
        decorateRequestWithParams(queryRequest);
        queryRequest.addHeader("Accept", "application/rdf+xml");
        queryRequest.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        CommonHttpResponse queryResponse = execute(queryRequest, monitor);
        Document document;
        try {
            validateResponse(queryResponse, Messages.QueryOperation_CouldNotQuery);
            document = getResponseAsDocument(queryResponse, monitor);
        } finally {
            queryResponse.release();
        }

        // The total is taken from the document title only when none is known yet, so an existing
        // total is never overwritten.
        if (result.getTotalCount() == null) {
            result.setTotal(getTotalResultCountFromDocumentTitle(document));
        }

        getCollectionNodes(document, result);
    }

    private void getCollectionNodes(Document document, QueryResult result) throws CoreException {

        // getElementsByTagName matches at any depth by the literal prefixed name, so every
        // oslc_rm:RequirementCollection element is added, however deeply it is nested.
        NodeList collectionNodes = document.getElementsByTagName("oslc_rm:RequirementCollection");
        for (int i = 0; i < collectionNodes.getLength(); i++) {
            Node collectionNode = collectionNodes.item(i);
            if (collectionNode != null) {
                result.add(collectionNode);
            }
        }
    }

    /**
     * Appends three OSLC parameters to the base URI: prefixes for rdf and dcterms, a select of all
     * properties, and a where clause that restricts results to the RequirementCollection type.
     */
    private String createQueryUrl(String queryBaseURI) throws UnsupportedEncodingException {
        return new StringBuilder(String.valueOf(queryBaseURI))
                .append(generateQueryParam("oslc.prefix", "rdf=<http://www.w3.org/1999/02/22-rdf-syntax-ns#>",
                        "dcterms=<http://purl.org/dc/terms/>"))
                .append(generateQueryParam("oslc.select", "*"))
                .append(generateQueryParam("oslc.where", "rdf:type=<http://open-services.net/ns/rm#RequirementCollection>")).toString();
    }

}
