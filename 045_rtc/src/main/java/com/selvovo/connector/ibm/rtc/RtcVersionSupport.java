/*
 * Static helpers that detect a hosted server from its hostname and read the server version from
 * the repository info resource fetched over REST.
 */
package com.selvovo.connector.ibm.rtc;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcPublisher;

public class RtcVersionSupport {
	public static boolean isBluemix(ArtifactRepository repository) {
		String hostname = repository.getNormalizedLocation().getHost();
		// Only subdomains match, because the leading dot is part of the suffix: x.jazz.net gives
		// true, while a bare jazz.net host gives false.
		return hostname.endsWith(".jazz.net");
	}

	public static RtcVersion getRtcVersion(RestClient restClient) {
		return new RtcVersion(fetchServerInfo(restClient).getVersion());
	}

	private static OslcPublisher fetchServerInfo(RestClient restClient) {
		return restClient.doGet(RtcUrl.getRepositoryInfoUrl(), OslcPublisher.class);
	}

	private RtcVersionSupport() {

	}
}
