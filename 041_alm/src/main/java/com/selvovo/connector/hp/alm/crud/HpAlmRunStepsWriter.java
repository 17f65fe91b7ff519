/*
 * Supplies the run-step specifics to the shared test steps writer: steps are written as the
 * "run-step" entity type, with ST_ID as the id field and ST_STEP_ORDER as the order field, each
 * resolved per step through getFieldName.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.testmanagement.TestStep;

public class HpAlmRunStepsWriter extends HpAlmTestStepsWriter {

	HpAlmRunStepsWriter(HpAlmEntityBuilder builder, RestClient client, ArtifactHandle parentHandle) {
		super(builder, client, parentHandle);
	}

	@Override
	String getIdFieldName(TestStep step) {
		return getFieldName(step, "ST_ID");
	}

	@Override
	String getStepOrderFieldName(TestStep step) {
		return getFieldName(step, "ST_STEP_ORDER");
	}

	@Override
	String getTestStepType() {
		return "run-step";
	}
}
