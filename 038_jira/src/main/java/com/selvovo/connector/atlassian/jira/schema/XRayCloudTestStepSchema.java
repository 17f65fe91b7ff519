/*
 * Declares the full test-step field set for Xray Cloud, active only under the JiraIsXRayCloud
 * condition, reusing the shared XRayCloudFields constants.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepSchemaOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayCloud;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFields;

@ConditionalOperation(JiraIsXRayCloud.class)
public class XRayCloudTestStepSchema extends DefineTestStepSchemaOperation {

    /**
     * The id is the only field this schema has beyond the creation schema.
     */
    public static final Field<String> ID = XRayCloudFields.TEST_STEP_ID;
    public static final Field<String> DATA = XRayCloudFields.TEST_STEP_DATA;
    public static final Field<String> RESULTS = XRayCloudFields.TEST_STEP_RESULT;
    public static final Field<String> ACTION = XRayCloudFields.TEST_STEP_ACTION;
}
