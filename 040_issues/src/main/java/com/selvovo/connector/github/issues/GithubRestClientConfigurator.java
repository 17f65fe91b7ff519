/*
 * Sets up the REST client for GitHub. One GsonBuilder that serializes nulls backs both the request
 * serializer and the response deserializer. Basic authentication is sent preemptively, and the
 * base path comes from the injected repository.
 */
package com.selvovo.connector.github.issues;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.connector.github.issues.repository.GithubLocationUriParser;

import javax.inject.Inject;

public class GithubRestClientConfigurator extends Configurator<RestClientConfiguration> {

    @Inject
    private ArtifactRepository repository;

    @Override
    public void configure(RestClientConfiguration configurable) {
        GsonBuilder builder = new GsonBuilder().serializeNulls();
        configurable.enablePreemptiveBasicAuthentication();
        configurable.setRequestProcessor(new GithubRequestProcessor(new GsonSerializer(builder)));

        configurable.setResponseProcessor(new GithubResponseProcessor(new GsonDeserializer(builder)));

        configurable.setBasePath(GithubLocationUriParser.getBasePath(repository));
    }
}
