/*
 * Holds three portfolio fields built once from CaPpmPortfolio: the read-only portfolio ID, the
 * name and the revision; the private constructor keeps the class a holder of constants.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

@SuppressWarnings("javadoc")
public class CaPpmPartialArtifactPortfolioSchema {
    public static final Field<String> PORTFOLIO_ID_FIELD = CaPpmPortfolio.portfolioIdAsReadOnly().create();
    public static final Field<String> NAME_FIELD = CaPpmPortfolio.name().create();
    public static final Field<Revision> REVISION_FIELD = CaPpmPortfolio.revision().create();


    private CaPpmPartialArtifactPortfolioSchema() {
        // do not instantiate
    }

}
