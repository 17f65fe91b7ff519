/*
 * Checks two computations of the web container configuration reader and one of the TLS-only server
 * socket factory. The reader gets a preferences manager that loads default preferences and ignores
 * saves, so no stored settings take part.
 */
package com.selvovo.internal.server.core.web.container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.net.ssl.SSLServerSocketFactory;

import org.junit.Test;

import com.selvovo.server.core.web.container.WebPreferences;
import com.selvovo.server.core.web.container.WebPreferencesManager;

public class WebContainerConfigurationReaderTest {

	private final WebContainerConfigurationReader reader = new WebContainerConfigurationReader(
			new WebPreferencesManager() {
				@Override
				public WebPreferences load() {
					return new WebPreferences.WebPreferencesBuilder().build();
				}

				@Override
				public void save(WebPreferences webPreferences) {
				}
			});

	@Test
	public void portDefaultsByProtocolAndRejectsBadValues() throws IOException {
		// A null or blank port falls back to the protocol default, 443 for https and 80 for http.
		// A given port wins over the default, as 8080 with https shows.
		assertEquals(443, reader.computePort(null, "https"));
		assertEquals(80, reader.computePort(" ", "http"));
		assertEquals(8080, reader.computePort("8080", "https"));
		// Each case must make computePort throw IOException: a port that is not a number, an
		// unknown protocol, and an upper-case protocol, so the protocol match is case-sensitive.
		for (String[] bad : new String[][] { { "80a", "http" }, { null, "ftp" }, { null, "HTTP" } }) {
			try {
				reader.computePort(bad[0], bad[1]);
				fail("accepted port " + bad[0] + " for " + bad[1]);
			} catch (IOException expected) {
				// the configuration cannot be read
			}
		}
	}

	@Test
	public void excludedCiphersAndTlsOnlyProtocols() {
		// "TLS_A, UNKNOWN" comes back split and trimmed, in its own order. UNKNOWN is kept even
		// though it is not among the supported suites.
		assertArrayEquals(new String[] { "TLS_A", "UNKNOWN" },
				reader.computeCipherSuites("TLS_A, UNKNOWN", new String[] { "TLS_B", "TLS_A" }));
		// An empty list yields null rather than an empty array.
		assertNull(reader.computeCipherSuites("", new String[] { "TLS_A" }));

		TlsOnlyServerSocketFactory factory = new TlsOnlyServerSocketFactory(
				(SSLServerSocketFactory) SSLServerSocketFactory.getDefault());
		// Only the TLS entries survive, in their offered order; SSLv3 and SSLv2Hello are dropped.
		assertArrayEquals(new String[] { "TLSv1.2", "TLSv1.3" },
				factory.maskForTlsProtocols(new String[] { "SSLv3", "TLSv1.2", "SSLv2Hello", "TLSv1.3" }));
	}
}
