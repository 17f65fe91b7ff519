/*
 * Declares the test-step fields offered when creating steps on Xray Cloud, active only under the
 * JiraIsXRayCloud condition; it exposes data, result and action as constants shared with
 * XRayCloudFields and, unlike the full step schema, has no id.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepCreationSchemaOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayCloud;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFields;

@ConditionalOperation(JiraIsXRayCloud.class)
public class XRayCloudTestStepCreationSchema extends DefineTestStepCreationSchemaOperation {

    public static final Field<String> DATA = XRayCloudFields.TEST_STEP_DATA;
    public static final Field<String> RESULTS = XRayCloudFields.TEST_STEP_RESULT;
    public static final Field<String> ACTION = XRayCloudFields.TEST_STEP_ACTION;
}
