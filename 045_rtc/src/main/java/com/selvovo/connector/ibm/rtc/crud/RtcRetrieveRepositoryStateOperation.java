/*
 * Extends the Jazz repository state retrieval with the server version. After the inherited steps
 * run, the repository info resource is fetched. Its version string is stored twice: once as text
 * under SERVER_VERSION_STRING, which the metadata operation reads, and once parsed into RtcVersion
 * under SERVER_VERSION.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.selvovo.artifacts.spi.repository.RepositoryStateKey;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcPublisher;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.RtcVersion;

public class RtcRetrieveRepositoryStateOperation extends JazzRetrieveRepositoryStateOperation {
    public static final RepositoryStateKey<RtcVersion> SERVER_VERSION = RepositoryStateKey.createKey(
            "serverVersionNumber",
            RtcVersion.class);
    public static final RepositoryStateKey<String> SERVER_VERSION_STRING = RepositoryStateKey.createStringKey(
            "serverVersionAsString");

    @Override
    protected void retrieveRepositoryState() {
        // The inherited state is retrieved first, so the version request is sent only if that step
        // returns without throwing.
        super.retrieveRepositoryState();
        handleServerVersion();
    }

    private void handleServerVersion() {
        String version = client.doGet(RtcUrl.getRepositoryInfoUrl(), OslcPublisher.class).getVersion();
        storeValue(SERVER_VERSION_STRING, version);
        // The same string is parsed here, so a version RtcVersion cannot read fails after the text
        // form has already been stored.
        storeValue(SERVER_VERSION, new RtcVersion(version));
    }

    @Override
    protected String getServiceProviderNamespace() {
        return "http://open-services.net/xmlns/cm/1.0/cmServiceProviders";
    }
}
