/*
 * Serves two roles for two-way SSL calls. As an X509CertificateProvider, it reads the .p12 file
 * and its password from the repository's authentication settings. As a RestCallInterceptor, it
 * reads the cookie JSON stored by JiraAuthenticationChainSslPerformAuthentication and adds each
 * cookie to the outgoing request. Both fields are injected. The package-private constructor used
 * by JiraTwoWaySslRestClientConfiguration sets only the repository, which is all the certificate
 * methods read.
 */
package com.selvovo.connector.atlassian.jira.authentication.chain.ssl;

import com.google.common.base.MoreObjects;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.rest.RestCallInterceptor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.X509CertificateProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import java.io.File;
import java.net.HttpCookie;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class JiraAuthenticationChainX509CertificateProviderInterceptor extends RestCallInterceptor implements
		X509CertificateProvider {

	private final Gson gson = new Gson();

	@Inject
	private ArtifactRepository repository;

	@Inject
	private AuthenticationStateProvider stateProvider;

	JiraAuthenticationChainX509CertificateProviderInterceptor(ArtifactRepository repository) {
		this();
		this.repository = repository;
	}

	public JiraAuthenticationChainX509CertificateProviderInterceptor() {
		super();
	}

	@Override
	public File provideCertificate() {
		AuthenticationSettings authenticationSettings = repository.getAuthenticationSettings();
		// The certificate field is required in the schema, so the checked getter is used.
		return authenticationSettings.getAttributeChecked(JiraAuthenticationChainSslAuthenticationSchema.CERTIFICATE);
	}

	@Override
	public String provideCertificatePassword() {
		AuthenticationSettings authenticationSettings = repository.getAuthenticationSettings();
		// A missing certificate password becomes "", which suits a .p12 file with no password.
		return MoreObjects.firstNonNull(
				authenticationSettings.getAttribute(JiraAuthenticationChainSslAuthenticationSchema.CERTIFICATE_PASSWORD),
				"");
	}

	@Override
	public void interceptRequest(RestRequest request) {
		// The state is written during login, so this expects authentication to have run first.
		String cookies = stateProvider.get().get(JiraAuthenticationChainSslPerformAuthentication.JIRA_SSL_PROXY_AUTH_STATE_KEY);

		List<HttpCookie> authCookies = parseCookies(cookies);
		for (HttpCookie httpCookie : authCookies) {
			request.addCookie(httpCookie);
		}
	}

	private List<HttpCookie> parseCookies(String cookies) {
		// The anonymous subclass keeps the generic type List<String> for Gson; TypeToken is
		// Serializable, hence the serialVersionUID. Each string is one cookie's name=value.
		List<String> nameValues = gson.fromJson(cookies, new TypeToken<List<String>>(){
			private static final long serialVersionUID = 1L;}.getType());
		// Without a Set-Cookie prefix, HttpCookie.parse treats "JSESSIONID=abc" as a version 0
		// header and returns exactly one cookie, which get(0) takes.
		return nameValues.stream().map(nameValue -> HttpCookie.parse(nameValue).get(0)).collect(Collectors.toList());
	}


}
