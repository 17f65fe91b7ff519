/*
 * Reorderable diff of test step lists that matches steps by TEST_STEP_ID, so moved, added, changed
 * and removed steps are told apart; EMPTY compares two empty lists.
 */
package com.selvovo.artifacts;

import com.selvovo.artifacts.types.testmanagement.TestManagementStandardFields;
import com.selvovo.artifacts.types.testmanagement.TestStep;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class TestStepsDelta extends ReorderableUpdatableEntityDelta<TestStep> {

	static final TestStepsDelta EMPTY = new TestStepsDelta(Collections.emptyList(), Collections.emptyList());

	TestStepsDelta(List<TestStep> newValue, @Nullable List<TestStep> originalValue) {
		super(newValue, originalValue, TestManagementStandardFields.TEST_STEP_ID);
	}
}
