/*
 * Fills the person-typed fields of a working copy from the work item that the TFS REST API
 * returns. One GET fetches the whole work item. Every schema field whose type is exactly
 * PersonHandle is then looked up in the response by its identity and, when present, converted into
 * the working copy. The working copy given to the constructor supplies the collection and schema
 * and is also the target of the writes.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class queries the TFS REST API for the person fields of a WorkItem and then converts them and sets them on the
 * WorkingCopy.
 */
public class TfsWorkItemPersonFieldsRetriever {

    private final RestClient client;
    private final Conversions conversions;
    private final ArtifactRepository repository;
    private final ArtifactWorkingCopy workingCopy;

    public TfsWorkItemPersonFieldsRetriever(RestClient client, Conversions conversions,
            ArtifactRepository repository, ArtifactWorkingCopy workingCopy) {
        this.client = client;
        this.conversions = conversions;
        this.repository = repository;
        this.workingCopy = workingCopy;
    }

    public void retrieveViaRest() {
        // The URL ends in the literal "{#System.Id}" template, which is not expanded here and is
        // passed to the client as is.
        String path = TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository, workingCopy
                .getAttributeChecked(TfsFieldTemplates.COLLECTION)) + "/{#System.Id}";
        TfsWorkItem workItem = client.doGet(path, TfsWorkItem.class);
        convertPersonFieldsFromTfsWorkItem(workItem);
    }

    private void convertPersonFieldsFromTfsWorkItem(TfsWorkItem workItem) {
        ToEntityValueConversion conversion = conversions.forEntity(workingCopy);
        getPersonFields().stream().forEach(
                (Field<?> field) -> applyConversion(field, getValue(field, workItem), conversion));
    }

    private List<Field<?>> getPersonFields() {
        return workingCopy.getSchema().getFields().stream().filter((Field<?> field) -> {
            // This uses exact class equality, so only fields declared with PersonHandle as their
            // type are selected.
            return field.getType().equals(PersonHandle.class);
        }).collect(Collectors.toList());
    }

    @Nullable
    private Object getValue(Field<?> field, TfsWorkItem workItem) {
        // The field's identity, such as "System.AssignedTo", is the key into the work item's
        // fields.
        return workItem.getField(field.getIdentity());
    }

    private void applyConversion(Field<?> field, @Nullable Object value, ToEntityValueConversion conversion) {
        // Fields that are missing or null in the response are skipped, so the working copy's
        // existing value for them is not touched.
        if (value == null) {
            return;
        }
        conversion.convert(value).applyTo(field);
    }

}
