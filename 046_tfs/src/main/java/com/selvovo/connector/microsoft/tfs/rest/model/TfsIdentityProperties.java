/*
 * Gson model of an identity's properties object, which maps only the Account, Domain and Mail
 * entries. From each entry object only the $value key is read into TfsIdentityProperty; $type is
 * not mapped. A missing entry leaves its getter returning null, so getAccount().getValue() throws
 * a NullPointerException when the identity has no Account.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The extended properties of an identity, each answered as {"$type": ..., "$value": ...}.
 */
public class TfsIdentityProperties {

    /**
     * One property value.
     */
    public static class TfsIdentityProperty {

        @SerializedName(value = "$value")
        private String value;

        public TfsIdentityProperty() {
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName(value = "Account")
    private TfsIdentityProperty account;

    @SerializedName(value = "Domain")
    private TfsIdentityProperty domain;

    @SerializedName(value = "Mail")
    private TfsIdentityProperty mail;

    public TfsIdentityProperties() {
    }

    public TfsIdentityProperty getAccount() {
        return account;
    }

    public TfsIdentityProperty getDomain() {
        return domain;
    }

    public TfsIdentityProperty getMail() {
        return mail;
    }
}
