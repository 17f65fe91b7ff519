package com.selvovo.artifacts.soap;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.annotations.OperationScoped;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.internal.artifacts.soap.SoapPaginationHandler;
import com.selvovo.internal.artifacts.soap.SoapRestClientFactory;
import com.selvovo.metrics.MetricsService;

import javax.inject.Inject;

/**
 * A class to orchestrate the creation of new {@link SoapRequest} instances.
 * <p>
 * This class is a thread safe, configured entrypoint to creating a {@link SoapRequest}.
 * </p>
 * <p>
 * Besides creating new {@link SoapRequest SoapRequests} to individual paths, this class offers to perform
 * paginated calls for multiple endpoints.
 * </p>
 * 
 */
@NoExtend
@OperationScoped
public class SoapClient {
	/**
	 * Built once in the constructor and reused by every request this client creates.
	 */
	private final RestClient restClient;
	private final SoapClientConfiguration configuration;
	private final SoapRestClientFactory factory;
	private final MetricsService metricsService;

	/**
	 * Each instance owns its configuration; the with(...) methods build new instances rather than
	 * changing this one.
	 */
	@Inject
	protected SoapClient(SoapClientConfiguration configuration, SoapRestClientFactory factory,
			MetricsService metricsService) {
		this.configuration = configuration;
		this.factory = factory;
		// buildRestConfiguration installs the SOAP request and response processors into the rest
		// configuration before the RestClient is created from it.
		this.restClient = factory.newRestClient(configuration.buildRestConfiguration());
		this.metricsService = metricsService;
	}

	/**
	 * Combine {@link #createCall(String)} and {@link SoapRequest#execute(Class, SoapBody)} in one call and return the
	 * SOAP response's body.
	 * 
	 * @param <T>
	 *            the type of the response payload
	 * @param responsePayloadType
	 *            the type of the response payload
	 * @param payload
	 *            the request payload
	 * @return the payload of the response
	 */
	public <T extends SoapBody> T doCall(Class<T> responsePayloadType, SoapBody payload) {
		// An empty path targets the root of the configured base service URL, the same as
		// createCall().
		return doCall("", responsePayloadType, payload);
	}

	/**
	 * Combine {@link #createCall(String)} and {@link SoapRequest#execute(Class, SoapBody)} in one call and return the
	 * SOAP response's body.
	 * 
	 * @param <T>
	 *            the type of the response payload
	 * @param path
	 *            the path against which to make the request
	 * @param responsePayloadType
	 *            the type of the response payload
	 * @param payload
	 *            the request payload
	 * @return the payload of the response
	 */
	public <T extends SoapBody> T doCall(String path, Class<T> responsePayloadType, SoapBody payload) {
		// Only the body is returned and the response headers are dropped; use createCall(String)
		// when SOAP header values are needed.
		return createCall(path).execute(responsePayloadType, payload).getBody();
	}

	/**
	 * Create a new {@link SoapRequest}.
	 * <p>
	 * This is the basic way to call a SOAP Service.
	 * </p>
	 * 
	 * @param path
	 *            the path relative to the base service URL
	 * @return the new SoapRequest
	 */
	public SoapRequest createCall(String path) {
		// A new SoapRequest per call, because it collects per-call headers and action and is not
		// thread safe. The shared restClient is reused, and the processors are applied to the same
		// rest configuration again.
		return new SoapRequest(path, restClient, configuration.buildRestConfiguration(), metricsService,
				configuration.getSoapVersion());
	}

	/**
	 * Create a new {@link SoapRequest} against the configured Base Service URL.
	 * <p>
	 * This is similar to {@link #createCall(String)} but assumes the root path of the configured Base Service URL to be
	 * used for the request.
	 * </p>
	 * <p>
	 * This method is equivalent to calling {@code createCall("")}.
	 * </p>
	 * 
	 * @return the new SoapRequest
	 */
	public SoapRequest createCall() {
		return createCall("");
	}

	/**
	 * Perform a paged service call by making a first SOAP call and then using {@link SoapPaginationStrategy} to perform
	 * additions calls if there are multiple pages to iterate.
	 * <p>
	 * Visitors are passed all incoming responses using the provided visitor, giving them the ability to handle or
	 * consume the response.
	 * </p>
	 * 
	 * @param <S>
	 *            the type of the request payload
	 * @param <T>
	 *            the type of the response payload
	 * @param responsePayloadType
	 *            the type of the response payload
	 * @param initialPayload
	 *            the initial request payload to use
	 * @param paginationStrategy
	 *            a strategy informing this call about paging details
	 * @param visitor
	 *            a visitor that is passed all incoming responses
	 */
	public <S extends SoapBody, T extends SoapBody> void doPagedCall(Class<T> responsePayloadType, S initialPayload,
			SoapPaginationStrategy<S, T> paginationStrategy, SoapPageVisitor<T> visitor) {
		doPagedCall("", responsePayloadType, initialPayload, paginationStrategy, visitor);
	}

	/**
	 * Perform a paged service call against a given path by making a first call and then using
	 * {@link SoapPaginationStrategy} to perform additions calls if there are multiple pages to iterate.
	 * <p>
	 * Visitors are passed all incoming responses using the provided visitor, giving them the ability to handle or
	 * consume the response.
	 * </p>
	 * 
	 * @param <S>
	 *            the type of the request payload
	 * @param <T>
	 *            the type of the response payload
	 * @param path
	 *            the path against which to make the request
	 * @param responsePayloadType
	 *            the type of the response payload
	 * @param initialPayload
	 *            the initial request payload to use
	 * @param paginationStrategy
	 *            a strategy informing this call about paging details
	 * @param visitor
	 *            a visitor that is passed all incoming responses
	 */
	public <S extends SoapBody, T extends SoapBody> void doPagedCall(String path, Class<T> responsePayloadType,
			S initialPayload, SoapPaginationStrategy<S, T> paginationStrategy, SoapPageVisitor<T> visitor) {
		// A new handler per paged call. It is given this client, so paged requests use this
		// client's processors and SOAP version.
		SoapPaginationHandler<S, T> handler = new SoapPaginationHandler<S, T>(this, path, responsePayloadType,
				paginationStrategy);
		handler.doCallPaged(initialPayload, visitor);
	}

	/**
	 * Obtain a new {@link SoapClient} that is configured to use the provided {@code requestProcessor}.
	 * <p>
	 * The returned {@link SoapClient} is otherwise identical to the current {@link SoapClient} instance.
	 * </p>
	 * 
	 * @param requestProcessor
	 *            the new {@link SoapRequestProcessor} to use
	 * @return a new {@link SoapClient} that is configured with the provided {@code requestProcessor}
	 */
	public SoapClient with(SoapRequestProcessor requestProcessor) {
		// copy() shares the processor instances but copies the rest configuration, so this
		// client's configuration stays unchanged. The new client gets its own RestClient from the
		// factory.
		SoapClientConfiguration newConfig = configuration.copy();
		newConfig.setRequestProcessor(requestProcessor);
		return new SoapClient(newConfig, factory, metricsService);
	}

	/**
	 * Obtain a new {@link SoapClient} that is configured to use the provided {@code responseProcessor}.
	 * <p>
	 * The returned {@link SoapClient} is otherwise identical to the current {@link SoapClient} instance.
	 * </p>
	 * 
	 * @param responseProcessor
	 *            the new {@link SoapResponseProcessor} to use
	 * @return a new {@link SoapClient} that is configured with the provided {@code responseProcessor}
	 */
	public SoapClient with(SoapResponseProcessor responseProcessor) {
		SoapClientConfiguration newConfig = configuration.copy();
		newConfig.setResponseProcessor(responseProcessor);
		return new SoapClient(newConfig, factory, metricsService);
	}

	/**
	 * Obtain a new {@link SoapClient} that is configured to use the provided {@code soapVersion}.
	 * <p>
	 * The returned {@link SoapClient} is otherwise identical to the current {@link SoapClient} instance.
	 * </p>
	 * 
	 * @param soapVersion
	 *            the {@link SoapVersion} to use
	 * @return a new {@link SoapClient} that is configured with the provided {@code soapVersion}
	 */
	public SoapClient with(SoapVersion soapVersion) {
		SoapClientConfiguration newConfig = configuration.copy();
		newConfig.setSoapVersion(soapVersion);
		return new SoapClient(newConfig, factory, metricsService);
	}

	/**
	 * Returns the live configuration, not a copy.
	 */
	SoapClientConfiguration getConfiguration() {
		return configuration;
	}
}
