/*
 * Supplies the field schema for HP ALM test steps. It is allowed only for "test" and "run"
 * artifacts, and only when the connected ALM version supports design steps or run steps
 * respectively. Once both checks pass, it returns the artifact schema of the matching test-step
 * type, fetched through HpAlmSchemaFetcher.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.exceptions.UnsupportedConnectorOperationException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepSchemaOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmVersion;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

public class HpAlmTestStepSchema extends DefineTestStepSchemaOperation {

	@Inject
	private RestClient client;
	@Inject
	private RepositoryStateProvider stateProvider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
		String type = context.getAttributeChecked(ArtifactFields.TYPE).getId();

		// Any other type, including a null ID, fails here with
		// UnsupportedConnectorOperationException before the version is looked up.
		if (!"test".equals(type) && !"run".equals(type)) {
			throw new UnsupportedConnectorOperationException(
					MessageFormat.format("Test steps are not supported for type: {0}", type));
		}

		// && binds tighter than ||, so this reads as (test without design-step support) or (run
		// without run-step support). Short-circuiting means only the check for the matching type
		// consults the version.
		if (("test".equals(type)) && !HpAlmVersion.get(stateProvider).supportsDesignSteps()
				|| (("run".equals(type)) && !HpAlmVersion.get(stateProvider).supportsRunSteps())) {
			throw new UnsupportedConnectorOperationException("Test steps are not supported for this version of HP ALM");
		}

		return new HpAlmSchemaFetcher(client, stateProvider).fetchSchema(HpAlmSchemaFetcher.SchemaType.ARTIFACT,
				ValueWithLabel.create(HpAlmEntityType.getTestStepTypeForEntity(context)), HpAlmConstants.SUBTYPE_NONE.getId());
	}
}
