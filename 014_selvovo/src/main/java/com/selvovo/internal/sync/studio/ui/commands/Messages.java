/*
 * Localized strings for the command handlers, loaded by NLS from the commands messages bundle.
 * Each public static field is filled from the bundle entry whose key is the field's name, so
 * renaming a field needs the matching key renamed too.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.commands.messages"; //$NON-NLS-1$

    public static String OpenSyncElementPropertiesHandler_Invalid_repository;

    public static String OpenSyncElementPropertiesHandler_Open_repository_properties;

    public static String OpenSyncElementPropertiesHandler_Unused_Queries_dialog_message;

    public static String OpenSyncElementPropertiesHandler_Unused_Queries_dialog_title;

    public static String NewQueryHandler_Unable_to_open_query_wizard;

    public static String RefreshSchemaHandler_Tasktop_sync;

    public static String DissociateFromTemplateMappingHandler_Really;

    /**
     * DeleteMappingHandler_Really is used with NLS.bind and receives the mapping's display name as
     * its argument; DeleteMappingHandler_Delete is the confirm dialog's title.
     */
    public static String DeleteMappingHandler_Really;

    public static String DeleteMappingHandler_Delete;

    public static String Dissociate;

    public static String RenameTaskMappingHandler_MappingDialogName;

    public static String RenameTaskMappingHandler_MappingInstructions;

    public static String RenameTaskMappingHandler_TemplateDialogName;

    public static String RenameTaskMappingHandler_TemplateInstructions;

    public static String RenameTaskMappingHandler_EmptyName;

    public static String RenameTaskMappingHandler_SameName;

    public static String RenameTaskMappingHandler_ExistingName;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
