/*
 * Collects, as string constants, the reference names of the work item fields and the relation name
 * that the connector refers to. The private constructor means the class is never instantiated.
 */
package com.selvovo.connector.microsoft.tfs.schema.workitem;

public final class TfsWorkItemFieldIds {

    public static final String AUTOMATED_TEST_STATUS = "Microsoft.VSTS.TCM.AutomationStatus";

    public static final String ACTIVATED_BY = "Microsoft.VSTS.Common.ActivatedBy";

    public static final String ACTIVATED_DATE = "Microsoft.VSTS.Common.ActivatedDate";

    /**
     * Area and iteration each have both an Id and a Path constant, so the code can refer to either
     * form of the same classification.
     */
    public static final String AREA_ID = "System.AreaId";

    public static final String AREA_PATH = "System.AreaPath";

    public static final String ASSIGNED_TO = "System.AssignedTo";

    public static final String AUTHORIZED_AS = "System.AuthorizedAs";

    public static final String BOARD_COLUMN = "System.BoardColumn";

    public static final String CHANGED_BY = "System.ChangedBy";

    public static final String CHANGED_DATE = "System.ChangedDate";

    /**
     * COMPLETED holds the ClosedDate reference name, so the constant's name and its value do not
     * match word for word; search by value when tracing where the closed date is used.
     */
    public static final String COMPLETED = "Microsoft.VSTS.Common.ClosedDate";

    public static final String CLOSED_BY = "Microsoft.VSTS.Common.ClosedBy";

    public static final String CREATED_BY = "System.CreatedBy";

    public static final String CREATED_DATE = "System.CreatedDate";

    public static final String DESCRIPTION = "System.Description";

    public static final String HISTORY = "System.History";

    public static final String ID = "System.Id";

    public static final String INTEGRATION_BUILD = "Microsoft.VSTS.Build.IntegrationBuild";

    public static final String ITERATION_ID = "System.IterationId";

    public static final String ITERATION_PATH = "System.IterationPath";

    public static final String NODE_NAME = "System.NodeName";

    public static final String PRIORITY = "Microsoft.VSTS.Common.Priority";

    public static final String REASON = "System.Reason";

    public static final String RESOLVED_BY = "Microsoft.VSTS.Common.ResolvedBy";

    public static final String RESOLVED_DATE = "Microsoft.VSTS.Common.ResolvedDate";

    public static final String RESOLVED_REASON = "Microsoft.VSTS.Common.ResolvedReason";

    /**
     * REVISION uses the short form System.Rev, so searches for the full word will miss it.
     */
    public static final String REVISION = "System.Rev";

    public static final String SCHEDULING_FINISH_DATE = "Microsoft.VSTS.Scheduling.FinishDate";

    public static final String SCHEDULING_START_DATE = "Microsoft.VSTS.Scheduling.StartDate";

    public static final String SEVERITY = "Microsoft.VSTS.Common.Severity";

    public static final String STATE = "System.State";

    public static final String STEPS = "Microsoft.VSTS.TCM.Steps";

    public static final String TAGS = "System.Tags";

    public static final String TEAM_PROJECT = "System.TeamProject";

    public static final String TEST_SUITE_TYPE = "Microsoft.VSTS.TCM.TestSuiteTypeId";

    public static final String TITLE = "System.Title";

    /**
     * WEBLINK_RELATIONSHIP is a bare name with no System. or Microsoft.VSTS. prefix, unlike the
     * field reference names around it.
     */
    public static final String WEBLINK_RELATIONSHIP = "Hyperlink";

    public static final String WORK_ITEM_TYPE = "System.WorkItemType";

    /**
     * This is a single dollar sign, and none of the reference names in this class start with it,
     * so it cannot collide with them.
     */
    public static final String NON_WORKITEM_FIELD_ID_PREFIX = "$";

    private TfsWorkItemFieldIds() {
    }
}
