/*
 * Maps TFS user identifiers to person handles and back. Lookups by display name or account name
 * query the artifact service, scoped to a collection. When the service reports no match or several
 * matches, the miss is logged at trace level and a placeholder handle is built that keeps the
 * searched value. Work item identity strings of the form "name <domain\account>" are parsed into
 * handles directly. The reverse mapping reads the handle's TFS display name attribute.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonSearchScopeBuilder;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.TooManyPersonsFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonSchemaScope;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TfsPersonConverter {

    private static final Logger LOG = LoggerFactory.getLogger(TfsPersonConverter.class);

    private static final Pattern WORK_ITEM_IDENTITY_PATTERN = Pattern.compile("(.*?) <(.*?)\\\\(.*?)>");

    private final ArtifactService service;

    public TfsPersonConverter(ArtifactService service) {
        this.service = service;
    }

    public PersonHandle displayNameToPerson(String displayName, ValueWithLabel collection) {
        return toPerson(collection, TfsPersonSchema.TFS_DISPLAY_NAME, displayName);
    }

    public PersonHandle accountNameToPerson(String accountName, ValueWithLabel collection) {
        return toPerson(collection, TfsPersonSchema.ACCOUNT_NAME, accountName);
    }

    /**
     * Only not-found and too-many-found errors are caught. Any other exception from the service
     * propagates to the caller.
     */
    private PersonHandle toPerson(ValueWithLabel collection, Field<String> searchParam, String searchValue) {
        PersonSearchScopeBuilder scopeBuilder = service.newPersonSearchScopeBuilder();
        scopeBuilder.setAttribute(TfsPersonSchemaScope.COLLECTION, collection);

        try {
            return service.retrievePersonHandle(scopeBuilder.create(), searchParam, searchValue);
        } catch (PersonNotFoundException | TooManyPersonsFoundException e) {
            LOG.trace(MessageFormat.format("Could not find a unique user with {0} equal to {1}.", searchParam.getLabel(),
                    searchValue), e);
        }
        // Reached only after one of the caught exceptions, so callers always receive a handle for
        // those two cases.
        return buildFakePersonHandle(service.newPersonHandleBuilder(), searchParam, searchValue);
    }

    /**
     * The search value is set after the placeholders, so for a display-name search the display
     * name attribute is set twice, with the search value last.
     */
    static PersonHandle buildFakePersonHandle(PersonHandleBuilder newPersonHandleBuilder, Field<String> searchParam,
            String searchValue) {

        PersonHandleBuilder personHandleBuilder = newPersonHandleBuilder.setAttribute(PersonFields.ID, "$unknownUser")
                .setAttribute(TfsPersonSchema.TFS_DISPLAY_NAME, "$unknownDisplayName")
                .setAttribute(TfsPersonSchema.DOMAIN, "$unknownDomain").setAttribute(searchParam, searchValue);

        // For example, an account-name search for "acct1" yields the display name
        // "$unknownDisplayName" with ACCOUNT_NAME "acct1". A display-name search for "X" yields
        // the display name "X".
        if (searchParam.equals(TfsPersonSchema.TFS_DISPLAY_NAME)) {
            personHandleBuilder.displayName(searchValue);
        } else {
            personHandleBuilder.displayName("$unknownDisplayName");
        }

        return personHandleBuilder.create();
    }

    public static String toTfsValue(PersonHandle person) {
        // TASK handles map directly to the display name in TFS.
        return person.getAttributeChecked(TfsFieldTemplates.TFS_DISPLAY_NAME);
    }

    /**
     * Creates a person using the format {displayName} <{domain}\{accountName}>
     */
    public PersonHandle workItemIdentityStringToPerson(String identity) {
        Matcher parsedIdentity = WORK_ITEM_IDENTITY_PATTERN.matcher(identity);
        // This pattern always has three groups, so only find() decides. Text that does not match
        // falls through to the ConnectorException below.
        if (parsedIdentity.find() && parsedIdentity.groupCount() == 3) {
            // The handle ID is the bare account name from group 3. The domain is kept only as a
            // separate attribute.
            return service.newPersonHandleBuilder().id(parsedIdentity.group(3)).displayName(parsedIdentity.group(1))
                    .setAttribute(TfsFieldTemplates.TFS_DISPLAY_NAME, parsedIdentity.group(1))
                    .setAttribute(TfsFieldTemplates.DOMAIN, parsedIdentity.group(2)).create();
        }
        throw new ConnectorException(MessageFormat.format(
                "Failed to parse display name, domain, and account name from the identity {0}.", identity));
    }

}
