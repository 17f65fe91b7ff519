/*
 * Converts lists of labelled values to and from lists of maps, keeping their order. Writing sends
 * each value as a map holding only its id. Reading looks up the field's options once and resolves
 * each map through the single-value converter's static method, using those options.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestMultiValueWithLabelToListOfMapsConverter
        implements ToModelValueConverter<List<ValueWithLabel>, List<Map>>,
        ToEntityValueConverter<List<Map>, List<ValueWithLabel>> {

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Override
    public @Nullable List<Map> toModelValue(Entity entity, Field<List<ValueWithLabel>> field,
            List<ValueWithLabel> values) {
        return values.stream() //
                .map(value -> Collections.singletonMap("id", value.getId())) //
                .collect(Collectors.toList());
    }

    @Override
    public @Nullable List<ValueWithLabel> toEntityValue(Entity entity, Field<List<ValueWithLabel>> field,
            List<Map> values) {
        // The options are fetched once per list rather than once per element.
        ArtifactOptions options = optionsProvider.getOptions(entity, field);
        return values.stream() //
                .map(value -> (Map<String, String>) value) //
                .map(value -> TfsRestValueWithLabelToMapConverter.toEntityValue(options, value)) //
                .collect(Collectors.toList());
    }

}
