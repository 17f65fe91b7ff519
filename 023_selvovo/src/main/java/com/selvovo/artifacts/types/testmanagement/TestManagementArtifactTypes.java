/*
 * Defines four test-management artifact types as option tags: test case templates, test cases,
 * test executions and test results. Each has an identity prefixed with type- and a display label.
 * The constructor builds one StandardOptionTagTemplate per constant, bound to StandardFields.TYPE.
 * All StandardOptionTag methods and toString forward to that template.
 */
package com.selvovo.artifacts.types.testmanagement;

import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.internal.artifacts.types.StandardOptionTagTemplate;

import java.util.Set;

public enum TestManagementArtifactTypes implements StandardOptionTag {

    /**
     * The NON-NLS markers tell Eclipse that the identity and label literals need no externalizing
     * for translation.
     */
    TEST_CASE_TEMPLATE("type-test-case-template", "Test Case Template"), //$NON-NLS-1$ //$NON-NLS-2$
    TEST_CASE("type-test-case", "Test Case"), //$NON-NLS-1$ //$NON-NLS-2$
    TEST_EXECUTION("type-test-execution", "Test Execution"), //$NON-NLS-1$ //$NON-NLS-2$
    TEST_RESULT("type-test-result", "Test Result"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Set once in the constructor and only read afterwards by the delegating methods.
     */
    private StandardOptionTag template;

    private TestManagementArtifactTypes(String identity, String label) {
	this.template = new StandardOptionTagTemplate(identity, label, StandardFields.TYPE);
    }

    @Override
    public String getIdentity() {
	return template.getIdentity();
    }

    @Override
    public String getLabel() {
	return template.getLabel();
    }

    @Override
    public Set<StandardField> getApplicableFields() {
	return template.getApplicableFields();
    }

    @Override
    public String logIdentity() {
	return template.logIdentity();
    }

    @Override
    public String toString() {
	return template.toString();
    }
}
