/*
 * Gathers the records of every response page passed to acceptResponse into one list, in the order
 * the pages arrive; the list is read after the paged call finishes.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;

import java.util.ArrayList;
import java.util.List;

class CaPpmTasksCollector extends SoapPageVisitor<CaPpmGetTaskResponse> {

    List<CaPpmGetTaskResponseRecord> tasks = new ArrayList<CaPpmGetTaskResponseRecord>();

    @Override
    public void acceptResponse(CaPpmGetTaskResponse response) {
        tasks.addAll(response.getRecords());
    }
}
