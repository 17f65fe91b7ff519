/*
 * Creates portfolio artifacts. The lookup by formatted ID runs CaPpmPortfolioFetcher's partial
 * query, and the write goes through CaPpmPortfolioWriter. The annotation ties this operation to
 * CaPpmIsPortfolio, which holds only for entities of the portfolio type.
 */
package com.selvovo.connector.ca.ppm.crud.portfolio;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(CaPpmIsPortfolio.class)
public class CaPpmCreatePortfolioArtifactOperation extends CaPpmAbstractCreateArtifactOperation {

    @Override
    protected @Nullable CaPpmGenericObjectRecord fetchObject(Artifact artifact) {
        // Returns null when no portfolio has this ID, because the collector keeps null for an
        // empty result.
        return new CaPpmPortfolioFetcher(soapClient, authState).fetchPartialPortfolio(getFormattedId(artifact));
    }

    @Override
    protected void createObject(ArtifactDelta delta) {
        new CaPpmPortfolioWriter(soapClient, service, authState, optionsProvider).writePortfolio(delta);
    }

}
