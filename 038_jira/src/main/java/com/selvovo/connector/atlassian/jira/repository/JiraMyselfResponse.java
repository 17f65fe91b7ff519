/*
 * Gson target that reads only the accountId field of a response. The value stays null when the
 * field is absent, and toString includes it.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

class JiraMyselfResponse {

    @SerializedName("accountId")
    @Nullable
    private String accountId;

    @Nullable
    String getAccountId() {
        return accountId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(getClass())
                .add("accountId", accountId)
                .toString();
    }

}
