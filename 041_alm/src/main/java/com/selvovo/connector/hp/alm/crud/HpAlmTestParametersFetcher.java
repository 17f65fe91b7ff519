/*
 * Loads the parameters of a test instance into the working copy. retrieveTestParameters finds the
 * parent test through the test case template link, then fetches both the instance-level step
 * parameters and the parent test's parameter definitions. setParameterField turns each definition
 * into a TestParameter and pairs it with a matching instance parameter for its actual value. The
 * resulting list replaces the working copy's TEST_PARAMETERS attribute.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.artifacts.types.testmanagement.TestParameter;
import com.selvovo.artifacts.types.testmanagement.TestParameterBuilder;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmTestParametersFetcher {

	private final RestClient client;
	private final ArtifactWorkingCopy workingCopy;
	private final TestParameterBuilder parameterBuilder;

	public HpAlmTestParametersFetcher(RestClient client, ArtifactWorkingCopy workingCopy,
			TestParameterBuilder parameterBuilder) {
		this.client = client;
		this.workingCopy = workingCopy;
		this.parameterBuilder = parameterBuilder;
	}

	/**
	 * Throws NullPointerException when the template link has no resolved target. Each list comes
	 * from a single doGet request.
	 */
	public void retrieveTestParameters() {
		Long parentTest = Preconditions.checkNotNull(
				workingCopy.getAttributeChecked(TestManagementFields.TEST_CASE_TEMPLATE)
				.getTarget())
				.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID);
		Entities instanceParameters = client.doGet(
				HpAlmPagedUrlBuilder.stepParameters().toUrl(), Entities.class);
		Entities parentTestParameterInfo = client.doGet(
				HpAlmPagedUrlBuilder.testParameters(parentTest).toUrl(), Entities.class);
		setParameterField(instanceParameters.getEntities(), parentTestParameterInfo.getEntities());
	}

	private void setParameterField(List<HpAlmEntity> instanceParameters,
			List<HpAlmEntity> parentTestParameterInfo) {
		List<TestParameter> parameters = new ArrayList<TestParameter>();
		// Produces one TestParameter per parent-test definition. Instance parameters that match no
		// definition are ignored, and no definitions gives an empty list.
		for (HpAlmEntity parentParameter : parentTestParameterInfo) {
			HpAlmEntity relatedInstanceParameter = getParentTestsInstanceParameter(parentParameter,
					instanceParameters);
			TestParameterBuilder newBuilder = buildParameter(parentParameter,
					relatedInstanceParameter);
			parameters.add(newBuilder.create());
		}
		workingCopy.setAttribute(TestManagementFields.TEST_PARAMETERS, parameters);
	}

	private TestParameterBuilder buildParameter(HpAlmEntity parentParameter,
			@Nullable HpAlmEntity relatedInstanceParameter) {
		TestParameterBuilder newBuilder = parameterBuilder.newEmptyBuilder();
		String name = parentParameter.getFieldValue(HpAlmTestParameterSchema.NAME.getIdentity());

		newBuilder.setAttribute(HpAlmTestParameterSchema.NAME, name);
		// Wraps the name in triple angle brackets, so "user" becomes "<<<user>>>".
		newBuilder.setAttribute(HpAlmTestParameterSchema.PARAMETERIZED_NAME, "<<<" + name + ">>>");
		newBuilder.setAttribute(HpAlmTestParameterSchema.DEFAULT_VALUE,
				RichText.create(
						parentParameter.getFieldValue(HpAlmTestParameterSchema.DEFAULT_VALUE.getIdentity()),
						MediaType.TEXT_HTML));

		// Without a matching instance parameter the actual value stays unset, and only the default
		// is carried.
		if (relatedInstanceParameter != null) {
			newBuilder.setAttribute(HpAlmTestParameterSchema.ACTUAL_VALUE,
					RichText.create(
							relatedInstanceParameter.getFieldValue(HpAlmTestParameterSchema.ACTUAL_VALUE.getIdentity()),
							MediaType.TEXT_HTML));
		}
		return newBuilder;
	}

	/**
	 * Prefers "test-param-id" and falls back to "parent-id" when it is null, then compares the
	 * result with the definition's "id". The first instance parameter that matches wins, and null
	 * means none did. The scan is linear and repeats for each definition.
	 */
	@Nullable
	private HpAlmEntity getParentTestsInstanceParameter(HpAlmEntity parentParameter,
			List<HpAlmEntity> instanceParameters) {
		for (HpAlmEntity instanceParameter : instanceParameters) {
			String parentParameterId = instanceParameter.getFieldValue("test-param-id");
			if (parentParameterId == null) {
				parentParameterId = instanceParameter.getFieldValue("parent-id");
			}

			if (parentParameterId != null && parentParameterId
					.equals(parentParameter.getFieldValue("id"))) {
				return instanceParameter;
			}
		}
		return null;
	}
}
