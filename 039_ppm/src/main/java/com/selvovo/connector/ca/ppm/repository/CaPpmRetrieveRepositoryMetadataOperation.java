package com.selvovo.connector.ca.ppm.repository;

import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.rest.xml.XmlSerializer;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.types.RepositoryMetadataBuilder;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class CaPpmRetrieveRepositoryMetadataOperation extends RetrieveRepositoryMetadataOperation {

	@Inject
	private RestClientFactory restClientFactory;

	@Override
	protected RepositoryMetadata retrieveMetadata(ArtifactRepository repository) {
		RepositoryMetadataBuilder builder = newBuilder();
		builder.setTimezone(getTimezone(repository));
		return builder.create();
	}

	/**
	 * Never throws: on a parse miss or a bad URI it returns a readable message in place of the
	 * timezone, so callers may get message text as the value.
	 */
	private String getTimezone(ArtifactRepository repository) {
		try {
			String aboutPage = deserializeAboutPage(repository);
			// The page embeds escaped JSON, so the pattern matches backslash-quote pairs:
			// serverTimezone ... \"id\": \"X\", \"std_offset\": N}. DOTALL lets the lazy gaps span
			// lines. The offset group may be empty.
			Pattern timezonePattern = Pattern.compile(
					"serverTimezone.*?\\\"id\\\\\": \\\\\"(.*?)\\\\\", \\\\\"std_offset\\\\\": ([+-]?\\d*?)}",
					Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			Matcher timezoneMatcher = timezonePattern.matcher(aboutPage);
			if (!timezoneMatcher.find()) {
				// Can't find needed data in the content
				return "Did not find serverTimezone info in the About page";
			}
			// For example, id "Europe/Berlin" and offset "+1" give "Europe/Berlin UTC+1".
			return MessageFormat.format("{0} UTC{1}", timezoneMatcher.group(1), timezoneMatcher.group(2));
		} catch (URISyntaxException e) {
			return "Could not build a new Uri for REST client to retrieve the About page";
		}
	}

	@SuppressWarnings("null")
	private String deserializeAboutPage(ArtifactRepository repository) throws URISyntaxException {
		RestClient client = createRepositoryRestClient(repository);
		// Replaces the client's XML response processor for this call only. The About page is HTML,
		// so the body is returned as raw text.
		return client.with(new ResponseProcessor(new Deserializer() {
			@SuppressWarnings("unchecked")
			@Override
			protected <T> T deserializeContent(Class<T> type, Reader reader) throws IOException {
				// The cast holds only because the call below asks for String.class.
				return (T) CharStreams.toString(reader);
			}

			@Override
			public List<String> getAcceptableContentTypes() {
				return ImmutableList.of("text/html");
			}
		}))
				// Get "about" page of the application
				.doGet("/niku/nu?uitk.vxml=1&action=mainnav.about", String.class);
	}

	/**
	 * Create a new rest client for the repository
	 */
	private RestClient createRepositoryRestClient(ArtifactRepository repository) throws URISyntaxException {
		// Built on a copy so that the stored repository location keeps its XOG path.
		ArtifactRepository copyRepository = copyRepositoryWithModifiedBaseUri(repository);
		// Configure the rest client to have
		// the proper request and response
		// processors
		RestClientConfiguration configuration = restClientFactory.newClientConfiguration(copyRepository)
				.setRequestProcessor(new RequestProcessor(new XmlSerializer()))
				.setResponseProcessor(new ResponseProcessor(new XmlDeserializer()));

		return restClientFactory.newRestClient(configuration);
	}

	/**
	 * create a copy of the repository with the base URI changed
	 * 
	 * The CA REST APIs are based off a different base path than the SOAP APIs! Changing the base of the location so
	 * that it can be used
	 */
	private ArtifactRepository copyRepositoryWithModifiedBaseUri(ArtifactRepository repository)
			throws URISyntaxException {
		// modify the repo location
		// to not have /niku/xog appended to it
		// since the about page is not located
		// at that url
		URI originalUri = repository.getNormalizedLocation();
		URI newUri = new URI(originalUri.getScheme(), null, originalUri.getHost(), originalUri.getPort(), "", null,
				originalUri.getFragment());
		return repository.copy().location(newUri).create();
	}

}
