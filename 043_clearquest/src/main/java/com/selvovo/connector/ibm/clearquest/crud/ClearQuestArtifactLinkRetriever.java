/*
 * Fills each artifact-link list field of a working copy by plugging into the complex-field
 * retriever. getFields picks the schema fields whose component type is ArtifactLink. The inherited
 * retrieval then calls createType once for each fetched element that has a reference URI.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestArtifactLinkConverter;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestConverterParameter;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.Nullable;

class ClearQuestArtifactLinkRetriever extends ClearQuestComplexFieldRetriever<ArtifactLink> {
	/**
	 * Called once per element inside createType, so every conversion gets its own freshly supplied
	 * handle builder.
	 */
	private final Supplier<ArtifactHandleBuilder> handleBuilderSupplier;
	private final ArtifactOptionsProvider optionsProvider;

	ClearQuestArtifactLinkRetriever(RestClient client, ArtifactRepository repository,
			ArtifactOptionsProvider optionsProvider, Supplier<ArtifactHandleBuilder> handleBuilderSupplier) {
		super(client, repository);
		this.handleBuilderSupplier = handleBuilderSupplier;
		this.optionsProvider = optionsProvider;
	}

	@Override
	List<Field<List<ArtifactLink>>> getFields(ArtifactWorkingCopy workingCopy) {
		return FieldIterable.from(workingCopy.getSchema().getFields()).componentType(ArtifactLink.class).fields();
	};

	@Override
	@Nullable
	ArtifactLink createType(Field<List<ArtifactLink>> field, ClearQuestElement clearQuestElement,
			ArtifactWorkingCopy workingCopy) {
		// A new converter is made per element and bound to the field. The converter parameter
		// carries the supplied handle builder and the options provider. The result may be null.
		final ClearQuestArtifactLinkConverter converter = new ClearQuestArtifactLinkConverter(field);
		return converter.convertToArtifactValue(clearQuestElement, workingCopy, new ClearQuestConverterParameter()
				.setHandleBuilder(handleBuilderSupplier.get()).setOptionsProivder(optionsProvider));
	}
}
