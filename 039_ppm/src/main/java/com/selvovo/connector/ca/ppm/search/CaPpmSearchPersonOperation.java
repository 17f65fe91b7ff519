/*
 * Runs a person lookup against the server. performSearch maps the requested field to a
 * person-query filter, wraps it in an NSQL request, and passes it to the SOAP client's paged call
 * together with a pagination strategy built from the authentication state. Each returned page goes
 * to a page visitor, which turns every record into a person handle holding the internal ID and
 * full name and hands it to the caller's visitor. A field with no matching filter sends no request
 * and yields no results.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetPersonFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetPersonResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetPersonResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonHandleSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmSearchPersonOperation extends SearchPersonOperation {

    @Inject
    private SoapClient soapClient;

    @Inject
    private AuthenticationStateProvider authState;

    @Override
    protected void performSearch(PersonSearchScope personSearchScope, Field<?> field, Object valueToSearchFor,
            PersonHandleVisitor visitor) {
        CaPpmQueryFilter filter = getQueryFilter(field.getIdentity(), valueToSearchFor);
        // A null filter means the field is not searchable, so the search returns nothing instead
        // of failing.
        if (filter != null) {
            CaPpmNsqlRequest<?> request = CaPpmNsqlRequest.withFilter(filter);
            doPagedCall(request, visitor);
        }
    }

    /**
     * Tries to match the field with a CaPpmGetPersonFilter (which defines the actual search field)
     * 
     * Returns null if no suitable search method was found.
     * 
     * @param fieldId
     * @param fieldValue
     * @return a query filter if found, else null
     */
    @Nullable
    private CaPpmQueryFilter getQueryFilter(String fieldId, Object fieldValue) {
        CaPpmQueryFilter queryFilter = null;

        // Field identities must match exactly. Each case casts the value to the type its filter
        // factory takes, so for example an Integer passed for "id" throws ClassCastException. A
        // null identity throws NullPointerException, because switching on a null String does.
        switch (fieldId) {

        case "id":
            // Only "id" and "userId" take Long values; every other case takes a String.
            queryFilter = CaPpmGetPersonFilter.forInternalId((Long) fieldValue);
            break;

        case "userId":
            queryFilter = CaPpmGetPersonFilter.forUserId((Long) fieldValue);
            break;

        case "uniqueName":
            queryFilter = CaPpmGetPersonFilter.forUniqueName((String) fieldValue);
            break;

        case "firstName":
            queryFilter = CaPpmGetPersonFilter.forFirstName((String) fieldValue);
            break;

        case "lastName":
            queryFilter = CaPpmGetPersonFilter.forLastName((String) fieldValue);
            break;

        case "name":
            queryFilter = CaPpmGetPersonFilter.forFullName((String) fieldValue);
            break;

        case "email":
            queryFilter = CaPpmGetPersonFilter.forEmail((String) fieldValue);
            break;

        case "userName":
            queryFilter = CaPpmGetPersonFilter.forUserName((String) fieldValue);
            break;

        // Any other field leaves queryFilter null, which performSearch treats as no search.
        default:
            break;
        }
        return queryFilter;
    }

    private void doPagedCall(CaPpmNsqlRequest<?> getResourceRequest, PersonHandleVisitor visitor) {

        // A new strategy is created for each search from the injected authentication state.
        CaPpmPaginationStrategy<CaPpmNsqlRequest<?>, CaPpmGetPersonResponse> pageStrategy = new CaPpmPaginationStrategy<>(
                authState);

        soapClient.doPagedCall(CaPpmGetPersonResponse.class, getResourceRequest, pageStrategy,
                createPageVisitor(visitor));
    }

    /**
     * Steps through the pages and creates handles.
     */
    private SoapPageVisitor<CaPpmGetPersonResponse> createPageVisitor(final PersonHandleVisitor visitor) {
        return new SoapPageVisitor<CaPpmGetPersonResponse>() {

            @Override
            public void acceptResponse(CaPpmGetPersonResponse response) {
                // Handles are emitted as each page arrives, one per record and in record order.
                for (CaPpmGetPersonResponseRecord record : response.getRecords()) {
                    visitor.accept(toHandle(record));
                }
            }
        };
    }

    private PersonHandle toHandle(CaPpmGetPersonResponseRecord resource) {
        // Only the internal ID attribute and the display name are set on the handle; other record
        // data is not copied.
        return newPersonHandleBuilder().setAttribute(CaPpmPersonHandleSchema.INTERNAL_ID,
                resource.getInternalId()).displayName(resource.getFullName()).create();
    }

}
