/*
 * Holds only when an entity's type attribute equals the portfolio type, and so gates portfolio
 * operations such as the create operation annotated with it.
 */
package com.selvovo.connector.ca.ppm.crud.portfolio;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;

public class CaPpmIsPortfolio implements OperationCondition {

    @Override
    public boolean isSatisfied(Entity entity) {

        return CaPpmPortfolio.PORTFOLIO_TYPE.equals(entity.getAttributeChecked(ArtifactFields.TYPE));
    }

}
