/*
 * Finds the direct child tasks of a PPM task by reading the project's task list in work-breakdown
 * order. The query asks for tasks that lie after the parent's row and sit no deeper than one level
 * below it, sorted by prwbssequence ascending. GetChildTaskVisitor scans the pages: a record
 * exactly one level deeper is a child, and a record at the parent's level or higher ends the
 * parent's block. hasChildTasks stops at the first child, while getLastChildTask keeps the last
 * child seen.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSortParameters;
import com.selvovo.connector.ca.ppm.model.nsql.PpmTaskQueryBuilder;
import com.selvovo.connector.ca.ppm.model.nsql.PpmTaskQueryFilter;
import com.selvovo.connector.ca.ppm.search.PpmPaginationStrategy;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class PpmGetChildTaskHandler {
    private final SoapClient soapClient;
    private final AuthenticationStateProvider authState;

    @VisibleForTesting
    static final class GetChildTaskVisitor extends SoapPageVisitor<PpmGetTaskResponse> {
        /**
         * Parent outline level plus one. For example, a parent at level 2 gives 3, so only level-3
         * records count as children.
         */
        private final int expectedOutlineLevel;
        private final boolean doneWhenFirstChildFound;

        /**
         * Stays null until a child is seen. In first-child mode it holds the first child;
         * otherwise it holds the latest one.
         */
        @Nullable
        private PpmGetTaskResponseRecord lastChildVisited;

        /**
         * Once set, later pages are ignored, because every record after the parent's block belongs
         * to other tasks.
         */
        private boolean pastChildren;

        GetChildTaskVisitor(PpmGetTaskResponseRecord parentTaskRecord, boolean doneWhenFirstChildFound) {
            expectedOutlineLevel = Integer.valueOf(parentTaskRecord.getGanttOutlineLevel()).intValue() + 1;
            this.doneWhenFirstChildFound = doneWhenFirstChildFound;
        }

        @Override
        public void acceptResponse(PpmGetTaskResponse response) {
            // Records arrive in prwbssequence order across pages. After the block has ended,
            // nothing further can be a child of this parent.
            if (pastChildren) {
                return;
            }
            List<PpmGetTaskResponseRecord> records = response.getRecords();
            for (PpmGetTaskResponseRecord record : records) {
                int ganttOutlineLevel = Integer.valueOf(record.getGanttOutlineLevel());
                // Example: parent at level 2, row 10. Rows 11 and 12 at level 3 are children, and
                // row 13 at level 2 ends the block, so lastChildVisited is row 12. In first-child
                // mode the loop leaves at row 11.
                if (ganttOutlineLevel == expectedOutlineLevel) {
                    lastChildVisited = record;
                    if (doneWhenFirstChildFound) {
                        // This break only leaves the current page. A later page can replace the
                        // record, but lastChildVisited never goes back to null, so hasChildren
                        // stays true.
                        break;
                    }
                } else if (ganttOutlineLevel < expectedOutlineLevel) {
                    pastChildren = true;
                    break;
                }
            }
        }

        boolean hasChildren() {
            return lastChildVisited != null;
        }

    }

    public PpmGetChildTaskHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
        this.soapClient = soapClient;
        this.authState = authState;
    }

    public boolean hasChildTasks(ValueWithLabel project, PpmGetTaskResponseRecord parentTaskRecord) {
        // The true flag makes the visitor stop scanning a page at the first child, because only
        // presence matters here.
        GetChildTaskVisitor visitor = new GetChildTaskVisitor(parentTaskRecord, true);
        fetchTasks(project, parentTaskRecord, visitor);
        return visitor.hasChildren();
    }

    @Nullable
    public PpmGetTaskResponseRecord getLastChildTask(ValueWithLabel project, PpmGetTaskResponseRecord parentTaskRecord) {
        // The false flag keeps the scan going to the end of the parent's block, so the last child
        // in work-breakdown order is returned, or null if there is none.
        GetChildTaskVisitor visitor = new GetChildTaskVisitor(parentTaskRecord, false);
        fetchTasks(project, parentTaskRecord, visitor);
        return visitor.lastChildVisited;
    }

    @VisibleForTesting
    protected void fetchTasks(ValueWithLabel project, PpmGetTaskResponseRecord parentTaskRecord,
            SoapPageVisitor<PpmGetTaskResponse> visitor) {
        PpmNsqlRequest<PpmTaskQueryFilter> getTasksRequest = getTasksRequest(project, parentTaskRecord);
        soapClient.doPagedCall("", PpmGetTaskResponse.class, getTasksRequest, new PpmPaginationStrategy<PpmGetTaskResponse>(
                authState), visitor);
    }

    private PpmNsqlRequest<PpmTaskQueryFilter> getTasksRequest(ValueWithLabel project,
            PpmGetTaskResponseRecord parentTaskRecord) {
        // The outline-level bound is the parent's level plus one, which leaves grandchildren out
        // of the results.
        String maxOutlineLevel = String.valueOf(Integer.valueOf(parentTaskRecord.getGanttOutlineLevel()) + 1);
        // The row bound starts just after the parent, so earlier tasks and the parent itself are
        // skipped. Example: parent row 10 gives a minimum row of 11.
        String minRowNumber = String.valueOf(Integer.valueOf(parentTaskRecord.getGanttRowNumber()) + 1);
        PpmTaskQueryBuilder filterBuilder = PpmTaskQueryBuilder.forRetrieve().project(project)
                .maxGanttOutlineLevel(maxOutlineLevel).minGanttRowNumber(minRowNumber);

        // Ascending prwbssequence order is what the visitor relies on to tell where the parent's
        // block ends.
        return PpmNsqlRequest.withFilterAndSort(filterBuilder.toFilter(), new PpmSortParameters("prwbssequence",
                PpmSortParameters.SortDirection.ASCENDING));
    }
}
