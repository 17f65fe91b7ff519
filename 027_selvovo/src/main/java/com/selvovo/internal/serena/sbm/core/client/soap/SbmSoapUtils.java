/*
 * Returns the string value of a SOAP field identifier's db name, for use as that field's id.
 */
package com.selvovo.internal.serena.sbm.core.client.soap;

import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FieldIdentifier;

public class SbmSoapUtils {
    public static String getFieldId(FieldIdentifier fieldIdentifier) {
        return fieldIdentifier.getDbName().getValue();
    }

    private SbmSoapUtils() {
    }
}
