/*
 * Performs a transition on a ClearQuest record. It takes the writeable fields changed in the delta
 * and copies their values from the transition into a working copy of the retrieved artifact. It
 * then converts that copy into a payload limited to those fields and PUTs it to the action path
 * named by the transition label. Values must be set on the working copy before marshalling,
 * because the converter reads from the copy.
 */
package com.selvovo.connector.ibm.clearquest.transition;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestArtifactConverter;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestConverterParameter;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;

import java.util.List;

import javax.inject.Inject;

public class ClearQuestPerformTransitionOperation extends PerformArtifactTransitionOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private ArtifactService service;

    @Override
    protected void performTransition(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {

        Transition transition = transitionDelta.toTransition();
        // Only fields changed in the delta and accepted as writeable are copied and sent; all
        // other fields stay out of the payload.
        List<Field<?>> fieldsForUpdate = fieldsToUpdate(transitionDelta);

        // The artifact is retrieved again here, so the working copy starts from the stored values
        // rather than from the delta.
        Artifact artifact = service.retrieveArtifact(artifactHandle);
        ArtifactWorkingCopy workingCopy = artifact.createWorkingCopy();
        setValuesFromTransition(workingCopy, fieldsForUpdate, transition);

        ClearQuestRootElement resourceToUpdate = marshalToPayload(workingCopy, fieldsForUpdate);
        // The transition label, not its id, names the action in the path, and the response body is
        // discarded as Void.
        client.createPut(putPath(artifact, transition.getLabel())).execute(Void.class, resourceToUpdate);
    }

    private List<Field<?>> fieldsToUpdate(TransitionDelta transitionDelta) {
        return FieldIterable.from(transitionDelta.getChangedFields()).filter(FieldPredicates.writeable()).toList();
    }

    private void setValuesFromTransition(ArtifactWorkingCopy workingCopy, List<Field<?>> fieldsForUpdate,
            Transition transition) {
        fieldsForUpdate.stream().forEach(f -> populateAttribute(workingCopy, f, transition));
    }

    /**
     * The type parameter ties the value read from the transition to the field's type, so
     * setAttribute type-checks for each wildcard field in the list.
     */
    private <T> void populateAttribute(ArtifactWorkingCopy workingCopy, Field<T> field, Transition transition) {
        workingCopy.setAttribute(field, transition.getAttribute(field));
    }

    /**
     * This reads the same database, type and id attributes as the listing operation, and they must
     * have the same types.
     */
    private String putPath(Artifact artifact, String transitionLabel) {
        ValueWithLabel db = artifact.getAttributeChecked(ClearQuestFieldTemplates.DB);
        ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
        Long artifactId = artifact.getAttributeChecked(ClearQuestFieldTemplates.ID);
        return new ClearQuestUrl(repository).performActionPath(db.getId(), type.getId(), artifactId, transitionLabel);
    }

    private ClearQuestRootElement marshalToPayload(ArtifactWorkingCopy workingCopy, List<Field<?>> fieldsToUpdate) {
        // Because the converter is limited to the fields being updated, the payload does not carry
        // the record's other attributes.
        ClearQuestArtifactConverter converter = new ClearQuestArtifactConverter(fieldsToUpdate);
        ClearQuestConverterParameter converterParameters = new ClearQuestConverterParameter().setRepository(repository);
        return converter.toClearQuestRootElementForUpdate(workingCopy, converterParameters);
    }

}
