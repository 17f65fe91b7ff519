package com.selvovo.artifacts.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.rest.CookiePolicy;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.spi.Configurable;
import com.selvovo.internal.artifacts.rest.RepositoryRestClientConfiguration;
import com.selvovo.internal.artifacts.soap.SoapRestResponseProcessor;

import javax.inject.Inject;

/**
 * Configuration to tune the behaviour of a {@link SoapClient}.
 * <p>
 * A {@link SoapClientConfiguration} encapsulates the necessary details to configure a {@link SoapClient} on creation,
 * primarily the base service URL the client uses to create {@link SoapRequest SoapRequests} against.
 * </p>
 * 
 */
@NoExtend
public class SoapClientConfiguration implements Configurable {

	/**
	 * Shared by every build; buildRestConfiguration writes into this same object each time it
	 * runs.
	 */
	private final RestClientConfiguration restConfiguration;
	private SoapResponseProcessor soapResponseProcessor;
	private SoapRequestProcessor soapRequestProcessor;
	private SoapVersion soapVersion;

	/**
	 * Create a default configuration
	 */
	@Inject
	protected SoapClientConfiguration(RepositoryRestClientConfiguration configuration) {
		// The cast selects the private overload. Without it the call would resolve to this
		// constructor itself.
		this((RestClientConfiguration) configuration);
	}

	private SoapClientConfiguration(RestClientConfiguration configuration) {
		// Defaults are new processor instances and SOAP 1.1.
		soapResponseProcessor = new SoapResponseProcessor();
		soapRequestProcessor = new SoapRequestProcessor(new SoapSerializer());
		this.restConfiguration = configuration;
		this.soapVersion = SoapVersion.VERSION_1_1;
	}

	/**
	 * Set base path that SOAP calls this client performs are made against.
	 * 
	 * @param path
	 * @see RestClientConfiguration#setBasePath(String)
	 * @return this instance
	 */

	public SoapClientConfiguration setBasePath(String path) {
		restConfiguration.setBasePath(path);
		return this;
	}

	public SoapClientConfiguration setResponseProcessor(SoapResponseProcessor processor) {
		// checkNotNull throws NullPointerException with this message, and the current processor is
		// kept.
		this.soapResponseProcessor = Preconditions.checkNotNull(processor, "Response processor must not be null.");
		return this;
	}

	public SoapClientConfiguration setRequestProcessor(SoapRequestProcessor processor) {
		this.soapRequestProcessor = Preconditions.checkNotNull(processor, "Request processor must not be null.");
		return this;
	}

	/**
	 * Enables preemptive Basic authentication of requests
	 * <p>
	 * With the Basic authentication scheme the username and password are sent in clear text, so you should always make
	 * sure that the SOAP server is secured behind SSL.
	 * </p>
	 * 
	 * @return this instance
	 */
	public SoapClientConfiguration enablePreemptiveBasicAuthentication() {
		restConfiguration.enablePreemptiveBasicAuthentication();
		return this;
	}

	/**
	 * Set the cookie policy for the underlying http client
	 * 
	 * @param policy
	 *            the cookie policy to set.
	 */
	public SoapClientConfiguration setCookiePolicy(CookiePolicy policy) {
		this.restConfiguration.setCookiePolicy(Preconditions.checkNotNull(policy, "CookiePolicy must not be null."));
		return this;
	}

	/**
	 * Set the Soap version the client will use. Default is {@link SoapVersion#VERSION_1_1}.
	 * 
	 * @param soapVersion
	 *            the soap version to use
	 */
	public SoapClientConfiguration setSoapVersion(SoapVersion soapVersion) {
		this.soapVersion = Preconditions.checkNotNull(soapVersion, "soapVersion must not be null.");
		return this;
	}

	SoapVersion getSoapVersion() {
		return this.soapVersion;
	}

	/**
	 * Create a copy of this instance that shares the processors of this instance
	 */
	SoapClientConfiguration copy() {
		// Goes through the private constructor, whose default processors and version are then
		// overwritten. The processor instances are shared with this configuration, not copied.
		SoapClientConfiguration copy = new SoapClientConfiguration(
				this.restConfiguration.copy());
		copy.setRequestProcessor(this.soapRequestProcessor);
		copy.setResponseProcessor(this.soapResponseProcessor);
		copy.setSoapVersion(soapVersion);
		return copy;
	}

	/**
	 * Apply the SOAP processors of this configuration to the underlying {@link RestClientConfiguration}.
	 * 
	 * @return the underlying {@link RestClientConfiguration}
	 */
	RestClientConfiguration buildRestConfiguration() {
		// Runs on every build, so processor or version changes made through the setters take
		// effect at the next build. The response processor is wrapped anew each time with the
		// current soapVersion.
		this.restConfiguration.setRequestProcessor(this.soapRequestProcessor);
		this.restConfiguration.setResponseProcessor(new SoapRestResponseProcessor(this.soapResponseProcessor,
				this.soapVersion));
		return this.restConfiguration;
	}

	SoapRequestProcessor getRequestProcessor() {
		return soapRequestProcessor;
	}

	SoapResponseProcessor getResponseProcessor() {
		return soapResponseProcessor;
	}

}
