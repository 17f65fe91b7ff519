/*
 * Builds the paged Rally users query URL, fetching only the person-related fields and filtering
 * out disabled users. The start index and page size come from the pageable base class.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.connector.rally.rest.RallyAbstractPagableUrlBuilder;

import java.text.MessageFormat;

/**
 * Builds the paged URL listing the users that are not disabled.
 */
class RallyListUsersUrlBuilder extends RallyAbstractPagableUrlBuilder {

    @Override
    public String toUrl() {
        // String.valueOf keeps MessageFormat from adding digit grouping, so a start of 1000 is
        // written as "1000", not "1,000". The query parameter is the URL-encoded form of (disabled
        // = "false").
        return MessageFormat
                .format("/users?fetch=EmailAddress,FirstName,LastName,NetworkID,UserName,DisplayName,ObjectId&start={0}&pagesize={1}&query=(disabled%20%3D%20%22false%22)",
                        String.valueOf(getStartIndex()), String.valueOf(getDefaultPageSize()));
    }
}
