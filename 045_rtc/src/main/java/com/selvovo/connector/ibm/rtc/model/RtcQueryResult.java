/*
 * Common read view of a query hit's title, id, type and modification date.
 */
package com.selvovo.connector.ibm.rtc.model;

public interface RtcQueryResult {

    String getTitleChecked();

    String getIdChecked();

    String getTypeChecked();

    String getModifiedDateChecked();

}
