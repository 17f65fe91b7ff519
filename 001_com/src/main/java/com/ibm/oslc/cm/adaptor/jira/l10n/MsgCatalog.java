/*
 * Supplies the default-locale text for the adapter's messages as a java.util.ListResourceBundle.
 * Every message key is a public String constant whose value is its own field name, and the private
 * CONTENTS table pairs those constants with their text. Keys come in triples: a message, then a
 * cause entry, then a response entry. ResourceBundle.getString and getObject reach the table
 * through getContents, which ListResourceBundle calls on the first lookup to fill its internal key
 * map, so the order of rows does not affect lookups. Message texts carry MessageFormat-style
 * placeholders such as {0} and {1}, which the code that looks them up must fill in.
 */
package com.ibm.oslc.cm.adaptor.jira.l10n;

import java.util.ListResourceBundle;

/**
 * Message catalog for the default locale, keyed by the constants published here.
 * <p>
 * Each message key has companion entries with the <code>__EXPLANATION</code> and <code>__PROGRESP</code>
 * suffixes, describing the cause of the message and the action to take after seeing it.
 */
public class MsgCatalog extends ListResourceBundle {

    /**
     * Holds the notice as one long line: the concatenated literals contain no line breaks, so the
     * pieces run together wherever the value is printed. The trailing //$NON-NLS-1$ markers tell
     * Eclipse's string-externalization checks that these literals are not meant for translation.
     * As a compile-time constant, the value is inlined into any class that reads it, so a change
     * here means recompiling those classes.
     */
    public static final String COPYRIGHT = "/*******************************************************************************" //$NON-NLS-1$
            + " * Licensed Materials - Property of IBM" //$NON-NLS-1$
            + " * (c) Copyright IBM Corporation 2010, 2013. All Rights Reserved." //$NON-NLS-1$
            + " *" //$NON-NLS-1$
            + " * U.S. Government Users Restricted Rights:" //$NON-NLS-1$
            + " * Use, duplication or disclosure restricted by GSA ADP Schedule" //$NON-NLS-1$
            + " * Contract with IBM Corp." //$NON-NLS-1$
            + " ******************************************************************************/"; //$NON-NLS-1$

    /**
     * Fully qualified name of this class, written out as a literal so it can be passed to
     * ResourceBundle.getBundle as the base name. Moving or renaming the class leaves this string
     * stale until it is edited by hand. getBundle would then throw MissingResourceException for
     * the old name.
     */
    public static final String CLASS_NAME = "com.ibm.oslc.cm.adaptor.jira.l10n.MsgCatalog";

    /**
     * Base key for the message used when a POST body holds more than one change request; its text
     * has no placeholders. The value equals the field name, so a lookup by the constant and a
     * lookup by the literal string reach the same entry. Renaming the field is harmless to
     * lookups, but changing the value alone would break any caller that passes the literal.
     */
    public static final String ModelToIssue_MoreThanOneChangeRequestFound = "ModelToIssue_MoreThanOneChangeRequestFound";
    /**
     * The suffix rule as a worked example: ModelToIssue_MoreThanOneChangeRequestFound +
     * "__EXPLANATION" yields exactly this value. A base key plus a suffix string therefore reaches
     * the companion entry without naming this constant.
     */
    public static final String ModelToIssue_MoreThanOneChangeRequestFound__EXPLANATION = "ModelToIssue_MoreThanOneChangeRequestFound__EXPLANATION";
    /**
     * Response entry for the same message. Like every __PROGRESP key here, it is looked up
     * separately from the message itself, so showing it is up to the caller.
     */
    public static final String ModelToIssue_MoreThanOneChangeRequestFound__PROGRESP = "ModelToIssue_MoreThanOneChangeRequestFound__PROGRESP";
    /**
     * Counterpart of the previous key for the opposite case: no change request at all in the POST
     * body. The explanation attributes it to an empty XML body. The message takes no arguments, so
     * getString output can be shown without formatting.
     */
    public static final String ModelToIssue_NoChangeRequestFound = "ModelToIssue_NoChangeRequestFound";
    public static final String ModelToIssue_NoChangeRequestFound__EXPLANATION = "ModelToIssue_NoChangeRequestFound__EXPLANATION";
    public static final String ModelToIssue_NoChangeRequestFound__PROGRESP = "ModelToIssue_NoChangeRequestFound__PROGRESP";
    /**
     * Message for an OAuth configuration whose stored state is not recognised during loading; {0}
     * receives the offending state. For example, passing "DISABLED" renders "... The DISABLED
     * state is not a valid parameter ...".
     */
    public static final String Datastore_InvalidState = "Datastore_InvalidState";
    public static final String Datastore_InvalidState__EXPLANATION = "Datastore_InvalidState__EXPLANATION";
    public static final String Datastore_InvalidState__PROGRESP = "Datastore_InvalidState__PROGRESP";
    /**
     * Anonymous-user refusal whose text asks the user to log in. It differs from the ...1 variant
     * below mainly in that the variant demands an administrator login. Neither text takes an
     * argument.
     */
    public static final String JIRAManager_AnonymousUsersInsufficientPermission0 = "JIRAManager_AnonymousUsersInsufficientPermission0";
    public static final String JIRAManager_AnonymousUsersInsufficientPermission0__EXPLANATION = "JIRAManager_AnonymousUsersInsufficientPermission0__EXPLANATION";
    public static final String JIRAManager_AnonymousUsersInsufficientPermission0__PROGRESP = "JIRAManager_AnonymousUsersInsufficientPermission0__PROGRESP";
    /**
     * Administrator-login variant of the anonymous refusal. Its explanation matches the ...0
     * variant except that it names an OSLC REST resource rather than a catalog resource. Choose
     * between the two keys by which kind of login the caller must demand.
     */
    public static final String JIRAManager_AnonymousUsersInsufficientPermission1 = "JIRAManager_AnonymousUsersInsufficientPermission1";
    public static final String JIRAManager_AnonymousUsersInsufficientPermission1__EXPLANATION = "JIRAManager_AnonymousUsersInsufficientPermission1__EXPLANATION";
    public static final String JIRAManager_AnonymousUsersInsufficientPermission1__PROGRESP = "JIRAManager_AnonymousUsersInsufficientPermission1__PROGRESP";
    /**
     * Authorization failure with no arguments. Its explanation attributes the failure to a wrong
     * user name or password, and the response entry refers to the tracker's own documentation
     * instead of giving steps.
     */
    public static final String JIRAManager_AuthorizationFailed = "JIRAManager_AuthorizationFailed";
    public static final String JIRAManager_AuthorizationFailed__EXPLANATION = "JIRAManager_AuthorizationFailed__EXPLANATION";
    public static final String JIRAManager_AuthorizationFailed__PROGRESP = "JIRAManager_AuthorizationFailed__PROGRESP";
    /**
     * Used for compound terms in an OSLC query, which the adapter does not handle. The text has no
     * placeholders, so the offending clause is not echoed back to the client.
     */
    public static final String JIRAManager_CompoundTermsNotImplemented = "JIRAManager_CompoundTermsNotImplemented";
    public static final String JIRAManager_CompoundTermsNotImplemented__EXPLANATION = "JIRAManager_CompoundTermsNotImplemented__EXPLANATION";
    public static final String JIRAManager_CompoundTermsNotImplemented__PROGRESP = "JIRAManager_CompoundTermsNotImplemented__PROGRESP";
    /**
     * Login refusal described as happening before any login attempt. Compare
     * JIRAManager_AuthorizationFailed, which covers credentials that were tried and found wrong.
     */
    public static final String JIRAManager_DeniedCredentials = "JIRAManager_DeniedCredentials";
    public static final String JIRAManager_DeniedCredentials__EXPLANATION = "JIRAManager_DeniedCredentials__EXPLANATION";
    public static final String JIRAManager_DeniedCredentials__PROGRESP = "JIRAManager_DeniedCredentials__PROGRESP";
    /**
     * Rejection of an invalid component value in a PUT update; the message does not name the
     * rejected value. JIRAManager_InvalidStatusValue further down is the variant that echoes its
     * value through {0}.
     */
    public static final String JIRAManager_InvalidComponentValue = "JIRAManager_InvalidComponentValue";
    public static final String JIRAManager_InvalidComponentValue__EXPLANATION = "JIRAManager_InvalidComponentValue__EXPLANATION";
    public static final String JIRAManager_InvalidComponentValue__PROGRESP = "JIRAManager_InvalidComponentValue__PROGRESP";
    /**
     * Same pattern for the resolution attribute of a PUT: no placeholder, so callers pass no
     * arguments.
     */
    public static final String JIRAManager_InvalidResolution = "JIRAManager_InvalidResolution";
    public static final String JIRAManager_InvalidResolution__EXPLANATION = "JIRAManager_InvalidResolution__EXPLANATION";
    public static final String JIRAManager_InvalidResolution__PROGRESP = "JIRAManager_InvalidResolution__PROGRESP";
    /**
     * Issue-type message whose explanation ties it to PUT updates. The POST-creation case has its
     * own key, JIRAManager_NoIssueTypeSpecified, six lines down.
     */
    public static final String JIRAManager_IssueTypeMissing = "JIRAManager_IssueTypeMissing";
    public static final String JIRAManager_IssueTypeMissing__EXPLANATION = "JIRAManager_IssueTypeMissing__EXPLANATION";
    public static final String JIRAManager_IssueTypeMissing__PROGRESP = "JIRAManager_IssueTypeMissing__PROGRESP";
    /**
     * Lang tag in oslc.where: the text reports the tag as ignored rather than failing the query.
     * The explanation shows the syntax, a quoted string followed by @ and a tag, with the quotes
     * escaped by backslashes in the Java literal.
     */
    public static final String JIRAManager_LangtagInOSLCWhereIgnored = "JIRAManager_LangtagInOSLCWhereIgnored";
    public static final String JIRAManager_LangtagInOSLCWhereIgnored__EXPLANATION = "JIRAManager_LangtagInOSLCWhereIgnored__EXPLANATION";
    public static final String JIRAManager_LangtagInOSLCWhereIgnored__PROGRESP = "JIRAManager_LangtagInOSLCWhereIgnored__PROGRESP";
    /**
     * Creation-time counterpart of JIRAManager_IssueTypeMissing: a POST that left out the required
     * issue type field. No argument is taken.
     */
    public static final String JIRAManager_NoIssueTypeSpecified = "JIRAManager_NoIssueTypeSpecified";
    public static final String JIRAManager_NoIssueTypeSpecified__EXPLANATION = "JIRAManager_NoIssueTypeSpecified__EXPLANATION";
    public static final String JIRAManager_NoIssueTypeSpecified__PROGRESP = "JIRAManager_NoIssueTypeSpecified__PROGRESP";
    /**
     * Link-field operator message. Its explanation allows only = and != on OSLC link fields, while
     * JIRAManager_UnrecognizedOperator lists the six operators accepted elsewhere. Keep this
     * explanation in step with the link operators the query code accepts.
     */
    public static final String JIRAManager_OperatorNotSupportedForLinks = "JIRAManager_OperatorNotSupportedForLinks";
    public static final String JIRAManager_OperatorNotSupportedForLinks__EXPLANATION = "JIRAManager_OperatorNotSupportedForLinks__EXPLANATION";
    public static final String JIRAManager_OperatorNotSupportedForLinks__PROGRESP = "JIRAManager_OperatorNotSupportedForLinks__PROGRESP";
    /**
     * Used when the issue's project lacks the OSLC links custom field. Compare
     * JIRAManager_NoOSLCLinksFieldToQuery, which covers the same missing field during a query and
     * names the property that was skipped.
     */
    public static final String JIRAManager_OSLCLinksCustomFieldNotFound = "JIRAManager_OSLCLinksCustomFieldNotFound";
    public static final String JIRAManager_OSLCLinksCustomFieldNotFound__EXPLANATION = "JIRAManager_OSLCLinksCustomFieldNotFound__EXPLANATION";
    public static final String JIRAManager_OSLCLinksCustomFieldNotFound__PROGRESP = "JIRAManager_OSLCLinksCustomFieldNotFound__PROGRESP";
    /**
     * Paging check for oslc.pageSize: the text requires a positive integer, so 0 falls outside the
     * range it describes. The start index key that follows does allow 0.
     */
    public static final String JIRAManager_PageSizeMustBePosInt = "JIRAManager_PageSizeMustBePosInt";
    public static final String JIRAManager_PageSizeMustBePosInt__EXPLANATION = "JIRAManager_PageSizeMustBePosInt__EXPLANATION";
    public static final String JIRAManager_PageSizeMustBePosInt__PROGRESP = "JIRAManager_PageSizeMustBePosInt__PROGRESP";
    /**
     * Start-index check for the _startIndex query parameter. Unlike page size, the text's range
     * includes 0, so a value such as -1 is the kind this message describes.
     */
    public static final String JIRAManager_StartIndexMustBeNonNegInt = "JIRAManager_StartIndexMustBeNonNegInt";
    public static final String JIRAManager_StartIndexMustBeNonNegInt__EXPLANATION = "JIRAManager_StartIndexMustBeNonNegInt__EXPLANATION";
    public static final String JIRAManager_StartIndexMustBeNonNegInt__PROGRESP = "JIRAManager_StartIndexMustBeNonNegInt__PROGRESP";
    /**
     * Typed value in oslc.where. The explanation's example, a quoted number followed by ^^ and a
     * datatype, shows the syntax, with escaped quotes in the literal.
     */
    public static final String JIRAManager_TypedValueInOSLCWhereIgnored = "JIRAManager_TypedValueInOSLCWhereIgnored";
    public static final String JIRAManager_TypedValueInOSLCWhereIgnored__EXPLANATION = "JIRAManager_TypedValueInOSLCWhereIgnored__EXPLANATION";
    public static final String JIRAManager_TypedValueInOSLCWhereIgnored__PROGRESP = "JIRAManager_TypedValueInOSLCWhereIgnored__PROGRESP";
    /**
     * Login precondition for a missing user: the message speaks of a null user while the
     * explanation speaks of an empty user ID, so this one key covers both cases.
     */
    public static final String JIRAManager_UserCannotBeNull = "JIRAManager_UserCannotBeNull";
    public static final String JIRAManager_UserCannotBeNull__EXPLANATION = "JIRAManager_UserCannotBeNull__EXPLANATION";
    public static final String JIRAManager_UserCannotBeNull__PROGRESP = "JIRAManager_UserCannotBeNull__PROGRESP";
    /**
     * Wildcard terms in oslc.where, shown in the explanation as * followed by = and a quoted
     * string. No argument is taken, so the term itself is not reported.
     */
    public static final String JIRAManager_WildcardsNotImplemented = "JIRAManager_WildcardsNotImplemented";
    public static final String JIRAManager_WildcardsNotImplemented__EXPLANATION = "JIRAManager_WildcardsNotImplemented__EXPLANATION";
    public static final String JIRAManager_WildcardsNotImplemented__PROGRESP = "JIRAManager_WildcardsNotImplemented__PROGRESP";
    /**
     * Project-key lookup failure with no arguments. The explanation covers both a key that does
     * not exist and one the user may not access, so the message reads the same in either case.
     */
    public static final String JIRAManager_NoSuchProjectKey = "JIRAManager_NoSuchProjectKey";
    public static final String JIRAManager_NoSuchProjectKey__EXPLANATION = "JIRAManager_NoSuchProjectKey__EXPLANATION";
    public static final String JIRAManager_NoSuchProjectKey__PROGRESP = "JIRAManager_NoSuchProjectKey__PROGRESP";
    /**
     * Unauthenticated-user message with no arguments. Its explanation refers to the tracker's
     * documentation, and the response entry says to add the user to the project being accessed.
     */
    public static final String JIRAManager_InvalidCredentials = "JIRAManager_InvalidCredentials";
    public static final String JIRAManager_InvalidCredentials__EXPLANATION = "JIRAManager_InvalidCredentials__EXPLANATION";
    public static final String JIRAManager_InvalidCredentials__PROGRESP = "JIRAManager_InvalidCredentials__PROGRESP";
    /**
     * Field that could not be added to a creation form; {0} takes the field. A call with
     * "priority" renders "... The following field was not added: priority.".
     */
    public static final String JIRAManager_CouldNotAddField = "JIRAManager_CouldNotAddField";
    public static final String JIRAManager_CouldNotAddField__EXPLANATION = "JIRAManager_CouldNotAddField__EXPLANATION";
    public static final String JIRAManager_CouldNotAddField__PROGRESP = "JIRAManager_CouldNotAddField__PROGRESP";
    /**
     * No issue for an internal ID; {0} is the ID. The explanation ties it to an issue vanishing
     * between listing a project's IDs and loading one, the same scenario given for
     * JIRAManager_FailedToLoadIssue.
     */
    public static final String JIRAManager_CouldNotFindDefectInternalId = "JIRAManager_CouldNotFindDefectInternalId";
    public static final String JIRAManager_CouldNotFindDefectInternalId__EXPLANATION = "JIRAManager_CouldNotFindDefectInternalId__EXPLANATION";
    public static final String JIRAManager_CouldNotFindDefectInternalId__PROGRESP = "JIRAManager_CouldNotFindDefectInternalId__PROGRESP";
    /**
     * Validation failure on creation with no arguments. Unlike most entries, its text has no
     * message identifier prefix. The ...1 variant below adds {0} for the validation detail.
     */
    public static final String JIRAManager_CreateIssueValidationFailed0 = "JIRAManager_CreateIssueValidationFailed0";
    public static final String JIRAManager_CreateIssueValidationFailed0__EXPLANATION = "JIRAManager_CreateIssueValidationFailed0__EXPLANATION";
    public static final String JIRAManager_CreateIssueValidationFailed0__PROGRESP = "JIRAManager_CreateIssueValidationFailed0__PROGRESP";
    /**
     * Detailed validation failure: {0} takes the validation detail. The explanation and response
     * entries are word for word those of the ...0 variant.
     */
    public static final String JIRAManager_CreateIssueValidationFailed1 = "JIRAManager_CreateIssueValidationFailed1";
    public static final String JIRAManager_CreateIssueValidationFailed1__EXPLANATION = "JIRAManager_CreateIssueValidationFailed1__EXPLANATION";
    public static final String JIRAManager_CreateIssueValidationFailed1__PROGRESP = "JIRAManager_CreateIssueValidationFailed1__PROGRESP";
    /**
     * Holds only the header word "Errors:" and has blank companion entries. The companion keys are
     * still present in CONTENTS, so getString on them does not throw MissingResourceException.
     */
    public static final String JIRAManager_ErrorCreatingIssueInJIRA0 = "JIRAManager_ErrorCreatingIssueInJIRA0";
    public static final String JIRAManager_ErrorCreatingIssueInJIRA0__EXPLANATION = "JIRAManager_ErrorCreatingIssueInJIRA0__EXPLANATION";
    public static final String JIRAManager_ErrorCreatingIssueInJIRA0__PROGRESP = "JIRAManager_ErrorCreatingIssueInJIRA0__PROGRESP";
    /**
     * Creation failure after validation; {0} takes the underlying error text. The message literal
     * ends with a space after the placeholder.
     */
    public static final String JIRAManager_ErrorCreatingIssueInJIRA1 = "JIRAManager_ErrorCreatingIssueInJIRA1";
    public static final String JIRAManager_ErrorCreatingIssueInJIRA1__EXPLANATION = "JIRAManager_ErrorCreatingIssueInJIRA1__EXPLANATION";
    public static final String JIRAManager_ErrorCreatingIssueInJIRA1__PROGRESP = "JIRAManager_ErrorCreatingIssueInJIRA1__PROGRESP";
    /**
     * Parse failure for oslc.where with two arguments: {0} follows the word parameter and {1}
     * follows two line breaks. For example, arguments "a=" and "unexpected end" render
     * "...parameter a= ", then a blank line, then "unexpected end in the previous query.".
     */
    public static final String JIRAManager_ErrorParsingWhereParam = "JIRAManager_ErrorParsingWhereParam";
    public static final String JIRAManager_ErrorParsingWhereParam__EXPLANATION = "JIRAManager_ErrorParsingWhereParam__EXPLANATION";
    public static final String JIRAManager_ErrorParsingWhereParam__PROGRESP = "JIRAManager_ErrorParsingWhereParam__PROGRESP";
    /**
     * Update failure for a PUT; {0} names the issue and sits between "the" and "issue". The
     * response entry points to embedded system messages first, like several keys below.
     */
    public static final String JIRAManager_ErrorUpdatingIssue = "JIRAManager_ErrorUpdatingIssue";
    public static final String JIRAManager_ErrorUpdatingIssue__EXPLANATION = "JIRAManager_ErrorUpdatingIssue__EXPLANATION";
    public static final String JIRAManager_ErrorUpdatingIssue__PROGRESP = "JIRAManager_ErrorUpdatingIssue__PROGRESP";
    /**
     * Fetch-by-ID failure; {0} is the ID. The explanation says the issue exists, which separates
     * this key from IssueService_ChangeRequestNotFound, where the ID itself is unknown.
     */
    public static final String JIRAManager_FailedToGetIssueId = "JIRAManager_FailedToGetIssueId";
    public static final String JIRAManager_FailedToGetIssueId__EXPLANATION = "JIRAManager_FailedToGetIssueId__EXPLANATION";
    public static final String JIRAManager_FailedToGetIssueId__PROGRESP = "JIRAManager_FailedToGetIssueId__PROGRESP";
    /**
     * Load failure with two arguments: {0} names the issue, and {1}, after a blank line, carries
     * the detail. The text ends with a space.
     */
    public static final String JIRAManager_FailedToLoadIssue = "JIRAManager_FailedToLoadIssue";
    public static final String JIRAManager_FailedToLoadIssue__EXPLANATION = "JIRAManager_FailedToLoadIssue__EXPLANATION";
    public static final String JIRAManager_FailedToLoadIssue__PROGRESP = "JIRAManager_FailedToLoadIssue__PROGRESP";
    /**
     * Preview rendering failure for one field: {0} is the field and {1}, after a blank line, the
     * detail. The layout matches JIRAManager_FailedToLoadIssue.
     */
    public static final String JIRAManager_FailedToLoadViewRenderingForField = "JIRAManager_FailedToLoadViewRenderingForField";
    public static final String JIRAManager_FailedToLoadViewRenderingForField__EXPLANATION = "JIRAManager_FailedToLoadViewRenderingForField__EXPLANATION";
    public static final String JIRAManager_FailedToLoadViewRenderingForField__PROGRESP = "JIRAManager_FailedToLoadViewRenderingForField__PROGRESP";
    /**
     * Query run failure. {0} is wrapped in escaped double quotes and, per the explanation, holds
     * the query's internal form rather than the client's text.
     */
    public static final String JIRAManager_FailedToPerformQuery = "JIRAManager_FailedToPerformQuery";
    public static final String JIRAManager_FailedToPerformQuery__EXPLANATION = "JIRAManager_FailedToPerformQuery__EXPLANATION";
    public static final String JIRAManager_FailedToPerformQuery__PROGRESP = "JIRAManager_FailedToPerformQuery__PROGRESP";
    /**
     * OAuth key administration refused for a named user; {0} opens the sentence. A call with
     * "guest" renders "CRIJI0040E guest is not authorized to perform this OAuth key action. ...".
     */
    public static final String JIRAManager_ForbiddenToPerform1 = "JIRAManager_ForbiddenToPerform1";
    public static final String JIRAManager_ForbiddenToPerform1__EXPLANATION = "JIRAManager_ForbiddenToPerform1__EXPLANATION";
    public static final String JIRAManager_ForbiddenToPerform1__PROGRESP = "JIRAManager_ForbiddenToPerform1__PROGRESP";
    /**
     * Malformed oslc.searchTerms value; {0} echoes the string back, followed by a period in the
     * text.
     */
    public static final String JIRAManager_IncorrectlyFormattedSearchTermsString = "JIRAManager_IncorrectlyFormattedSearchTermsString";
    public static final String JIRAManager_IncorrectlyFormattedSearchTermsString__EXPLANATION = "JIRAManager_IncorrectlyFormattedSearchTermsString__EXPLANATION";
    public static final String JIRAManager_IncorrectlyFormattedSearchTermsString__PROGRESP = "JIRAManager_IncorrectlyFormattedSearchTermsString__PROGRESP";
    /**
     * Invalid status in a PUT update. Unlike the component and resolution keys above, this one
     * echoes the rejected value through {0}.
     */
    public static final String JIRAManager_InvalidStatusValue = "JIRAManager_InvalidStatusValue";
    public static final String JIRAManager_InvalidStatusValue__EXPLANATION = "JIRAManager_InvalidStatusValue__EXPLANATION";
    public static final String JIRAManager_InvalidStatusValue__PROGRESP = "JIRAManager_InvalidStatusValue__PROGRESP";
    /**
     * Login failure with {0} for the detail. The related keys JIRAManager_AuthorizationFailed and
     * JIRAManager_DeniedCredentials take no argument.
     */
    public static final String JIRAManager_LoginFailed = "JIRAManager_LoginFailed";
    public static final String JIRAManager_LoginFailed__EXPLANATION = "JIRAManager_LoginFailed__EXPLANATION";
    public static final String JIRAManager_LoginFailed__PROGRESP = "JIRAManager_LoginFailed__PROGRESP";
    /**
     * Access refusal with two arguments in a fixed order: {0} is the user and {1} the issue. For
     * example, "guest" and "ABC-1" render "... guest does not have access to retrieve this issue:
     * ABC-1.".
     */
    public static final String JIRAManager_NoAccessToRetrieveIssue = "JIRAManager_NoAccessToRetrieveIssue";
    public static final String JIRAManager_NoAccessToRetrieveIssue__EXPLANATION = "JIRAManager_NoAccessToRetrieveIssue__EXPLANATION";
    public static final String JIRAManager_NoAccessToRetrieveIssue__PROGRESP = "JIRAManager_NoAccessToRetrieveIssue__PROGRESP";
    /**
     * Anonymous counterpart of the previous key. The user slot is gone, so the issue moves to {0}.
     * Passing the two arguments of the named variant here would print the user where the issue
     * belongs.
     */
    public static final String JIRAManager_NoAnonymousAccessToRetrieveIssue = "JIRAManager_NoAnonymousAccessToRetrieveIssue";
    public static final String JIRAManager_NoAnonymousAccessToRetrieveIssue__EXPLANATION = "JIRAManager_NoAnonymousAccessToRetrieveIssue__EXPLANATION";
    public static final String JIRAManager_NoAnonymousAccessToRetrieveIssue__PROGRESP = "JIRAManager_NoAnonymousAccessToRetrieveIssue__PROGRESP";
    /**
     * Query-time counterpart of JIRAManager_OSLCLinksCustomFieldNotFound: {0} names the property
     * whose term was skipped. The text says the term was ignored rather than the query failing.
     */
    public static final String JIRAManager_NoOSLCLinksFieldToQuery = "JIRAManager_NoOSLCLinksFieldToQuery";
    public static final String JIRAManager_NoOSLCLinksFieldToQuery__EXPLANATION = "JIRAManager_NoOSLCLinksFieldToQuery__EXPLANATION";
    public static final String JIRAManager_NoOSLCLinksFieldToQuery__PROGRESP = "JIRAManager_NoOSLCLinksFieldToQuery__PROGRESP";
    /**
     * Unknown query operator; {0} echoes it. The explanation lists the six accepted comparison
     * operators as escaped literals, so that list must be edited if the accepted operator set
     * changes.
     */
    public static final String JIRAManager_UnrecognizedOperator = "JIRAManager_UnrecognizedOperator";
    public static final String JIRAManager_UnrecognizedOperator__EXPLANATION = "JIRAManager_UnrecognizedOperator__EXPLANATION";
    public static final String JIRAManager_UnrecognizedOperator__PROGRESP = "JIRAManager_UnrecognizedOperator__PROGRESP";
    /**
     * Unknown field in oslc.where or oslc.select; {0} echoes the field name.
     */
    public static final String JIRAManager_UnrecognizedProperty = "JIRAManager_UnrecognizedProperty";
    public static final String JIRAManager_UnrecognizedProperty__EXPLANATION = "JIRAManager_UnrecognizedProperty__EXPLANATION";
    public static final String JIRAManager_UnrecognizedProperty__PROGRESP = "JIRAManager_UnrecognizedProperty__PROGRESP";
    /**
     * Hash generation failure for a friend key, with no arguments. The response entry only advises
     * retrying.
     */
    public static final String JIRAUtility_CouldNotGenerateUniqueHash = "JIRAUtility_CouldNotGenerateUniqueHash";
    public static final String JIRAUtility_CouldNotGenerateUniqueHash__EXPLANATION = "JIRAUtility_CouldNotGenerateUniqueHash__EXPLANATION";
    public static final String JIRAUtility_CouldNotGenerateUniqueHash__PROGRESP = "JIRAUtility_CouldNotGenerateUniqueHash__PROGRESP";
    /**
     * Notice for a duplicated Content-Type header that was removed from a request. {0} takes the
     * header value, such as the repeated text/plain pair cited in the explanation. The response
     * entry says no action is needed.
     */
    public static final String ExpiredCookieFilter_RemovingRedundantContentType = "ExpiredCookieFilter_RemovingRedundantContentType";
    public static final String ExpiredCookieFilter_RemovingRedundantContentType__EXPLANATION = "ExpiredCookieFilter_RemovingRedundantContentType__EXPLANATION";
    public static final String ExpiredCookieFilter_RemovingRedundantContentType__PROGRESP = "ExpiredCookieFilter_RemovingRedundantContentType__PROGRESP";
    /**
     * First of the five JAXB deserializer keys: {0} is the class being filled when the current
     * field value was null.
     */
    public static final String JaxbDeserializer_ErrorDeserializingClassFieldNull = "JaxbDeserializer_ErrorDeserializingClassFieldNull";
    public static final String JaxbDeserializer_ErrorDeserializingClassFieldNull__EXPLANATION = "JaxbDeserializer_ErrorDeserializingClassFieldNull__EXPLANATION";
    public static final String JaxbDeserializer_ErrorDeserializingClassFieldNull__PROGRESP = "JaxbDeserializer_ErrorDeserializingClassFieldNull__PROGRESP";
    /**
     * Same failure when the field is known: {0} is the class and {1} the current field.
     */
    public static final String JaxbDeserializer_ErrorDeserializingClassForCurrentField = "JaxbDeserializer_ErrorDeserializingClassForCurrentField";
    public static final String JaxbDeserializer_ErrorDeserializingClassForCurrentField__EXPLANATION = "JaxbDeserializer_ErrorDeserializingClassForCurrentField__EXPLANATION";
    public static final String JaxbDeserializer_ErrorDeserializingClassForCurrentField__PROGRESP = "JaxbDeserializer_ErrorDeserializingClassForCurrentField__PROGRESP";
    /**
     * Instantiation failure during JSON deserialization; {0} is the class that could not be
     * created.
     */
    public static final String JaxbDeserializer_ErrorInstantiatingClassDuringDeserialization = "JaxbDeserializer_ErrorInstantiatingClassDuringDeserialization";
    public static final String JaxbDeserializer_ErrorInstantiatingClassDuringDeserialization__EXPLANATION = "JaxbDeserializer_ErrorInstantiatingClassDuringDeserialization__EXPLANATION";
    public static final String JaxbDeserializer_ErrorInstantiatingClassDuringDeserialization__PROGRESP = "JaxbDeserializer_ErrorInstantiatingClassDuringDeserialization__PROGRESP";
    /**
     * No-argument case where neither class nor type is available. The ...ForType key below covers
     * a known type through {0}.
     */
    public static final String JaxbDeserializer_UnableToDeserializeNullClassForNullType = "JaxbDeserializer_UnableToDeserializeNullClassForNullType";
    public static final String JaxbDeserializer_UnableToDeserializeNullClassForNullType__EXPLANATION = "JaxbDeserializer_UnableToDeserializeNullClassForNullType__EXPLANATION";
    public static final String JaxbDeserializer_UnableToDeserializeNullClassForNullType__PROGRESP = "JaxbDeserializer_UnableToDeserializeNullClassForNullType__PROGRESP";
    /**
     * Known-type variant: {0} names the type for which the class was null.
     */
    public static final String JaxbDeserializer_UnableToDeserializeNullClassForType = "JaxbDeserializer_UnableToDeserializeNullClassForType";
    public static final String JaxbDeserializer_UnableToDeserializeNullClassForType__EXPLANATION = "JaxbDeserializer_UnableToDeserializeNullClassForType__EXPLANATION";
    public static final String JaxbDeserializer_UnableToDeserializeNullClassForType__PROGRESP = "JaxbDeserializer_UnableToDeserializeNullClassForType__PROGRESP";
    /**
     * Failure to generate JAXB classes for JSON serialization; {0} carries the detail, and both
     * companion entries point to support.
     */
    public static final String JsonUtil_FailedToGenerateJaxbClass = "JsonUtil_FailedToGenerateJaxbClass";
    public static final String JsonUtil_FailedToGenerateJaxbClass__EXPLANATION = "JsonUtil_FailedToGenerateJaxbClass__EXPLANATION";
    public static final String JsonUtil_FailedToGenerateJaxbClass__PROGRESP = "JsonUtil_FailedToGenerateJaxbClass__PROGRESP";
    /**
     * Class loading failure: {0} is the class, and {1}, after a blank line and a leading space, is
     * the detail. The text ends with a period after {1}.
     */
    public static final String JsonUtil_FailedToLoadJaxbClass = "JsonUtil_FailedToLoadJaxbClass";
    public static final String JsonUtil_FailedToLoadJaxbClass__EXPLANATION = "JsonUtil_FailedToLoadJaxbClass__EXPLANATION";
    public static final String JsonUtil_FailedToLoadJaxbClass__PROGRESP = "JsonUtil_FailedToLoadJaxbClass__PROGRESP";
    /**
     * Authorization required for the service catalog, with no arguments.
     * ProjectService_ServiceDocProtectedAuthReq is the matching key for service documents.
     */
    public static final String CatalogService_ServiceCatalogProtectedAuthReq = "CatalogService_ServiceCatalogProtectedAuthReq";
    public static final String CatalogService_ServiceCatalogProtectedAuthReq__EXPLANATION = "CatalogService_ServiceCatalogProtectedAuthReq__EXPLANATION";
    public static final String CatalogService_ServiceCatalogProtectedAuthReq__PROGRESP = "CatalogService_ServiceCatalogProtectedAuthReq__PROGRESP";
    /**
     * Template rendering failure: {0} is the template and {1} the folder it was looked up in. The
     * explanation ties it to building an HTML login-failure page.
     */
    public static final String HMacOAuthProvider_VelocityRenderError = "HMacOAuthProvider_VelocityRenderError";
    public static final String HMacOAuthProvider_VelocityRenderError__EXPLANATION = "HMacOAuthProvider_VelocityRenderError__EXPLANATION";
    public static final String HMacOAuthProvider_VelocityRenderError__PROGRESP = "HMacOAuthProvider_VelocityRenderError__PROGRESP";
    /**
     * OAuth refusal with no arguments. Its explanation gives a deleted friend key as one possible
     * cause.
     */
    public static final String HMacOAuthProvider_UnauthorizedRequestOAuthNotGranted = "HMacOAuthProvider_UnauthorizedRequestOAuthNotGranted";
    public static final String HMacOAuthProvider_UnauthorizedRequestOAuthNotGranted__EXPLANATION = "HMacOAuthProvider_UnauthorizedRequestOAuthNotGranted__EXPLANATION";
    public static final String HMacOAuthProvider_UnauthorizedRequestOAuthNotGranted__PROGRESP = "HMacOAuthProvider_UnauthorizedRequestOAuthNotGranted__PROGRESP";
    /**
     * Success text rather than an error: it has no message identifier, and {0} takes the party
     * that was authorized. Both companion entries are blank but present.
     */
    public static final String HMacOAuthService_SuccessfullyAuthorized = "HMacOAuthService_SuccessfullyAuthorized";
    public static final String HMacOAuthService_SuccessfullyAuthorized__EXPLANATION = "HMacOAuthService_SuccessfullyAuthorized__EXPLANATION";
    public static final String HMacOAuthService_SuccessfullyAuthorized__PROGRESP = "HMacOAuthService_SuccessfullyAuthorized__PROGRESP";
    /**
     * Host name lookup failure while creating a provisional friend key. There are no arguments, so
     * the host name itself is not reported.
     */
    public static final String HMacOAuthService_UnableToLookUpConsumerHostname = "HMacOAuthService_UnableToLookUpConsumerHostname";
    public static final String HMacOAuthService_UnableToLookUpConsumerHostname__EXPLANATION = "HMacOAuthService_UnableToLookUpConsumerHostname__EXPLANATION";
    public static final String HMacOAuthService_UnableToLookUpConsumerHostname__PROGRESP = "HMacOAuthService_UnableToLookUpConsumerHostname__PROGRESP";
    /**
     * Null change request ID, with no arguments because there is no ID to report. Compare
     * IssueService_ChangeRequestNotFound, which echoes the ID.
     */
    public static final String IssueService_FailedToGetChangeRequestIdWasNull = "IssueService_FailedToGetChangeRequestIdWasNull";
    public static final String IssueService_FailedToGetChangeRequestIdWasNull__EXPLANATION = "IssueService_FailedToGetChangeRequestIdWasNull__EXPLANATION";
    public static final String IssueService_FailedToGetChangeRequestIdWasNull__PROGRESP = "IssueService_FailedToGetChangeRequestIdWasNull__PROGRESP";
    /**
     * Unknown change request ID from a GET or PUT URL; {0} is that ID.
     */
    public static final String IssueService_ChangeRequestNotFound = "IssueService_ChangeRequestNotFound";
    public static final String IssueService_ChangeRequestNotFound__EXPLANATION = "IssueService_ChangeRequestNotFound__EXPLANATION";
    public static final String IssueService_ChangeRequestNotFound__PROGRESP = "IssueService_ChangeRequestNotFound__PROGRESP";
    /**
     * Issue type icon that failed to load during preview; {0} takes the icon.
     */
    public static final String IssueService_FailedToLoadIssueIcon = "IssueService_FailedToLoadIssueIcon";
    public static final String IssueService_FailedToLoadIssueIcon__EXPLANATION = "IssueService_FailedToLoadIssueIcon__EXPLANATION";
    public static final String IssueService_FailedToLoadIssueIcon__PROGRESP = "IssueService_FailedToLoadIssueIcon__PROGRESP";
    /**
     * Unknown priority ID; {0} is the ID from the request URL.
     */
    public static final String PrioritiesService_PriorityIdNotFound = "PrioritiesService_PriorityIdNotFound";
    public static final String PrioritiesService_PriorityIdNotFound__EXPLANATION = "PrioritiesService_PriorityIdNotFound__EXPLANATION";
    public static final String PrioritiesService_PriorityIdNotFound__PROGRESP = "PrioritiesService_PriorityIdNotFound__PROGRESP";
    /**
     * Unknown project ID; {0} is the ID, in the same layout as the priority key.
     * JIRAManager_NoSuchProjectKey is the variant without an argument that also covers missing
     * permission.
     */
    public static final String ProjectService_ProjectIdNotFound = "ProjectService_ProjectIdNotFound";
    public static final String ProjectService_ProjectIdNotFound__EXPLANATION = "ProjectService_ProjectIdNotFound__EXPLANATION";
    public static final String ProjectService_ProjectIdNotFound__PROGRESP = "ProjectService_ProjectIdNotFound__PROGRESP";
    /**
     * Authorization required for a service document, with no arguments. Its response entry matches
     * that of CatalogService_ServiceCatalogProtectedAuthReq except for one word.
     */
    public static final String ProjectService_ServiceDocProtectedAuthReq = "ProjectService_ServiceDocProtectedAuthReq";
    public static final String ProjectService_ServiceDocProtectedAuthReq__EXPLANATION = "ProjectService_ServiceDocProtectedAuthReq__EXPLANATION";
    public static final String ProjectService_ServiceDocProtectedAuthReq__PROGRESP = "ProjectService_ServiceDocProtectedAuthReq__PROGRESP";
    /**
     * Request-forgery rejection when the page token is missing or does not match. There are no
     * arguments, so neither the expected nor the received token appears in the text.
     */
    public static final String ProjectService_XSRFDetectedUseToken = "ProjectService_XSRFDetectedUseToken";
    public static final String ProjectService_XSRFDetectedUseToken__EXPLANATION = "ProjectService_XSRFDetectedUseToken__EXPLANATION";
    public static final String ProjectService_XSRFDetectedUseToken__PROGRESP = "ProjectService_XSRFDetectedUseToken__PROGRESP";
    /**
     * Browser without iFrame support. The explanation notes that the OSLC create and select
     * dialogs are hosted in iFrames.
     */
    public static final String ServiceBase_BrowserDoesNotSupportIFrame = "ServiceBase_BrowserDoesNotSupportIFrame";
    public static final String ServiceBase_BrowserDoesNotSupportIFrame__EXPLANATION = "ServiceBase_BrowserDoesNotSupportIFrame__EXPLANATION";
    public static final String ServiceBase_BrowserDoesNotSupportIFrame__PROGRESP = "ServiceBase_BrowserDoesNotSupportIFrame__PROGRESP";
    /**
     * Redirect URI construction failure; {0} follows the colon at the end of the sentence.
     */
    public static final String ServiceBase_ErrorConstructingURIRedirect = "ServiceBase_ErrorConstructingURIRedirect";
    public static final String ServiceBase_ErrorConstructingURIRedirect__EXPLANATION = "ServiceBase_ErrorConstructingURIRedirect__EXPLANATION";
    public static final String ServiceBase_ErrorConstructingURIRedirect__PROGRESP = "ServiceBase_ErrorConstructingURIRedirect__PROGRESP";
    /**
     * Unknown user ID from a GET or PUT URL; {0} is the ID. This is the last triple, and its rows
     * close the CONTENTS table.
     */
    public static final String UserService_PersonNotFound = "UserService_PersonNotFound";
    public static final String UserService_PersonNotFound__EXPLANATION = "UserService_PersonNotFound__EXPLANATION";
    public static final String UserService_PersonNotFound__PROGRESP = "UserService_PersonNotFound__PROGRESP";

    /**
     * Called by ListResourceBundle the first time a key is looked up or enumerated. The rows are
     * copied into the bundle's own HashMap at that point, so later lookups do not scan the array.
     * A duplicated key in CONTENTS would keep only the last row's text, and a null key or value
     * makes that load throw NullPointerException.
     */
    @Override
    public Object[][] getContents() {
        // Returns the CONTENTS array itself rather than a copy, so every call hands back the same
        // rows the bundle loads from.
        return CONTENTS;
    }

    /**
     * Pairs of message key and message text. Each message key is followed by its <code>__EXPLANATION</code>
     * (cause of the message) and <code>__PROGRESP</code> (action to take) entries.
     */
    private final static Object[][] CONTENTS = {
            /*
             * Keys are the compile time constants above, not literal values
             */
            { ModelToIssue_MoreThanOneChangeRequestFound, "CRIJI0002E More than one JIRA issue was found in the HTTP POST request." },
            { ModelToIssue_MoreThanOneChangeRequestFound__EXPLANATION,
                    "A REST HTTP POST was made to create a JIRA issue (change request), but more than one change request " +
                            "was supplied in the XML body of the HTTP request." },
            { ModelToIssue_MoreThanOneChangeRequestFound__PROGRESP, "Change the body of a POST to only include a single JIRA issue." },

            { ModelToIssue_NoChangeRequestFound, "CRIJI0003E No JIRA issue was found in the HTTP POST request." },
            { ModelToIssue_NoChangeRequestFound__EXPLANATION,
                    "A REST HTTP POST was made to create a JIRA issue (change request), but the XML body of the HTTP request was empty." },
            { ModelToIssue_NoChangeRequestFound__PROGRESP, "Change the body of a POST to add a single JIRA Issue." },

            { Datastore_InvalidState, "CRIJI0004E An error occurred while loading OAuth configurations. The {0} state is not a valid parameter. Valid parameters are ACTIVE and PENDING." },
            { Datastore_InvalidState__EXPLANATION, "The OAuth configuration must have a state corresponding to Active, Inactive, Pending or Any. If not, there might be a JIRA OSLC adapter bug or a database failure." },
            { Datastore_InvalidState__PROGRESP, "Check for a JIRA server database corruption. If there is none, file a defect with IBM Software Support." },

            { JIRAManager_AnonymousUsersInsufficientPermission0, "CRIJI0005E Anonymous users do not have permissions to perform this action. Log in to JIRA." },
            { JIRAManager_AnonymousUsersInsufficientPermission0__EXPLANATION, "A user tried to access or modify an OSLC REST catalog resource either through a browser or through an application that was making HTTP REST calls without credentials." },
            { JIRAManager_AnonymousUsersInsufficientPermission0__PROGRESP, "If using a browser, log into JIRA. If using a program, perform programmatic log in and supply authorization headers."},

            { JIRAManager_AnonymousUsersInsufficientPermission1, "CRIJI0006E Anonymous users do not have permissions to perform this action. Log in as a JIRA administrator." },
            { JIRAManager_AnonymousUsersInsufficientPermission1__EXPLANATION, "A user tried to access or modify an OSLC REST resource either through a browser or through an application that was making HTTP REST calls without credentials." },
            { JIRAManager_AnonymousUsersInsufficientPermission1__PROGRESP, "If using a browser, log in to JIRA as an administrator. If using a program, perform programmatic log in as an administrator and supply authorization headers."},

            { JIRAManager_AuthorizationFailed, "CRIJI0007E The user could not be authorized." },
            { JIRAManager_AuthorizationFailed__EXPLANATION, "Either the username or password was incorrect when the user tried to log in." },
            { JIRAManager_AuthorizationFailed__PROGRESP, "See Atlassian JIRA documentation." },

            { JIRAManager_CompoundTermsNotImplemented, "CRIJI0008E Compound terms are not implemented."  },
            { JIRAManager_CompoundTermsNotImplemented__EXPLANATION, "The OSLC query specification allows for component where or select clauses. The JIRA OSLC adapter has not implemented compound terms." },
            { JIRAManager_CompoundTermsNotImplemented__PROGRESP, "Do not use compound query expressions." },

            { JIRAManager_DeniedCredentials, "CRIJI0009E The user is not allowed to log in to the JIRA server." },
            { JIRAManager_DeniedCredentials__EXPLANATION, "The user is not allowed to even attempt a login." },
            { JIRAManager_DeniedCredentials__PROGRESP, "See the Atlassian JIRA documentation." },

            { JIRAManager_InvalidComponentValue, "CRIJI0010E The value specified for the component attribute of this issue is invalid." },
            { JIRAManager_InvalidComponentValue__EXPLANATION, "A REST HTTP PUT was made to update a JIRA issue (change request), but the component value supplied was invalid." },
            { JIRAManager_InvalidComponentValue__PROGRESP, "Supply a valid component in the body of the PUT request." },

            { JIRAManager_InvalidResolution, "CRIJI0011E The value specified for the resolution attribute of this issue is invalid." },
            { JIRAManager_InvalidResolution__EXPLANATION, "A REST HTTP PUT was made to update a JIRA issue (change request), but the resolution value supplied was invalid." },
            { JIRAManager_InvalidResolution__PROGRESP, "Supply a valid resolution attribute in the body of the PUT request." },

            { JIRAManager_IssueTypeMissing, "CRIJI0012E The value specified for the issue type is missing." },
            { JIRAManager_IssueTypeMissing__EXPLANATION, "A REST HTTP PUT was made to update a JIRA issue (change request), but the issue type value supplied was invalid." },
            { JIRAManager_IssueTypeMissing__PROGRESP, "Supply a valid issue type in the body of the PUT request." },

            { JIRAManager_LangtagInOSLCWhereIgnored, "CRIJI0013W The lang tag in the oslc.where clause is ignored." },
            { JIRAManager_LangtagInOSLCWhereIgnored__EXPLANATION, "The OSLC query specification allows a language tag, \"The rain in spain\"@en-US, to specify the language of a string. The JIRA OSLC adapter does not support this syntax." },
            { JIRAManager_LangtagInOSLCWhereIgnored__PROGRESP, "Do not supply a lang tag in the oslc.where clause to avoid this warning." },

            { JIRAManager_NoIssueTypeSpecified, "CRIJI0014E No issue type was specified for the issue that was being created." },
            { JIRAManager_NoIssueTypeSpecified__EXPLANATION, "A REST HTTP POST was made to create a JIRA issue (change request), but a required issue type field was not supplied." },
            { JIRAManager_NoIssueTypeSpecified__PROGRESP, "Supply a valid issue type in the body of the POST request." },

            { JIRAManager_OperatorNotSupportedForLinks, "CRIJI0015E The operator used in the query is not supported for links." },
            { JIRAManager_OperatorNotSupportedForLinks__EXPLANATION, "When using an oslc.where or oslc.select query parameter, only \"=\" or \"!=\" operators are allowed for the OSLC link fields." },
            { JIRAManager_OperatorNotSupportedForLinks__PROGRESP, "Do not use an invalid operator in the oslc.where or oslc.select query parameter clause." },

            { JIRAManager_OSLCLinksCustomFieldNotFound, "CRIJI0016E The custom field OSLC links was not found for this issue's JIRA project." },
            { JIRAManager_OSLCLinksCustomFieldNotFound__EXPLANATION, "OSLC links are represented in JIRA as custom fields. A project must have that custom field applied." },
            { JIRAManager_OSLCLinksCustomFieldNotFound__PROGRESP, "Ensure that the JIRA project has the OSLC custom field applied to it." },

            { JIRAManager_PageSizeMustBePosInt, "CRIJI0017E The page size must be a positive integer."},
            { JIRAManager_PageSizeMustBePosInt__EXPLANATION, "When a oslc.pageSize query parameter is supplied for an OSLC resource query, the parameter must be positive." },
            { JIRAManager_PageSizeMustBePosInt__PROGRESP, "Use a positive integer value for the oslc.pageSize query parameter." },

            { JIRAManager_StartIndexMustBeNonNegInt, "CRIJI0020E The start index must be zero or a positive integer."},
            { JIRAManager_StartIndexMustBeNonNegInt__EXPLANATION, "When a _startIndex query parameter is supplied for an OSLC resource query it must be non negative." },
            { JIRAManager_StartIndexMustBeNonNegInt__PROGRESP, "Use a value of 0 or a positive value for the _startIndex query parameter." },

            { JIRAManager_TypedValueInOSLCWhereIgnored, "CRIJI0021E The typed value in the oslc.where file is ignored."},
            { JIRAManager_TypedValueInOSLCWhereIgnored__EXPLANATION, "The OSLC query specification allows a typed value, \"1.22\"^^xs:float, to specify the data type of value. The JIRA OSLC adapter does not support this syntax." },
            { JIRAManager_TypedValueInOSLCWhereIgnored__PROGRESP, "Do not use typed values in a oslc.where query parameter clause." },

            { JIRAManager_UserCannotBeNull, "CRIJI0022E The user must be specified, it is presently null."},
            { JIRAManager_UserCannotBeNull__EXPLANATION, "When logging in to JIRA, the user ID cannot be empty." },
            { JIRAManager_UserCannotBeNull__PROGRESP, "Supply a non-null user ID when logging in to JIRA." },

            { JIRAManager_WildcardsNotImplemented, "CRIJI0023E Wildcards are not implemented."},
            { JIRAManager_WildcardsNotImplemented__EXPLANATION, "The OSLC query specification allows wildcard expressions, *=\"hello out there\". The JIRA OSLC adapter does not support this syntax." },
            { JIRAManager_WildcardsNotImplemented__PROGRESP, "Do now use wildcard expressions in a oslc.where query parameter clause." },

            { JIRAManager_NoSuchProjectKey, "CRIJI0024E This project key or project does not exist."},
            { JIRAManager_NoSuchProjectKey__EXPLANATION, "The project ID supplied in an HTTP GET or PUT request URL is invalid for this user. If the project key is valid, the user might not have permission to access the project." },
            { JIRAManager_NoSuchProjectKey__PROGRESP, "Supply a non-empty, valid project key in the URL for the HTTP request." },

            { JIRAManager_InvalidCredentials, "CRIJI0025E The user was not authenticated."},
            { JIRAManager_InvalidCredentials__EXPLANATION, "See the Atlassian JIRA documentation." },
            { JIRAManager_InvalidCredentials__PROGRESP, "Add the user to the project that is being accessed." },

            { JIRAManager_CouldNotAddField, "CRIJI0026E The following field was not added: {0}."},
            { JIRAManager_CouldNotAddField__EXPLANATION, "When populating a dialog box from a OSLC client application (for example, Rational Quality Manager), a problem prevented a field on the creation form to be created." },
            { JIRAManager_CouldNotAddField__PROGRESP, "Examine the JIRA server logs to find the problem. If that is unsuccessful, contact IBM Software Support." },

            { JIRAManager_CouldNotFindDefectInternalId, "CRIJI0027E No issue was found with the internal ID: {0}."},
            { JIRAManager_CouldNotFindDefectInternalId__EXPLANATION, "Between listing all of the issue IDs for a project and loading one of those issues, the issue was not found. The issue not found might have been deleted by another issue." },
            { JIRAManager_CouldNotFindDefectInternalId__PROGRESP, "Examine the JIRA server logs to find the problem." },

            { JIRAManager_CreateIssueValidationFailed0, "Unable to create an issue because validation failed."},
            { JIRAManager_CreateIssueValidationFailed0__EXPLANATION, "While creating an issue (change request) for a HTTP POST request, validation of the passed in and default field values failed." },
            { JIRAManager_CreateIssueValidationFailed0__PROGRESP, "Supply valid attributes for an issue to be created in the POST request." },

            { JIRAManager_CreateIssueValidationFailed1, "CRIJI0029E Unable to create an issue because validation failed: {0}."},
            { JIRAManager_CreateIssueValidationFailed1__EXPLANATION, "While creating an issue (change request) for a HTTP POST request, validation of the passed in and default field values failed." },
            { JIRAManager_CreateIssueValidationFailed1__PROGRESP, "Supply valid attributes for an issue to be created in the POST request." },

            { JIRAManager_ErrorCreatingIssueInJIRA0, "Errors:"},
            { JIRAManager_ErrorCreatingIssueInJIRA0__EXPLANATION, ""},
            { JIRAManager_ErrorCreatingIssueInJIRA0__PROGRESP, "" },

            { JIRAManager_ErrorCreatingIssueInJIRA1, "CRIJI0031E An error occurred while creating an issue in JIRA: {0} "},
            { JIRAManager_ErrorCreatingIssueInJIRA1__EXPLANATION, "While creating a JIRA issue (change request) for a HTTP POST request and after field validation, the creation failed." },
            { JIRAManager_ErrorCreatingIssueInJIRA1__PROGRESP, "If the embedded JIRA system messages do not explain the problem, examine the JIRA server logs." },

            { JIRAManager_ErrorParsingWhereParam, "CRIJI0032E An error occurred while parsing the oslc.where parameter {0} \n\n{1} in the previous query."},
            { JIRAManager_ErrorParsingWhereParam__EXPLANATION, "The oslc.where query parameter that was passed on an HTTP GET request had invalid syntax." },
            { JIRAManager_ErrorParsingWhereParam__PROGRESP, "Correct the syntax of the oslc.where query parameter clause." },

            { JIRAManager_ErrorUpdatingIssue, "CRIJI0033E An error occurred while updating the {0} issue."},
            { JIRAManager_ErrorUpdatingIssue__EXPLANATION, "While updating a JIRA issue (change request) for a HTTP PUT request, the creation failed." },
            { JIRAManager_ErrorUpdatingIssue__PROGRESP, "If the embedded JIRA system messages do not explain the problem, examine the JIRA server logs." },

            { JIRAManager_FailedToGetIssueId, "CRIJI0034E The issue was not retrieved by the ID {0}."},
            { JIRAManager_FailedToGetIssueId__EXPLANATION, "An issue exists with a given ID, but fetching the issue by the ID failed." },
            { JIRAManager_FailedToGetIssueId__PROGRESP, "If the embedded JIRA system messages do not explain the problem, examine the JIRA server logs." },

            { JIRAManager_FailedToLoadIssue, "CRIJI0035E The {0} issue failed to load. \n\n{1} "},
            { JIRAManager_FailedToLoadIssue__EXPLANATION, "Between listing all of the issue IDs for a project and loading one of those issues, the issue was not found. The issue not found might have been deleted by another issue." },
            { JIRAManager_FailedToLoadIssue__PROGRESP, "If the embedded JIRA system messages do not explain the problem, examine the JIRA server logs." },

            { JIRAManager_FailedToLoadViewRenderingForField, "CRIJI0036E The view rendering failed to load for the {0} field. \n\n{1} "},
            { JIRAManager_FailedToLoadViewRenderingForField__EXPLANATION, "While rendering the HTML for a preview of an issue, one of the fields of that issue was not loaded." },
            { JIRAManager_FailedToLoadViewRenderingForField__PROGRESP, "If the embedded JIRA system messages do not explain the problem, examine the JIRA server logs." },

            { JIRAManager_FailedToPerformQuery, "CRIJI0037E The query \"{0}\" failed and did not run."},
            { JIRAManager_FailedToPerformQuery__EXPLANATION, "A query was successfuly created, but failed to run. The query string displayed in this error message is it's internal form." },
            { JIRAManager_FailedToPerformQuery__PROGRESP, "Examine the JIRA system logs. If the problem is not apparent, contact Atlassian JIRA support." },

            { JIRAManager_ForbiddenToPerform1, "CRIJI0040E {0} is not authorized to perform this OAuth key action. Log in as a JIRA administrator."},
            { JIRAManager_ForbiddenToPerform1__EXPLANATION, "A user tried to modify OAuth friend keys, which requires administrator privileges." },
            { JIRAManager_ForbiddenToPerform1__PROGRESP, "If using a browser, log in to JIRA as an administrator." },

            { JIRAManager_IncorrectlyFormattedSearchTermsString, "CRIJI0041E This search string is not formatted correctly: {0}."},
            { JIRAManager_IncorrectlyFormattedSearchTermsString__EXPLANATION, "The URL query parameter oslc.searchTerms clause supplied does not conform to the OSLC query specification." },
            { JIRAManager_IncorrectlyFormattedSearchTermsString__PROGRESP, "Correct the syntax of the oslc.searchTerms query parameter clause." },

            { JIRAManager_InvalidStatusValue, "CRIJI0042E Invalid status value: {0}."},
            { JIRAManager_InvalidStatusValue__EXPLANATION, "A REST HTTP PUT was made to update a JIRA issue (change request), but the status value supplied was invalid." },
            { JIRAManager_InvalidStatusValue__PROGRESP, "Supply a valid status value in the body of the PUT request." },

            { JIRAManager_LoginFailed, "CRIJI0043E Log in failed: {0}."},
            { JIRAManager_LoginFailed__EXPLANATION, "An error occurred while a user was trying to log in to the JIRA server." },
            { JIRAManager_LoginFailed__PROGRESP, "If the embedded JIRA system messages do not explain the problem, examine the JIRA server logs." },

            { JIRAManager_NoAccessToRetrieveIssue, "CRIJI0044E {0} does not have access to retrieve this issue: {1}."},
            { JIRAManager_NoAccessToRetrieveIssue__EXPLANATION, "The user does not have the privileges to access the issue." },
            { JIRAManager_NoAccessToRetrieveIssue__PROGRESP, "Ensure that the user trying to retrieve this issue has the correct access privileges." },

            { JIRAManager_NoAnonymousAccessToRetrieveIssue, "CRIJI0045E An anonymous user does not have access to retrieve this issue: {0}."},
            { JIRAManager_NoAnonymousAccessToRetrieveIssue__EXPLANATION, "The project containing the issue to be accessed requires an explicit, authenticated user." },
            { JIRAManager_NoAnonymousAccessToRetrieveIssue__PROGRESP, "If using a browser, log in to JIRA. If using a program, perform programmatic log in and supply authorization headers." },

            { JIRAManager_NoOSLCLinksFieldToQuery, "CRIJI0046E The custom issue field OSLC links was not found and therefore was not queried for links. The term for property: {0} was ignored."},
            { JIRAManager_NoOSLCLinksFieldToQuery__EXPLANATION, "OSLC links are represented in JIRA as custom fields. A project must have that custom field applied in order to query OSLC links." },
            { JIRAManager_NoOSLCLinksFieldToQuery__PROGRESP, "Ensure that the JIRA project has the OSLC custom field applied to it." },

            { JIRAManager_UnrecognizedOperator, "CRIJI0047E Unrecognized operator: {0}."},
            { JIRAManager_UnrecognizedOperator__EXPLANATION, "When using an oslc.where or oslc.select query parameter, only \"=\", \"!=\", \"<\", \"<=\", \">\", or \">=\" operators are allowed." },
            { JIRAManager_UnrecognizedOperator__PROGRESP, "Correct the syntax of the oslc.where or oslc.select query parameter clause." },

            { JIRAManager_UnrecognizedProperty, "CRIJI0048E Unrecognized field: {0}."},
            { JIRAManager_UnrecognizedProperty__EXPLANATION, "When using an oslc.where or oslc.select query parameter, an unrecognized field was used as a comparator." },
            { JIRAManager_UnrecognizedProperty__PROGRESP, "Supply a valid field name in the body of the oslc.where or oslc.select query parameter clause." },

            { JIRAUtility_CouldNotGenerateUniqueHash, "CRIJI0049E A unique hash was not generated."},
            { JIRAUtility_CouldNotGenerateUniqueHash__EXPLANATION, "When generating an OAuth friend key, a unique hash used for a unique friend key, was not generated." },
            { JIRAUtility_CouldNotGenerateUniqueHash__PROGRESP, "Try the operation again." },

            { ExpiredCookieFilter_RemovingRedundantContentType, "CRIJI0054W The redundant content-type header: {0} was deleted from the HTTP request."},
            { ExpiredCookieFilter_RemovingRedundantContentType__EXPLANATION, "IBM Rational Requirements Composer sometimes submits a content type header of " +
                    "\"text/plain, text/plain\". This warning is produced when the redundant content is filtered out." },
            { ExpiredCookieFilter_RemovingRedundantContentType__PROGRESP, "No programmer action is required." },

            {JaxbDeserializer_ErrorDeserializingClassFieldNull, "CRIJI0055E An error occurred while trying to deserialize the {0} class, with a null value for the current field." },
            {JaxbDeserializer_ErrorDeserializingClassFieldNull__EXPLANATION, "The XML body content of an HTTP PUT or POST request might be garbled." },
            {JaxbDeserializer_ErrorDeserializingClassFieldNull__PROGRESP, "Correct the content of the field in the body of the HTTP request." },

            {JaxbDeserializer_ErrorDeserializingClassForCurrentField, "CRIJI0056E An error occurred while trying to deserialize the {0} class, with the current field: {1}." },
            {JaxbDeserializer_ErrorDeserializingClassForCurrentField__EXPLANATION, "The XML body content of an HTTP PUT or POST request might be garbled."},
            {JaxbDeserializer_ErrorDeserializingClassForCurrentField__PROGRESP, "Correct the content of the field in the body of the HTTP request."},

            {JaxbDeserializer_ErrorInstantiatingClassDuringDeserialization, "CRIJI0057E An error occurred while trying to instantiate the {0} class during JSON deserialization." },
            {JaxbDeserializer_ErrorInstantiatingClassDuringDeserialization__EXPLANATION, "The XML body content of an HTTP PUT or POST request might be garbled."},
            {JaxbDeserializer_ErrorInstantiatingClassDuringDeserialization__PROGRESP, "Correct the content of the field in the body of the HTTP request."},

            {JaxbDeserializer_UnableToDeserializeNullClassForNullType, "CRIJI0058E It was not possible to deserialize a null class for the null type." },
            {JaxbDeserializer_UnableToDeserializeNullClassForNullType__EXPLANATION, "The XML body content of an HTTP PUT or POST request might be garbled." },
            {JaxbDeserializer_UnableToDeserializeNullClassForNullType__PROGRESP, "Examine the content of the body of the HTTP request and correct its content." },

            {JaxbDeserializer_UnableToDeserializeNullClassForType, "CRIJI0059E It was not possible to deserialize a null class for the {0} type." },
            {JaxbDeserializer_UnableToDeserializeNullClassForType__EXPLANATION, "The XML body content of an HTTP PUT or POST request might be garbled."},
            {JaxbDeserializer_UnableToDeserializeNullClassForType__PROGRESP, "Examine the content of the body of the HTTP request and correct its content."},

            {JsonUtil_FailedToGenerateJaxbClass, "CRIJI0060E Failed to generate JAXB classes for JSON serialization: {0}."},
            {JsonUtil_FailedToGenerateJaxbClass__EXPLANATION, "This problem might be the result of an implementation error." },
            {JsonUtil_FailedToGenerateJaxbClass__PROGRESP, "Contact IBM Software Support." },

            {JsonUtil_FailedToLoadJaxbClass, "CRIJI0061E Failed to load JAXB class: {0}. \n\n {1}."},
            {JsonUtil_FailedToLoadJaxbClass__EXPLANATION, "This problem might be the result of an implementation error." },
            {JsonUtil_FailedToLoadJaxbClass__PROGRESP, "Contact IBM Software Support." },

            {CatalogService_ServiceCatalogProtectedAuthReq, "CRIJI0064E The service catalog is protected. Authorization is required."},
            {CatalogService_ServiceCatalogProtectedAuthReq__EXPLANATION, "A user tried to access or modify an " +
                    "OSLC REST catalog resource either through a browser or through an application that was making HTTP REST calls without credentials."},
            {CatalogService_ServiceCatalogProtectedAuthReq__PROGRESP, "If using a browser, log in to JIRA. If using a program, " +
                    "perform programmatic log in and supply the authorization headers."},

            {HMacOAuthProvider_VelocityRenderError, "CRIJI0065E An error occurred while rendering the velocity template: {0} in the template folder: {1}."},
            {HMacOAuthProvider_VelocityRenderError__EXPLANATION, "While generating an HTML login failure message, the Apache Velocity template processing failed."},
            {HMacOAuthProvider_VelocityRenderError__PROGRESP, "Contact IBM Software Support."},

            {HMacOAuthProvider_UnauthorizedRequestOAuthNotGranted, "CRIJI0066E The request is not authorized. The OAuth request was not granted by the provider."},
            {HMacOAuthProvider_UnauthorizedRequestOAuthNotGranted__EXPLANATION,
                    "Another OSLC client application (for example, Rational Quality Manager) was not granted " +
                            "OAuth authorization. The OAuth friend key might have been deleted."},
            {HMacOAuthProvider_UnauthorizedRequestOAuthNotGranted__PROGRESP, "Check that the OAuth friend keys are approved and that there is one for each" +
                    "friended" +
                    "application."},

            {HMacOAuthService_SuccessfullyAuthorized, "You have successfully authorized {0}. Close this browser window and click Continue in the client."},
            {HMacOAuthService_SuccessfullyAuthorized__EXPLANATION, ""},
            {HMacOAuthService_SuccessfullyAuthorized__PROGRESP, ""},

            {HMacOAuthService_UnableToLookUpConsumerHostname, "CRIJI0068E The consumer hostname was not found."},
            {HMacOAuthService_UnableToLookUpConsumerHostname__EXPLANATION, "While generating a provisional OAuth friend key, the hostname of the client friend was not found."},
            {HMacOAuthService_UnableToLookUpConsumerHostname__PROGRESP, "Check the DNS configuration of the JIRA server and ensure that the hostname of the client friend is reachable."},

            {IssueService_FailedToGetChangeRequestIdWasNull, "CRIJI0069E The change request was not retrieved because the ID was null."},
            {IssueService_FailedToGetChangeRequestIdWasNull__EXPLANATION, "This error can only occur due to the implementation of system runtime failures."},
            {IssueService_FailedToGetChangeRequestIdWasNull__PROGRESP, "Examine the JIRA server logs to find the problem. If that is unsuccessful, contact IBM Software Support."},

            {IssueService_ChangeRequestNotFound, "CRIJI0070E The change request ID {0} was not found."},
            {IssueService_ChangeRequestNotFound__EXPLANATION, "The change request ID supplied in an HTTP GET or PUT URL request is invalid."},
            {IssueService_ChangeRequestNotFound__PROGRESP, "Supply a valid change request ID in the URL of the HTTP GET or PUT request."},

            {IssueService_FailedToLoadIssueIcon, "CRIJI0071E The load issue type icon {0} did not load."},
            {IssueService_FailedToLoadIssueIcon__EXPLANATION, "During preview of an issue, the icon for the issue type was not loaded."},
            {IssueService_FailedToLoadIssueIcon__PROGRESP, "Examine the JIRA server logs to find the problem."},

            {PrioritiesService_PriorityIdNotFound, "CRIJI0072E Priority {0} was not found."},
            {PrioritiesService_PriorityIdNotFound__EXPLANATION, "The priority ID supplied in an HTTP GET or PUT request URL is invalid."},
            {PrioritiesService_PriorityIdNotFound__PROGRESP, "Supply a valid priority ID in the URL of the HTTP GET or PUT request."},

            {ProjectService_ProjectIdNotFound, "CRIJI0073E The project ID {0} was not found."},
            {ProjectService_ProjectIdNotFound__EXPLANATION, "The project ID supplied in an HTTP GET or PUT request URL is invalid."},
            {ProjectService_ProjectIdNotFound__PROGRESP, "Supply a valid project ID in the URL of the HTTP GET or PUT request."},

            {ProjectService_ServiceDocProtectedAuthReq, "CRIJI0074E This service document is protected. Authorization is required."},
            {ProjectService_ServiceDocProtectedAuthReq__EXPLANATION,
                    "A user tried to access a service resource either through a browser or through an application that was making HTTP REST calls without credentials."},
            {ProjectService_ServiceDocProtectedAuthReq__PROGRESP,
                    "If using a browser, log in to JIRA. If using a program, perform programmatic log in and supply authorization headers."},

            { ProjectService_XSRFDetectedUseToken, "CRIJI0075E Cross site request forgery is detected because the page token did not match."},
            { ProjectService_XSRFDetectedUseToken__EXPLANATION, "The request that was made did not contain or does not match the original cross site request forgery token." },
            { ProjectService_XSRFDetectedUseToken__PROGRESP, "Ensure that you are performing the operation within the context of JIRA or the integrated application " +
                    "(for example, Rational Quality Manager) and not through a copied URL." },

            { ServiceBase_BrowserDoesNotSupportIFrame, "CRIJI0077E Your browser does not support iFrames."},
            { ServiceBase_BrowserDoesNotSupportIFrame__EXPLANATION, "The OSLC create or select dialogs are hosted within iFrames. All supported browsers support iFrames." },
            { ServiceBase_BrowserDoesNotSupportIFrame__PROGRESP, "Use a supported browser when accessing Atlassian JIRA." },

            { ServiceBase_ErrorConstructingURIRedirect, "CRIJI0078E An error occurred constructing the URI for redirect: {0}."},
            { ServiceBase_ErrorConstructingURIRedirect__EXPLANATION, "The current HTTP request resulted in an HTTP redirect (for example, 302), but the URI was not constructed." },
            { ServiceBase_ErrorConstructingURIRedirect__PROGRESP, "Examine the JIRA server logs to find the problem. If that is unsuccessful, contact IBM Software Support." },

            {UserService_PersonNotFound,"CRIJI0079E User ID {0} was not found."},
            {UserService_PersonNotFound__EXPLANATION, "The user ID supplied in an HTTP GET or PUT request URL is invalid."},
            {UserService_PersonNotFound__PROGRESP, "Use valid user credentials when making HTTP GET or PUT requests."},
    };
}
