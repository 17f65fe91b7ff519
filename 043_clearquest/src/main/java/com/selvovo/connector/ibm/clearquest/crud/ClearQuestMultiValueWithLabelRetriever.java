/*
 * Fills the ValueWithLabel list fields of a working copy from ClearQuest elements through the
 * hooks of ClearQuestComplexFieldRetriever. getFields selects every schema field whose list
 * element type is ValueWithLabel. createType delegates each element to a
 * ClearQuestValueWithLabelConverter built for that field, passing along the injected options
 * provider.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestConverterParameter;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestValueWithLabelConverter;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestMultiValueWithLabelRetriever extends ClearQuestComplexFieldRetriever<ValueWithLabel> {

	private final ArtifactOptionsProvider optionsProvider;

	ClearQuestMultiValueWithLabelRetriever(RestClient client, ArtifactRepository repository,
			ArtifactOptionsProvider optionsProvider) {
		super(client, repository);
		this.optionsProvider = optionsProvider;
	}

	@Override
	List<Field<List<ValueWithLabel>>> getFields(ArtifactWorkingCopy workingCopy) {
		return FieldIterable.from(workingCopy.getSchema().getFields()).componentType(ValueWithLabel.class).fields();
	}

	@Override
	@Nullable
	ValueWithLabel createType(Field<List<ValueWithLabel>> field, ClearQuestElement element,
			ArtifactWorkingCopy workingCopy) {
		// A converter bound to the current field is created for every element. The options
		// provider travels in a fresh parameter object, and its result, possibly null, is returned
		// unchanged.
		ClearQuestValueWithLabelConverter clearQuestValueWithLabelConverter = new ClearQuestValueWithLabelConverter(
				field);
		return clearQuestValueWithLabelConverter.convertToArtifactValue(element, workingCopy,
				new ClearQuestConverterParameter().setOptionsProivder(optionsProvider));
	}
}
