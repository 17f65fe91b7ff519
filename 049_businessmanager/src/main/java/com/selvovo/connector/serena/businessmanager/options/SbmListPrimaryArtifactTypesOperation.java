/*
 * Narrows the inherited artifact type listing to tables whose type string is exactly
 * PRIMARY-TABLE.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.selvovo.connector.serena.businessmanager.model.TableData;

public class SbmListPrimaryArtifactTypesOperation extends SbmListArtifactTypesOperation {

    @Override
    protected boolean isSupportedType( TableData input) {
        return input.getType().equals("PRIMARY-TABLE");
    }

}
