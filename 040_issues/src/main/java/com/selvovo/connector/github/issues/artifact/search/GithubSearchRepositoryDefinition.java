package com.selvovo.connector.github.issues.artifact.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFields;

/**
 * Search definition for searching within a repository
 */
public class GithubSearchRepositoryDefinition extends DefineSearchDefinitionOperation {

    /**
     * A repository, local to the current instance.
     */
    public static final Field<ValueWithLabel> SCOPE_REPOSITORY = GithubFields.SCOPE_REPOSITORY;

    /**
     * The type
     */
    public static final Field<ValueWithLabel> SCOPE_TYPE = GithubFields.SCOPE_TYPE;

}
