/*
 * Holds the translatable message strings for the schema package. When the class loads, the static
 * block has NLS fill each public static String field with the text stored under the key of the
 * same name in the message bundle given by BUNDLE_NAME. A field and its key must therefore be
 * renamed together. The class only carries these constants and is never instantiated.
 */
package com.selvovo.internal.sync.core.schema;

import org.eclipse.osgi.util.NLS;

/**
 * Translated messages for this bundle
 */
public class Messages extends NLS {

    /**
     * Base name of the properties bundle; NLS resolves it relative to the classpath.
     */
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.schema.messages"; //$NON-NLS-1$

    /**
     * Assigned by NLS.initializeMessages at class load, not by this code.
     */
    public static String AttributeMetaData_Attribute_X_references_unknown_enumeration_Y;
    public static String RefreshSchemaJob_errored_task;
    public static String RefreshSchemaJob_Failed_To_Generate_Schema;
    public static String RefreshSchemaJob_generating_schemas;
    public static String RefreshSchemaJob_Need_At_Least_One_Task;
    public static String RefreshSchemaJob_Need_At_Least_One_Mapping;
    public static String RefreshSchemaJob_query_synchronization_failed;
    public static String RefreshSchemaJob_Query_Synchronization_Was_Interrupted;
    public static String RefreshSchemaJob_refreshing_schema;
    public static String RefreshSchemaJob_Repository_Configuration_Update_Was_Interrupted;
    public static String RefreshSchemaJob_Task_Synchronization_Was_Interrupted;
    public static String RefreshSchemaJob_updating_repository_configuration;
    public static String RepositorySchema_Could_not_create_document_from_schema_XML;
    public static String RepositorySchema_error_reading_schema_file;
    public static String RepositorySchema_error_writing_schema_file;
    public static String RepositorySchema_error_writing_schema;
    public static String SchemaJobManager_Could_Not_Find_Task_Repository_For_X;
    public static String SchemaJobManager_failed_with_x_errors;
    public static String SchemaJobManager_finished_with_x_errors;
    public static String SchemaJobManager_first_x_errors_shown;
    public static String SchemaJobManager_Refreshing_schema_aborted;
    public static String GenerateSchemaJob_Generating_schema;
    public static String GenerateSchemaJob_Warnings_During_Schema_Generation;

	public static String RepositorySchemaMarshaller_InvalidScope;
	public static String RepositorySchemaMarshaller_MissingScope;
	public static String RepositorySchemaMarshaller_RepositoryUrl;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages() {
    }
}
