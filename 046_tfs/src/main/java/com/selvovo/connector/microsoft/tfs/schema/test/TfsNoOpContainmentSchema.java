package com.selvovo.connector.microsoft.tfs.schema.test;

import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.containment.DefineContainmentSchemaOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsNoContainmentPredicate;

/**
 * Containment schema used where containment is not supported
 */
@ConditionalOperation(TfsNoContainmentPredicate.class)
public class TfsNoOpContainmentSchema extends DefineContainmentSchemaOperation {
}
