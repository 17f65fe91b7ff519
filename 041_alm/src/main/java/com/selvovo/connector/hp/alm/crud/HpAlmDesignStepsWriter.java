/*
 * Writes design steps through HpAlmTestStepsWriter. Step ids map to DS_ID, order maps to
 * DS_STEP_ORDER, and entities are written as type "design-step".
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.testmanagement.TestStep;

public class HpAlmDesignStepsWriter extends HpAlmTestStepsWriter {

	HpAlmDesignStepsWriter(HpAlmEntityBuilder entityBuilder, RestClient client, ArtifactHandle parentHandle) {
		super(entityBuilder, client, parentHandle);
	}

	@Override
	String getIdFieldName(TestStep step) {
		return getFieldName(step, "DS_ID");
	}

	@Override
	String getStepOrderFieldName(TestStep step) {
		return getFieldName(step, "DS_STEP_ORDER");
	}

	@Override
	String getTestStepType() {
		return "design-step";
	}
}
