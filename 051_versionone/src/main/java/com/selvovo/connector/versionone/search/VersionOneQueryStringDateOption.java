/*
 * Pairs each relative-date choice with the literal a query string uses for it and its span in
 * days; for example, LAST_3_DAYS gives "@last 3 days@" and 3.
 */
package com.selvovo.connector.versionone.search;

enum VersionOneQueryStringDateOption {
    LAST_24_HOURS("@last 24 hours@", 1),
    LAST_3_DAYS("@last 3 days@", 3),
    LAST_7_DAYS("@last 7 days@", 7);

    private final String stringLiteral;
    private final int dayOffset;

    VersionOneQueryStringDateOption(String stringLiteral, int dayOffset) {
        this.stringLiteral = stringLiteral;
        this.dayOffset = dayOffset;
    }

    String getStringLiteral() {
        return stringLiteral;
    }

    int getDayOffset() {
        return dayOffset;
    }
}
