/*
 * Writes a portfolio by turning an artifact delta into a XOG write request and sending it through
 * the shared XOG executor. The delta is first turned into an artifact. The bus builder then maps
 * that artifact's fields using an artifact converter built from the service and options provider,
 * and the resulting data bus is wrapped in the request.
 */
package com.selvovo.connector.ca.ppm.crud.portfolio;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmXogRequestExecutor;
import com.selvovo.connector.ca.ppm.model.xog.portfolio.CaPpmWritePortfolioNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.portfolio.CaPpmWritePortfolioNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.portfolio.CaPpmWritePortfolioRequest;
import com.selvovo.connector.ca.ppm.model.xog.portfolio.CaPpmWritePortfolioResponse;

class CaPpmPortfolioWriter {

    private final SoapClient soapClient;

    private final ArtifactService service;

    private final AuthenticationStateProvider authState;

    private final ArtifactOptionsProvider optionsProvider;

    CaPpmPortfolioWriter(SoapClient soapClient, ArtifactService service, AuthenticationStateProvider authState,
            ArtifactOptionsProvider optionsProvider) {
        this.soapClient = soapClient;
        this.service = service;
        this.authState = authState;
        this.optionsProvider = optionsProvider;
    }

    /**
     * Conversion finishes before any SOAP call, so a failure while converting sends nothing.
     */
    void writePortfolio(ArtifactDelta delta) {
        CaPpmWritePortfolioRequest request = convert(delta.toArtifact());

        CaPpmXogRequestExecutor.write(soapClient, authState, request, CaPpmWritePortfolioResponse.class);
    }

    private CaPpmWritePortfolioRequest convert(Artifact artifact) {
        CaPpmWritePortfolioNikuDataBusBuilder busBuilder = new CaPpmWritePortfolioNikuDataBusBuilder();
        // A converter is created for each write and passed to the builder together with the
        // artifact.
        busBuilder.fields(artifact, new CaPpmArtifactConverter(service, optionsProvider));

        CaPpmWritePortfolioNikuDataBus portfolio = busBuilder.forWritePortfolio();
        return new CaPpmWritePortfolioRequest(portfolio);
    }

}
