/*
 * Gathers repository state for a Jazz server from its OSLC root services document and stores it
 * under the keys declared here. retrieveRepositoryState fetches root services once. From the
 * normalized repository location and the subclass's namespace it derives the service provider
 * path. It then records the users base path, the user name and the current user URI, and finally
 * the server version if the subclass names a version property. The user name comes from the
 * repository settings when present, and otherwise from two extra REST calls. The injected
 * repository and client are shared by every step.
 */
package com.selvovo.connector.ibm.jazz.jts;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PlaintextDeserializer;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateKey;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcResponseProcessor;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcPersonResource;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcRootServices;
import com.selvovo.connector.ibm.jazz.oslc.operation.OslcRootServicesRetriever;

import javax.inject.Inject;

import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides repository state for a Jazz application.
 * <p/>
 * The State contains the following predefined values:
 * <ul>
 * <li>{@link #USER_NAME}
 * <li>{@link #USER_PATH}
 * <li>{@link #USERS_BASE_PATH}
 * <li>{@link #SERVER_VERSION_NUMBER}
 * <li>{@link #SERVICE_PROVIDER_BASE_PATH}
 * </ul>
 * Combine this class with the RetrieveRepositoryState operation for the appropriate application being connected
 * <p/>
 */
public abstract class JazzRetrieveRepositoryStateOperation extends RetrieveRepositoryStateOperation {

    /**
     * the base path of the service provider with the configured namespace. See {@link #getServiceProviderNamespace()}
     * for valid values.
     */
    public static final RepositoryStateKey<String> SERVICE_PROVIDER_BASE_PATH = RepositoryStateKey
            .createStringKey("serviceProviderUri");

    /**
     * Key named by a property URI; it holds the users base path read from root services.
     */
    public static final RepositoryStateKey<String> USERS_BASE_PATH = RepositoryStateKey
            .createStringKey("http://jazz.net/xmlns/prod/jazz/jfs/1.0/users");

    /**
     * Holds the configured user's display name; retrieveUserName decides whether it comes from
     * settings or from the server.
     */
    public static final RepositoryStateKey<String> USER_NAME = RepositoryStateKey
            .createStringKey("http://xmlns.com/foaf/0.1/name");

    /**
     * Set only when a version property URI is configured and a non-empty value is found, so it may
     * be absent from the state.
     */
    public static final RepositoryStateKey<String> SERVER_VERSION_NUMBER = RepositoryStateKey
            .createStringKey("serverVersionNumber");

    /**
     * The key name matches the root services property whose URI is stored here.
     * JazzValidateOperation reads it back as the path for its credential check.
     */
    public static final RepositoryStateKey<String> USER_PATH = RepositoryStateKey
            .createStringKey("http://jazz.net/xmlns/prod/jazz/jfs/1.0/currentUser");

    @Inject
    private ArtifactRepository repository;

    @Inject
    protected RestClient client;

    protected void retrieveRepositoryState() {
        // The retriever is called with a null argument, and this one root services instance feeds
        // every value stored below.
        OslcRootServices rootServices = createRootServiceRetriever().getRootServices(null);

        String serviceProviderPath = rootServices.getServiceProvidersPath(repository.getNormalizedLocation(),
                getServiceProviderNamespace());
        storeValue(SERVICE_PROVIDER_BASE_PATH, serviceProviderPath);

        storeValue(USERS_BASE_PATH, rootServices.getUsersBasePath());
        storeValue(USER_NAME, retrieveUserName(rootServices));
        storeValue(USER_PATH, rootServices.getSingleUriProperty("http://jazz.net/xmlns/prod/jazz/jfs/1.0/currentUser"));

        storeServerVersionNumber(rootServices);
    }

    /**
     * Settings win over the server, so the network lookup in fetchUsername only happens when no
     * user name is configured.
     */
    private String retrieveUserName(OslcRootServices rootServices) {
        String username = getUsernameFromRepositorySettings();
        if (username != null) {
            return username;
        } else {
            return fetchUsername(rootServices);
        }
    }

    /**
     * Checks the repository's own username first, then a USERNAME field in the authentication
     * settings, but only if their schema defines that field.
     */
    private @Nullable String getUsernameFromRepositorySettings() {
        if (repository.getUsername() != null) {
            return repository.getUsername();
        } else if (repository.getAuthenticationSettings().getSchema().hasField(RepositoryFields.USERNAME)) {
            return repository.getAuthenticationSettings().getAttribute(RepositoryFields.USERNAME);
        } else {
            return null;
        }
    }

    /**
     * Makes two GETs. The current user URI is read as plain text, and its body is the URL of the
     * person resource. That URL is then fetched as an OslcPersonResource, and its foaf name
     * literal is returned. A missing name fails with NullPointerException from checkNotNull.
     */
    private String fetchUsername(OslcRootServices rootServices) {
        String userPath = rootServices.getSingleUriProperty("http://jazz.net/xmlns/prod/jazz/jfs/1.0/currentUser");
        String userUrl = client.with(new OslcResponseProcessor(new PlaintextDeserializer())).doGet(userPath,
                String.class);
        OslcPersonResource person = client.doGet(userUrl, OslcPersonResource.class);
        RDFNode property = Preconditions.checkNotNull(person.getSinglePropertyValue("http://xmlns.com/foaf/0.1/name"));
        return Preconditions.checkNotNull(property.asLiteral().getString());
    }

    private void storeServerVersionNumber(OslcRootServices rootServices) {
        String versionPropertyUri = getServerVersionPropertyUri();
        // With the default getServerVersionPropertyUri returning null, this block is skipped and
        // no version is stored.
        if (!Strings.isNullOrEmpty(versionPropertyUri)) {
            // Search the document for the first literal value of the version property.
            String serverVersion = rootServices.getFirstLiteralProperty(Preconditions.checkNotNull(versionPropertyUri));
            if (!Strings.isNullOrEmpty(serverVersion)) {
                storeValue(SERVER_VERSION_NUMBER, Preconditions.checkNotNull(serverVersion));
            }
        }
    }

    OslcRootServicesRetriever createRootServiceRetriever() {
        return new OslcRootServicesRetriever(client, repository);
    }

    /**
     * targets the service provider with a particular namespace
     * used by {@link #SERVICE_PROVIDER_BASE_PATH}
     * 
     * @return the namespace used to select a appropriate service provider(s)
     */
    protected abstract String getServiceProviderNamespace();

    /**
     * Subclasses override this to name the RDF property that holds the server version. Null or
     * empty skips the version lookup.
     */
    protected @Nullable String getServerVersionPropertyUri() {
        return null;
    }

}
