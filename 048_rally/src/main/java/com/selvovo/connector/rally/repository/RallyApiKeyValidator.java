package com.selvovo.connector.rally.repository;

import com.google.common.annotations.VisibleForTesting;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.connector.rally.model.SubscriptionResponse;
import com.selvovo.connector.rally.rest.RallyRequestProcessor;
import com.selvovo.connector.rally.rest.RallyResponseProcessor;

import java.net.URI;
import java.util.Locale;

/**
 * Returns true only for usernames starting with "_". Such a name counts if the URL contains
 * "rallydev.com" and the name has no "@". Otherwise it counts only if a /subscription request
 * succeeds with that username and an empty password.
 */
public class RallyApiKeyValidator {
    public boolean isUsingApiKeyUsername(ArtifactRepository repository, RestClientFactory clientFactory) {
        String username = repository.getUsername();
        URI location = repository.getNormalizedLocation();

        boolean returnValue;
        if (username != null && username.startsWith("_")) {
            // Lower-casing with Locale.ENGLISH keeps the check independent of the default locale.
            // The substring may match anywhere in the URL, path included.
            if (repository.getNormalizedLocation().toString().toLowerCase(Locale.ENGLISH).contains("rallydev.com")
                    && (!username.contains("@"))) {
                // For rallydev.com repositories with usernames that start with "_" and do not have the "@" symbol.
                returnValue = true;
            } else {
                // For all other URL domains with username that start with "_", test that a connection can
                // be made using only the username
                returnValue = canValidateWithOnlyUsername(username, location, clientFactory, repository);
            }
        } else {
            // Null usernames and names without a leading "_" never trigger a network request.
            returnValue = false;
        }
        return returnValue;

    }

    /**
     * Try to get the subscription information with a REST client using the given username. The authentication
     * information of the repo is needed to support use of a proxy, however username/password will be ignored. In
     * addition, the password is left empty. If the Rally API successfully creates a session and allows the REST call
     * to get the details of the Subscription, then the username is assumed to be valid and the method returns true.
     * 
     * @param username
     *            the username to try for use with the connection
     * @param location
     *            the URL of the repository
     * @param artifactRepository
     *            the artifactRepository instance
     * @return true if username supports a successful session (i.e. connection), false otherwise.
     */
    private boolean canValidateWithOnlyUsername(String username, URI location, RestClientFactory clientFactory,
            ArtifactRepository artifactRepository) {
        boolean returnValue;
        // Only ConnectorException counts as a failed login; other exceptions propagate to the
        // caller.
        try {
            // Make REST call that will succeed if the user credentials are good.
            createRestClientWithUsername(username, location, clientFactory, artifactRepository).doGet(
                    "/subscription", SubscriptionResponse.class);

            // If we get this far without an exception, then API allows login
            // with the API key being placed in the username field.
            returnValue = true;
        } catch (ConnectorException e) {
            // Failed to log in with API Key placed in username
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Creates a Rest client with only the username credentials being contained in the client's configuration.
     */
    private RestClient createRestClientWithUsername(String username, URI location, RestClientFactory clientFactory,
            ArtifactRepository artifactRepository) {
        // Built from the location alone, so none of the repository's own credentials are carried
        // over.
        RestClientConfiguration configuration = new RestClientConfiguration(location);
        updateClientConfigurationSettings(username, artifactRepository, configuration);

        return clientFactory.newRestClient(configuration);
    }

    /**
     * Update the configuration settings of the rest client with only the username as credentials. The authentication
     * information of the repo is needed to support use of a proxy, however username/password will be ignored. In
     * addition, the password is left empty.
     */
    @VisibleForTesting
    void updateClientConfigurationSettings(String username, ArtifactRepository artifactRepository,
            RestClientConfiguration restClientConfiguration) {
        // The relative "/subscription" path is resolved under this base path.
        restClientConfiguration.setBasePath("/slm/webservice/v2.0");
        // One builder feeds both serializer and deserializer, so requests and responses share the
        // same Gson settings.
        GsonBuilder gsonBuilder = new GsonBuilder();
        restClientConfiguration.setResponseProcessor(new RallyResponseProcessor(new GsonDeserializer(gsonBuilder)));
        restClientConfiguration.setRequestProcessor(new RallyRequestProcessor(new GsonSerializer(gsonBuilder)));
        restClientConfiguration.setBasicAuthUsername(username);
        // Empty password: the username alone serves as the credential.
        restClientConfiguration.setBasicAuthPassword("");
        // Preemptive authentication sends the Authorization header with the first request instead
        // of waiting for a challenge.
        restClientConfiguration.enablePreemptiveBasicAuthentication();
        // The probe goes through the same proxy as the repository.
        restClientConfiguration.setProxySettings(artifactRepository.getProxySettings());
    }
}
