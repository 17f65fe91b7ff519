/*
 * Fetches the server version over SOAP and stores it in repository state under
 * SbmVersionSupport.VERSION, where the metadata operation and the version checks read it.
 */
package com.selvovo.connector.serena.businessmanager.repository;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.connector.serena.businessmanager.model.soap.GetVersionRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetVersionResponse;

import javax.inject.Inject;

public class SbmRetrieveRepositoryStateOperation extends RetrieveRepositoryStateOperation {

	@Inject
	private SoapClient client;

	@Override
	protected void retrieveRepositoryState() {
		final GetVersionResponse response = client.doCall("sbmappservices72", GetVersionResponse.class,
				new GetVersionRequest());
		final String versionString = response.getVersion();
        // Keeps the text after the first space, trimmed, so "word 11.1.0" gives "11.1.0". With no
        // space, indexOf returns -1, the substring starts at 0 and the whole string is kept.
        storeValue(SbmVersionSupport.VERSION, versionString.substring(versionString.indexOf(' ')+1).trim());
	}

}
