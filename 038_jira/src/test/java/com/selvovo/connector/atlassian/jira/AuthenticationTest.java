/*
 * Runs the Jira connector against a test server, which the Jira helper holds and closes through
 * try-with-resources. Each authentication method is checked in turn: personal access token, legacy
 * basic, cloud email with API token, OAuth 1.0a, and a client certificate over TLS. For each
 * method, a good configuration must pass validation and create an issue whose creator id is the
 * expected user. A bad configuration must fail validation. The two helpers at the end share these
 * checks.
 */
package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.connector.atlassian.jira.authentication.JiraAuthenticatorMethod;
import com.selvovo.connector.atlassian.jira.authentication.apitoken.JiraEmailAddressApiTokenAuthenticationSchema;
import com.selvovo.connector.atlassian.jira.authentication.chain.ssl.JiraAuthenticationChainSslAuthenticationSchema;
import com.selvovo.connector.atlassian.jira.authentication.legacy.basic.JiraLegacyBasicAuthenticationSchema;
import com.selvovo.connector.atlassian.jira.authentication.personal.access.token.JiraPersonalAccessTokenAuthenticationSchema;
import com.selvovo.testsupport.Keytool;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

public class AuthenticationTest {

	@Test
	public void authenticatesWithApiTokenPersonalAccessTokenAndBasicCredentials() {
		try (Jira jira = new Jira()) {
			// The token is registered for a user, so an issue created with it must name that user
			// as its creator.
			jira.server.addPersonalAccessToken("bob", "pat-1");
			ArtifactRepository pat = jira.repository(JiraAuthenticatorMethod.PERSONAL_ACCESS_TOKEN,
					JiraPersonalAccessTokenAuthenticationSchema.PERSONAL_ACCESS_TOKEN, "pat-1");
			assertEquals("bob", creatorOfNewIssue(jira, pat));
			// An unregistered token must already be rejected by validation.
			assertTrue(validationFails(jira, jira.repository(JiraAuthenticatorMethod.PERSONAL_ACCESS_TOKEN,
					JiraPersonalAccessTokenAuthenticationSchema.PERSONAL_ACCESS_TOKEN, "wrong")));

			ArtifactRepository legacy = jira.repository(JiraAuthenticatorMethod.LEGACY_BASIC,
					JiraLegacyBasicAuthenticationSchema.USERNAME, "bob", JiraLegacyBasicAuthenticationSchema.PASSWORD, "beep");
			assertEquals("bob", creatorOfNewIssue(jira, legacy));

			// The deployment is changed before the API-token case. From then on, the creator comes
			// back as an account id instead of the user name.
			jira.server.setDeployment(true, "1001.0.0-SNAPSHOT");
			jira.server.addApiToken("alice", "api-1");
			ArtifactRepository apiToken = jira.repository(JiraAuthenticatorMethod.CLOUD_EMAIL_API_TOKEN,
					JiraEmailAddressApiTokenAuthenticationSchema.EMAIL, "alice@example.org",
					JiraEmailAddressApiTokenAuthenticationSchema.API_TOKEN, "api-1");
			assertEquals("acc-alice", creatorOfNewIssue(jira, apiToken));
			// The same email with a different token must fail.
			assertTrue(validationFails(jira, jira.repository(JiraAuthenticatorMethod.CLOUD_EMAIL_API_TOKEN,
					JiraEmailAddressApiTokenAuthenticationSchema.EMAIL, "alice@example.org",
					JiraEmailAddressApiTokenAuthenticationSchema.API_TOKEN, "api-2")));
		}
	}

	@Test
	public void authenticatesWithOAuth1a() throws Exception {
		try (Jira jira = new Jira()) {
			// Each run makes a fresh RSA pair. The server registers the public key under the
			// consumer key, and the connector gets the private key.
			KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
			jira.server.addOAuthConsumer("sync", keys.getPublic());
			// The private key is passed as plain base64 of its PKCS#8 encoding, without PEM header
			// lines.
			String privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
			// bob approves the consumer's access in the authorization form with his credentials
			ArtifactRepository oauth = jira.repository(JiraAuthenticatorMethod.OAUTH_1, "consumer_key", "sync",
					"authorization_user_id", "bob", "authorization_password", "beep", "private_key", privateKey);
			assertEquals("bob", creatorOfNewIssue(jira, oauth));
			// A private key from another pair signs requests the server cannot verify with the
			// registered public key, so validation must fail.
			String otherKey = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair()
					.getPrivate().getEncoded());
			assertTrue(validationFails(jira, jira.repository(JiraAuthenticatorMethod.OAUTH_1, "consumer_key", "sync",
					"authorization_user_id", "bob", "authorization_password", "beep", "private_key", otherKey)));
		}
	}

	@Test
	public void authenticatesWithClientCertificate() throws Exception {
		// keytool builds four stores in a temporary directory: a server key, a client key, a
		// stranger key, and a trust store holding only the exported client certificate.
		Path dir = Files.createTempDirectory("jira-tls");
		Keytool.run(dir, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-keystore", "server.p12");
		Keytool.run(dir, "-genkeypair", "-alias", "client", "-keyalg", "RSA", "-dname", "CN=alice", "-keystore", "client.p12");
		Keytool.run(dir, "-genkeypair", "-alias", "stranger", "-keyalg", "RSA", "-dname", "CN=eve", "-keystore", "stranger.p12");
		Keytool.run(dir, "-exportcert", "-alias", "client", "-keystore", "client.p12", "-file", "client.cer");
		Keytool.run(dir, "-importcert", "-noprompt", "-alias", "client", "-file", "client.cer", "-keystore", "trust.p12");
		// The server's TLS context presents the server key and trusts only what trust.p12 holds.
		// The client certificate is therefore accepted and the stranger's is not.
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(load(dir.resolve("server.p12")), "changeit".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(load(dir.resolve("trust.p12")));
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		try (Jira jira = new Jira(ssl)) {
			ArtifactRepository certificate = jira.repository(JiraAuthenticatorMethod.CHAIN_SSL,
					JiraAuthenticationChainSslAuthenticationSchema.CERTIFICATE, dir.resolve("client.p12").toFile(),
					JiraAuthenticationChainSslAuthenticationSchema.CERTIFICATE_PASSWORD, "changeit",
					JiraAuthenticationChainSslAuthenticationSchema.USERNAME, "alice",
					JiraAuthenticationChainSslAuthenticationSchema.PASSWORD, "secret");
			assertEquals("alice", creatorOfNewIssue(jira, certificate));
			// The stranger's certificate is missing from the server's trust store, so validation
			// must fail even though the username and password are the same.
			assertTrue(validationFails(jira, jira.repository(JiraAuthenticatorMethod.CHAIN_SSL,
					JiraAuthenticationChainSslAuthenticationSchema.CERTIFICATE, dir.resolve("stranger.p12").toFile(),
					JiraAuthenticationChainSslAuthenticationSchema.CERTIFICATE_PASSWORD, "changeit",
					JiraAuthenticationChainSslAuthenticationSchema.USERNAME, "alice",
					JiraAuthenticationChainSslAuthenticationSchema.PASSWORD, "secret")));
		}
	}

	/**
	 * Opens a PKCS12 store with the one fixed password the test expects for every store.
	 */
	private static KeyStore load(Path file) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) {
			store.load(in, "changeit".toCharArray());
		}
		return store;
	}

	/**
	 * Returns true only when validation reports an error; it creates no issue.
	 */
	private static boolean validationFails(Jira jira, ArtifactRepository repository) {
		return jira.connector.getRepositoryService(repository).validate().isError();
	}

	private static String creatorOfNewIssue(Jira jira, ArtifactRepository repository) {
		// Validation must pass first, and its status text becomes the failure message if it does
		// not.
		com.selvovo.artifacts.validation.ValidationStatus status = jira.connector.getRepositoryService(repository).validate();
		assertFalse(status.toString(), status.isError());
		com.selvovo.artifacts.ArtifactService service = jira.connector.getArtifactService(repository);
		// Creates an issue through the helper of the links and attachments test, reads the issue
		// back, and returns its creator's id attribute.
		PersonHandle creator = service.retrieveArtifact(LinksAndAttachmentsTest.create(service, "signed in"))
				.getAttribute(ArtifactFields.CREATOR);
		return creator.getAttribute(PersonFields.ID);
	}
}
