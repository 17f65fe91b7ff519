/*
 * Declares how a schema id maps to a file name and holds the suffix for schema XML files.
 */
package com.selvovo.internal.sync.core.schema;

import com.selvovo.internal.sync.core.SyncException;

interface SchemaFileNameGenerator {
    public static final String SCHEMA_XML_POSTFIX = ".schema.xml"; //$NON-NLS-1$

    String generateSchemaFileName(RepositorySchemaId schemaId) throws SyncException;
}
