/*
 * Fetches all tables from the remote service with one parameterless GetTablesRequest and returns
 * the response's table list as is. It takes its SoapClient through the constructor, so callers
 * create and own each instance.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.connector.serena.businessmanager.model.TableData;
import com.selvovo.connector.serena.businessmanager.model.soap.GetTablesRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetTablesResponse;

import java.util.List;

@SuppressWarnings("nls")
public class SbmListTablesOperation {

    private final SoapClient client;

    public SbmListTablesOperation(SoapClient client) {
        this.client = client;
    }

    public List<TableData> getTables() {
        GetTablesRequest tablesRequest = new GetTablesRequest();
        GetTablesResponse tablesResponse = client.doCall("sbmappservices72", GetTablesResponse.class, tablesRequest);

        return tablesResponse.getTables();
    }

}
