/*
 * Reads the list of projects from a service provider catalog. run fetches the catalog URL as
 * RDF/XML, and each oslc:ServiceProvider element becomes an RRCProject built from its rdf:about
 * URL, its dcterms:title name and its oslc:details resource URL. Projects accumulate in a list
 * that getResult returns, and any failure is rewrapped as a CoreException with the
 * configuration-retrieval message.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetProjectsOperation extends AbstractRRCOperation<List<RRCProject>> {

    /**
     * Filled in document order by retrieveServiceProviders and never cleared, so running the
     * operation twice lists each project twice.
     */
    private final List<RRCProject> projects = new ArrayList<RRCProject>();

    private final String serviceProviderUrl;

    public GetProjectsOperation(CommonHttpClient client, TaskRepository repository, String serviceProviderUrl) {
        super(client, repository);
        this.serviceProviderUrl = serviceProviderUrl;
    }

    @Override
    public void run(IOperationMonitor monitor) throws CoreException {
        monitor.beginTask(Messages.UpdateConfigurationOperation_RetrievingConfig, 1);
        try {
            // The single work unit is reported before the request is sent, so progress shows as
            // complete while the catalog is still loading.
            monitor.worked(1);
            retrieveServiceProviders(monitor);
        } catch (Exception ex) {
            throw asCoreException(
                    NLS.bind(Messages.UpdateConfigurationOperation_FailedToRetrieveConfig, ex.getMessage()), ex);
        }
        monitor.done();
    }

    protected void retrieveServiceProviders(IOperationMonitor monitor) throws Exception {
        HttpGet catalogRequest = createGetRequest(serviceProviderUrl);
        decorateRequestWithParams(catalogRequest);

        CommonHttpResponse response = execute(catalogRequest, monitor);
        try {
            // The status is validated before parsing, and release in finally frees the response
            // whether validation, parsing or node reading fails.
            validateResponse(response, Messages.UpdateConfigurationOperation_CouldNotUpdateConfig);
            Document document = getResponseAsDocument(response, monitor);
            NodeList serviceProviders = document.getElementsByTagName("oslc:ServiceProvider");
            for (int i = 0; i < serviceProviders.getLength(); i++) {
                Node serviceProvider = serviceProviders.item(i);

                // If a provider lacks rdf:about, getNamedItem yields null and this line throws.
                // That aborts the whole retrieval, and run wraps the error, instead of skipping
                // the one provider.
                String serviceUrl = serviceProvider.getAttributes().getNamedItem("rdf:about").getNodeValue();
                String projectName = getValueFromChildNode(serviceProvider, "dcterms:title");
                String projectResourceUrl = getNamedChildNode(serviceProvider, "oslc:details").getAttributes().getNamedItem("rdf:resource").getNodeValue();
                projects.add(new RRCProject(projectName, projectResourceUrl, serviceUrl));
            }
        } finally {
            response.release();
        }
    }

    @Override
    public List<RRCProject> getResult() {
        return projects;
    }

}
