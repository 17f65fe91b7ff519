/*
 * Turns an artifact delta into an asset XOG write and sends it. writeAsset takes the artifact view
 * of the delta and converts it with CaPpmArtifactConverter into stock single-value fields and
 * custom field values. It then nests the asset inside a NikuDataBus and a write request and passes
 * that request to CaPpmXogRequestExecutor. The executor adds authentication and tolerates
 * partition errors. Beyond its four injected collaborators the writer holds no state.
 */
package com.selvovo.connector.ca.ppm.crud.asset;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmXogRequestExecutor;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.asset.CaPpmWriteAssetNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.asset.CaPpmWriteAssetNikuDataBusAsset;
import com.selvovo.connector.ca.ppm.model.xog.asset.CaPpmWriteAssetRequest;
import com.selvovo.connector.ca.ppm.model.xog.asset.CaPpmWriteAssetResponse;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

class CaPpmAssetWriter {

	private final SoapClient soapClient;
	private final ArtifactService service;
	private final AuthenticationStateProvider authState;
	/**
	 * Passed along to the converter together with the artifact service.
	 */
	private final ArtifactOptionsProvider optionsProvider;

	CaPpmAssetWriter(SoapClient soapClient, ArtifactService service, AuthenticationStateProvider authState,
			ArtifactOptionsProvider optionsProvider) {
		this.soapClient = soapClient;
		this.service = service;
		this.authState = authState;
		this.optionsProvider = optionsProvider;
	}

	void writeAsset(ArtifactDelta delta) {

		Artifact artifact = delta.toArtifact();

		CaPpmWriteAssetNikuDataBusAsset asset = convert(artifact);
		CaPpmWriteAssetRequest request = wrapInNikuDataBus(asset);

		// The response is parsed as CaPpmWriteAssetResponse; non-partition connector errors
		// propagate out of writeAsset.
		CaPpmXogRequestExecutor.write(soapClient, authState, request, CaPpmWriteAssetResponse.class);
	}

	private CaPpmWriteAssetNikuDataBusAsset convert(Artifact artifact) {

		// A new converter is built for every write, so none of its state is carried between
		// assets.
		CaPpmArtifactConverter converter = new CaPpmArtifactConverter(service, optionsProvider);

		// Stock fields are keyed by XML qualified name with string values; custom fields come back
		// as a separate list of column values.
		Map<QName, String> stockFields = converter.toXogStockSingleValueFields(artifact);
		List<CaPpmWriteCustomInfoColumnValue> customFields = converter.toXogCustomFields(artifact);
		return new CaPpmWriteAssetNikuDataBusAsset(stockFields, customFields);
	}

	private CaPpmWriteAssetRequest wrapInNikuDataBus(CaPpmWriteAssetNikuDataBusAsset asset) {
		// The nesting order is request, then data bus, then asset.
		return new CaPpmWriteAssetRequest(new CaPpmWriteAssetNikuDataBus(asset));
	}
}
