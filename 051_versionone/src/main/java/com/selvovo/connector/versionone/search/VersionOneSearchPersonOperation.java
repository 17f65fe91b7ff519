/*
 * Finds VersionOne Member records whose given field equals a given value and reports each one as a
 * person handle. The value is normalised first: for the ID field a numeric member OID becomes a
 * combined Member ID, and a non-numeric value ends the search with no request and no results. The
 * field identity and value are substituted into a Member query that fetches ID and Name 200 at a
 * time. Each asset on each page becomes a handle built from the numeric part of its combined ID
 * and its name.
 */
package com.selvovo.connector.versionone.search;

import com.google.common.base.Strings;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOnePersonHandleSchema;
import com.selvovo.connector.versionone.schema.VersionOnePersonSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Performs a search for a person by searching for Member objects whose given field matches the given value.
 */
public class VersionOneSearchPersonOperation extends SearchPersonOperation {
    @Inject
    private RestClient client;

    @Override
    @Blocking
    protected void performSearch(PersonSearchScope scope, Field<?> field, Object value, PersonHandleVisitor visitor) {
        String parsedValue = parseValue(field, value);
        // A null value means the ID could not be parsed; the method returns without contacting the
        // server and the visitor receives nothing.
        if (parsedValue != null) {
            client.doGetPaged(createSearchUrl(field, parsedValue), VersionOneAssetsResponse.class,
                    new VersionOnePaginationStrategy(), createPartialAssetPageVisitor(visitor));
        }
    }

    @Nullable
    private String parseValue(Field<?> field, Object value) {
        // For the ID field, "42" becomes the combined ID of Member and 42, while "abc" returns
        // null. Every other field is searched with value.toString() unchanged.
        if (field.equals(VersionOnePersonHandleSchema.ID) ) {
            Long memberOid;
            try {
                 memberOid = Long.parseLong(value.toString());
             } catch (NumberFormatException e) {
                 return null;
             }
            return VersionOneArtifactUtil.getCombinedId(VersionOneAttributeTypes.Member.name(), memberOid);
        }
        return value.toString();
    }

    private static String createSearchUrl(Field<?> field, String value) {
        // The value is bound through the $token0 parameter of the with clause rather than written
        // into the where clause itself. UriUtil fills {fieldID} and then {value} from the
        // arguments in that order.
        String searchUri = "/rest-1.v1/Data/Member?sel=ID,Name&page=200,0&where={fieldID}=$token0&with=$token0={value}";
        return UriUtil.replaceUriVariables(searchUri, field.getIdentity(), value);
    }

    private PageVisitor<VersionOneAssetsResponse> createPartialAssetPageVisitor(final PersonHandleVisitor visitor) {
        return new PageVisitor<VersionOneAssetsResponse>() {
            @Override
            public void acceptResponse(VersionOneAssetsResponse response) {
                for (VersionOneAsset asset : response.getAssets()) {
                    acceptPerson(visitor, asset);
                }
            }
        };
    }

    private void acceptPerson(PersonHandleVisitor visitor, VersionOneAsset asset) {
        // The handle ID is only the numeric OID, the same form parseValue accepts for ID searches.
        String id = VersionOneArtifactUtil.getIdFromCombinedId(asset.getId()).toString();
        String name = asset.getAttributeChecked(VersionOnePersonSchema.NAME.getLabel()).getSingleValue();
        // A missing name becomes an empty display name.
        visitor.accept(newPersonHandleBuilder().id(id).displayName(Strings.nullToEmpty(name)).create());
    }

}
