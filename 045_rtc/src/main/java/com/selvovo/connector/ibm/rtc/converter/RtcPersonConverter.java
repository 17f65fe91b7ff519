/*
 * Extends the OSLC person converter with RTC rules for the unassigned user, empty values and
 * validation of person handles. With only a client, it can convert but not validate. The
 * three-argument constructor also supplies the artifact service, which validatePersonHandle
 * requires.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcPersonConverter;
import com.selvovo.connector.ibm.rtc.repository.RtcRepositorySchema;

import java.text.MessageFormat;

import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

class RtcPersonConverter extends OslcPersonConverter {

    /**
     * Null unless the three-argument constructor was used; validatePersonHandle checks this before
     * any lookup.
     */
    private @Nullable
    ArtifactService artifactService;

    RtcPersonConverter(RestClient client) {
        super(client);
    }

    RtcPersonConverter(String baseUserPath, RestClient client, ArtifactService artifactService) {
        super(client, baseUserPath);
        this.artifactService = artifactService;
    }

    protected boolean isUnassigned(String id, ArtifactRepository repository) {
        // The comparison ignores case, so with the default id both "Unassigned" and "UNASSIGNED"
        // count as unassigned.
        return unassignedUserId(repository).equalsIgnoreCase(id);
    }

    protected String unassignedUserId(ArtifactRepository repository) {
        // The repository's configured UNASSIGNED_USER_ID wins only if the schema has the field and
        // the value is non-empty. Otherwise the literal "unassigned" is used.
        if (repository.getSchema().hasField(RtcRepositorySchema.UNASSIGNED_USER_ID)) {
            String unassigned = repository.getAttribute(RtcRepositorySchema.UNASSIGNED_USER_ID);
            if (!Strings.isNullOrEmpty(unassigned)) {
                return Preconditions.checkNotNull(unassigned);
            }
        }
        return "unassigned";
    }

    protected @Nullable
    RDFNode emptyRdfNode() {
        // Jena's ResourceFactory.createResource with a null URI creates a blank node, which serves
        // here as the empty person value.
        return ResourceFactory.createResource(null);
    }

    protected void validatePersonHandle(Field<?> field, PersonHandle personHandle) {
        Preconditions.checkState(this.artifactService != null,
                "Person handle validation can be performed only during marshalling.");
        try {
            // Retrieval serves only as an existence check; its result is discarded.
            this.artifactService.retrievePerson(personHandle);
        } catch (PersonNotFoundException e) {
            // A missing person becomes a ValidationException that names the person id and the
            // field, with the lookup failure attached as the cause.
            ValidationStatus status = new ValidationStatus();
            String personId = personHandle.getAttributeChecked(PersonFields.ID);
            status.addError(MessageFormat.format("Id ''{0}'' is not a valid person id", personId), e, field);
            throw new ValidationException(status);
        }
    }
}
