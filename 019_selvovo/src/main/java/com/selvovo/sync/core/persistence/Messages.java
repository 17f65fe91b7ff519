/*
 * Holds the localized message strings for this package as public static String fields that Eclipse
 * NLS fills from a properties bundle when the class is first loaded. The static initializer passes
 * the bundle base name and this class to NLS.initializeMessages, which gives each field the text
 * of the key spelled exactly like the field name. Other classes in the package read the fields
 * directly, so the class is never instantiated.
 */
package com.selvovo.sync.core.persistence;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings
 */
class Messages extends NLS {
    /**
     * Base name of the resource bundle, which NLS resolves to a messages.properties file in this
     * package, with locale variants looked up beside it. Changing this string without moving the
     * file breaks the link between the fields and their texts.
     */
    private static final String BUNDLE_NAME = "com.selvovo.sync.core.persistence.messages"; //$NON-NLS-1$

    /**
     * Private so the class is used only through its static fields.
     */
    private Messages() {
        // Do not instantiate
    }

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Each field name is a key in the bundle and is matched by reflection, so renaming a field
     * requires renaming its key in the properties file as well. The fields are assigned once, when
     * the class initializes.
     */
    public static String RepositoryUrl_previousUrlEqualToTheCurrentUrl;
    /**
     * The fields are public static and not final because NLS writes them through reflection after
     * the class loads. A final field would be skipped and never receive its text.
     */
    public static String TaskSyncModelGenerator_WritePolicyError;
    public static String TaskSyncModelGenerator_MustUseSameScope;
    public static String TaskSyncModelGenerator_TaskMapping2Repositories;
    public static String TaskSyncModelGenerator_NonExistentPersonMapping;
    public static String TaskSyncModelGenerator_UnknownContentType;
    public static String TaskSyncModelGenerator_ErrorReadingSchema;
    public static String TaskSyncModelGenerator_TimeMustHave2Repositories;
    public static String TaskSyncModelGenerator_DoesNotSupportWritingTime;
    public static String TaskSyncModelGenerator_DoesNotSupportReadingTime;
    public static String TaskSyncModelGenerator_AlwaysCopyOneWayWarning;
    public static String TaskSyncModelGenerator_AttributeCannotBeWithIdOrKey;
    public static String TaskSyncModelGenerator_AttributeMustHave2ElementsOrAttributes;
    public static String TaskSyncModelGenerator_AttributeIgnoreSyncWarning;
    public static String TaskSyncModelGenerator_AttributeIgnorePopulateWarning;
    public static String TaskSyncModelGenerator_AttributeIgnoreWarning;
    public static String TaskSyncModelGenerator;
    public static String TaskSyncModelGenerator_UnrecognizedCaster;
    public static String TaskSyncModelGenerator_CannotSpecifyBothConditionAndNary;
    public static String TaskSyncModelGenerator_NaryMustHaveOperator;
    public static String TaskSyncModelGenerator_UnrecognizedExpressionType;
    public static String TaskSyncModelGenerator_InvalidOperator;
    public static String TaskSyncModelGenerator_ConditionMustHaveOperator;
    public static String TaskSyncModelGenerator_CurrentRepositoryUrlMustBeProvided;
    public static String TaskSyncModelGenerator_PersonMustHaveMappingPath;
    public static String TaskSyncModelGenerator_CurrentRepositoryNoUsedInTaskMapping;
    public static String TaskSyncModelGenerator_PreviousRepositoryEqualToCurrent;
    public static String TaskSyncModelGenerator_DuplicatePreviousRepository;
    public static String TaskSyncModelGenerator_NoPreviousRepository;
    public static String TaskSyncModelGenerator_DuplicateRepository;
    public static String TaskSyncModelGenerator_CasterNoBiDirection;
    public static String TaskSyncModelGenerator_PersonMappingHasErrors;
    public static String TaskSyncModelGenerator_PersonMappingHasWarnings;
    public static String TaskSyncModelGenerator_MissingScope;
    public static String TaskSyncModelGenerator_ExtraScope;
    public static String TaskSyncModelGenerator_InvalidProperty;
    public static String TaskSyncModelGenerator_InvalidEmailAddress;
    public static String TaskSyncModelGenerator_SyncingIncomingAttachmentsNotSupported;
    public static String TaskSyncModelGenerator_SyncingOutgoingAttachmentsNotSupported;
    public static String TaskSyncModelGenerator_AttachmentSynchronizingIncompatible;
    public static String TaskSyncModelGenerator_CommentSynchronizingNotPossible;
    public static String TaskSyncModelGenerator_no_attachment_support_with_attachment_filters;
    public static String TaskSyncModelGenerator_no_filesize_support_with_filesize_filter;
    public static String TaskSyncModelGenerator_NoCorrespondingRepository;
    public static String TaskSyncModelGenerator_ModelHasBothIntervalAndSchedule;
    public static String TaskSyncModelGenerator_RepositoryHasBothIntervalAndSchedule;
    public static String TaskSyncModelGenerator_NeitherIntervalNorSchedule;
    public static String TaskSyncModelGenerator_NoSource;
    public static String TaskSyncModelGenerator_QueriesModeNoQueries;
    public static String TaskSyncModelGenerator_TaskModeNoSourceTask;
    public static String TaskSyncModelGenerator_JobDuplicateName;
    public static String TaskSyncModelGenerator_MissingRequiredJob;
    public static String TaskSyncModelGenerator_templateMayNotHaveScope;
    public static String TaskSyncModelGenerator_CannotCalculateChangeDetectionWithoutRepository;
    public static String TaskSyncModelGenerator_CannotCalculateQueryChangeDetectionWithoutName;
    public static String TaskSyncModelGenerator_ChangeDetectorQueryNotFound;
    public static String TaskSyncModelGenerator_ChangeDetectorTaskNotFound;
    /**
     * Field order has no effect on loading, since NLS matches by name. A new key can be added
     * anywhere in this list as long as the properties file gains the same key.
     */
    public static String SyncModelCache_ErrorReadingConfig;
    public static String SyncModelCache_SyncXmlNotFound;
}
