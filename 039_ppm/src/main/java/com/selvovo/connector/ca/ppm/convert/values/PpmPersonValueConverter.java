/*
 * Converts PPM resource references to person handles and back by querying resources over SOAP with
 * the supplied authentication state. User-resource fields are read by user id and written as user
 * name; all other person fields are read by resource id and written as unique name. Every non-null
 * conversion costs one remote lookup.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.crud.PpmGetResourcesHandler;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetResourceResponseRecord;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class PpmPersonValueConverter extends PpmFieldValueConverter<PersonHandle> {

	private final PpmGetResourcesHandler handler;
	private final ArtifactService service;

	public PpmPersonValueConverter(SoapClient soapClient, AuthenticationStateProvider authState, ArtifactService service) {
		handler = new PpmGetResourcesHandler(soapClient, authState);
		this.service = service;
	}

	@Nullable
	@Override
	public PersonHandle toArtifactValue(@Nullable String nsqlValue, Field<PersonHandle> field, Entity entity) {
		if (Strings.isNullOrEmpty(nsqlValue)) {
			return null;
		}
		PpmGetResourceResponseRecord resource;
		if (PpmArtifactFields.isUserResourceField(field)) {
			// A user-resource column holds a user id rather than a resource id, so it needs the
			// user-id lookup.
			resource = handler.getResourceByUserId(nsqlValue);
		} else {
			resource = handler.getResourceById(nsqlValue);
		}

		// The handle id is the resource's internal id, which is the value toXogValue later passes
		// to getResourceById.
		return service.newPersonHandleBuilder().id(String.valueOf(resource.getInternalId()))
				.displayName(resource.getFullName()).create();
	}

	@Nullable
	@Override
	public String toXogValue(@Nullable PersonHandle artifactValue, Field<?> field) {
		String xogValue = null;
		if (artifactValue != null) {
			PpmGetResourceResponseRecord resource = handler.getResourceById(artifactValue.getId());
			if (PpmArtifactFields.isUserResourceField(field)) {
				// A null user name fails with NullPointerException whose message names the
				// artifact id, the field and the resources query.
				xogValue = Preconditions.checkNotNull(
						resource.getUserName(),
						MessageFormat.format(
								"Cannot write user resource ''{0}'' to field ''{1}'' because user name is null. Check PPM NSQL query ''{2}''.",
								artifactValue.getId(), field.logIdentity(), NsqlQueryId.forResources().asString()));
			} else {
				// The unique name may be null, in which case the caller leaves the field out of
				// the XOG output.
				xogValue = resource.getUniqueName();
			}
		}
		return xogValue;
	}
}
