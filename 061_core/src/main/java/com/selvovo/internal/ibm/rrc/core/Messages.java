/*
 * Exposes the connector's user-facing texts as static String fields that the Eclipse NLS class
 * fills from a properties bundle. The static initializer does this once, when the class is first
 * loaded and before any field can be read, so callers need no setup call. Each field is matched by
 * its exact name to a key in that bundle. Callers such as the repository connector and its adapter
 * either read a field directly, for example as a progress task name or connector label, or pass it
 * to NLS.bind to substitute arguments into the numbered placeholders of the text.
 */
package com.selvovo.internal.ibm.rrc.core;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS is what lets initializeMessages locate and assign the public static String fields
 * declared below by reflection. The class holds data only and has no behavior of its own beyond
 * that one-time initialization.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved relative to the class loader of Messages. If
	 * the package or the properties file moves, this string and the file location must change
	 * together, or the fields no longer receive their texts.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.ibm.rrc.core.messages"; //$NON-NLS-1$

	/**
	 * Every field must stay public, static and non-final so NLS can assign it, and its name must
	 * equal a bundle key character for character. Renaming a field without renaming its key, or
	 * adding a field without a matching key, leaves that field without its intended text.
	 */
	public static String AbstractGetOperation_FailedToRetrieveResource;
	public static String AbstractRRCOperation_auth_failed_check_creds;
	public static String AbstractRRCOperation_auth_failed_contact_tasktop;
	public static String AbstractRRCOperation_auth_failed_see_error_log;
	public static String AbstractRRCOperation_auth_failed_too_many_redirects;
	public static String AbstractRRCOperation_auth_failed_unexpected_final_response;
	public static String AbstractRRCOperation_authenticating;
	public static String AbstractRRCOperation_Ambiguous_QueryCapabilities;
	public static String AbstractRRCOperation_AuthenticationWasRequired;
	/**
	 * Texts meant to carry arguments are only filled in when a caller passes them through
	 * NLS.bind. The number and order of the arguments must match the placeholders written in the
	 * bundle.
	 */
	public static String AbstractRRCOperation_error_at_line_X_col_Y;
	public static String AbstractRRCOperation_error_msg_X;
	public static String AbstractRRCOperation_failed_parse_document;
	public static String AbstractRRCOperation_failed_parse_document_see_error_log;
	public static String AbstractRRCOperation_no_location_header_in_resp;
	public static String AbstractRRCOperation_retrieved_document_from_X;
	public static String AbstractRRCOperation_unexpected_auth_location;
	public static String CreateRequirementOperation_CannotCreateTaskWithoutKind;
	public static String CreateRequirementOperation_CannotCreateTaskWithoutProject;
	public static String CreateRequirementOperation_CoundNotFindShape;
	public static String DeleteRequirementOperation_DeletingRequirementFromServer;
	public static String GetRequirementOperation_NoReqFound;
	public static String GetRequirementOperation_NoShapeFound;
	public static String GetRequirementOperation_ProjectArea;
	public static String GetRequirementOperation_NavParentNotFound;
	public static String GetRequirementsFromCollectionOperation_ChildCollectionsAreNotSupported;
	public static String GetRequirementsFromCollectionOperation_IdentifyingReqsFromCollection;
	public static String GetRequirementsFromCollectionOperation_MissingIdentifier;
	public static String GetResourceShapeOperation_CouldNotGetShape;
	public static String GetResourceShapeOperation_CouldNotGetType;
	public static String GetResourceShapeOperation_CouldNotParseProperty;
	public static String GetResourceShapeOperation_FailedToGetShape;
	public static String GetResourceShapeOperation_FailedToGetShapeError;
	public static String GetResourceShapeOperation_RetrieveResourceShape;
	public static String GetResourceShapesOperation_CouldNotFetchResourceTypes;
	public static String GetResourceShapesOperation_CreationFactoryWithoutASingleType;
	public static String GetResourceShapesOperation_RetrievingResourceShapes;
	public static String GetFolderStructureOperation_QueryCapabilityNotFound;
	public static String GetTaskDataOperation_CouldNotParseResponse;
	public static String GetTaskDataOperation_GettingReqFromServer;
	public static String LoginOperation_AuthenticateRRC;
	public static String LoginOperation_CouldNotConnect;
	public static String LoginOperation_NoCredentialsFound;
	public static String QueryModificationEnum_Last_Hour;
	public static String QueryOperation_CouldNotQuery;
	public static String QueryOperation_FailedToExecuteQuery;
	public static String QueryOperation_FailedToParseDate;
	public static String QueryOperation_FailedToParseUriParameters;
	public static String QueryOperation_GettingRequirementsFromServer;
	public static String QueryOperation_InvalidPageNumber;
	public static String QueryOperation_NoServiceFound;
	public static String QueryOperation_queryUrlTooLong;
	public static String QueryOperation_UnknownCollection;
	public static String QueryOperation_UnknownFolder;
	public static String QueryResult_AttemptToParseMoreResultsThanExpected;
	public static String RRCClient_CouldNotFindProjectWithUuid0;
	public static String RRCClient_CouldNotValidateRepository;
	public static String RRCClient_failed_retrieve_folders_for_project_0_1;
	public static String RRCClient_URLNeedsToEndWithRM;
	public static String RRCClient_InvalidProjectName;
	public static String RRCClient_update_repo_config;
	public static String RRCCollectionQueryOperation_GettingCollections;
	public static String RRCConstants_RangeALL;
	public static String RRCConstants_RangeLastWeek;
	public static String RRCConstants_RangeThisWeek;
	public static String RRCConstants_RangeToday;
	public static String RRCFolder_IllegalChildFolder;
	/**
	 * Becomes the message of the WARNING status that checkLicense throws when the license feature
	 * is not authorized. performQuery hands that status back to its caller.
	 */
	public static String RRCLicenseUtil_ConnectorDisabled;
	public static String RRCRepositoryConfiguration_RootFolderNotFound;
	/**
	 * Returned unchanged by the connector's getLabel, so it is the name under which the connector
	 * appears to users.
	 */
	public static String RRCRepositoryConnector_ConnectorLabel;
	/**
	 * The adapter binds the requirement key as the only argument and uses the result as the task
	 * name of its lookup progress monitor.
	 */
	public static String RRCRepositoryConnector_LocatingRequirement;
	/**
	 * Used as the top-level progress task name while a query runs. The connector divides that task
	 * into two units: a license check and the query itself.
	 */
	public static String RRCRepositoryConnector_performing_query;
	/**
	 * The connector binds the task id as the only argument when the client returns no requirement
	 * for that id.
	 */
	public static String RRCRepositoryConnector_RequirementNotFound;
	public static String RRCRepositoryConnector_retrieving_requirement;
	/**
	 * The adapter binds the requirement key as the only argument when its identifier query finds
	 * zero matches or more than one.
	 */
	public static String RRCRepositoryConnector_UnableToLocateRequirement;
	public static String RRCResourceShape_AttributeNotPartOfSchema;
	public static String RRCTaskDataHandler_attribute0IsReadOnly;
	public static String RRCTaskDataHandler_cannotSubmitTask;
	public static String RRCTaskDataHandler_emptySummary;
	public static String RRCTaskDataHandler_missingRequiredAttributes;
	public static String RRCTaskDataHandler_NeedsProjectArea;
	public static String RRCTaskDataHandler_NeedsTaskKind;
	public static String RRCTaskDataHandler_submitting_requirement;
	public static String RRCTaskDataHandler_Summary;
	public static String RRCTaskDataHandler_writingReadOnly;
	public static String RRCTaskDataUtil_Could_not_parse_rich_text_node_0_value_from_document_1;
	public static String RRCTaskDataUtil_ErrorDuringSerialization;
	public static String RRCTaskDataUtil_MoreThanOneRequirementInRetrieveResult;
	public static String RRCTaskDataUtil_ParentFolderNotInCache;
	public static String RRCTaskDataUtil_Node_0_not_found_in_retrieved_document;
	public static String RRCTaskDataUtil_NoProjectForServiceProviderUrl;
	public static String RRCTaskDataUtil_unable_to_decode_resource_0;
	public static String RRCTaskDataUtil_unable_to_encode_user_id;
	public static String RRCTaskSchema_folder_attribute_label;
	public static String RRCTaskSchema_ShortDescription;
	public static String UpdateConfigurationOperation_CouldNotUpdateConfig;
	public static String UpdateConfigurationOperation_FailedToRetrieveConfig;
	public static String UpdateConfigurationOperation_RetrievingConfig;
	public static String PostRequirementOperation_FailedToCreateNewRequirement;
	public static String PutRequirementOperation_FailedToUpdateRequirement;
	public static String PutRequirementOperation_UpdatingRequirement;
	public static String PutRequirementOperation_UpdatingRequirementOnServer;
	public static String PutRequirementOperation_warning_no_primary_text;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the holder from being instantiated; all access goes through
	 * the static fields.
	 */
	private Messages() {
	}
}
