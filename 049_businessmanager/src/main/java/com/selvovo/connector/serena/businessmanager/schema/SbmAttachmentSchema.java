/*
 * Defines the read-only fields reported for an existing attachment. defineSchema always returns
 * the same six fields and adds SIZE only when the server version read from repository state is at
 * least SbmVersionSupport.NEW_API_VERSION. The resulting field list therefore depends on that
 * stored version.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import static com.selvovo.artifacts.schema.Volatility.VOLATILE;
import static com.selvovo.artifacts.spi.schema.Fields.newBooleanField;
import static com.selvovo.artifacts.spi.schema.Fields.newDateTimeField;
import static com.selvovo.artifacts.spi.schema.Fields.newLongField;
import static com.selvovo.artifacts.spi.schema.Fields.newStringField;
import static com.selvovo.artifacts.spi.schema.Fields.newUriField;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.serena.businessmanager.repository.SbmVersionSupport;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class SbmAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {

	@Inject
	private RepositoryStateProvider provider;

	public static final Field<String> NAME = newStringField() //
			.identity("$attachment_name") //
			.label("Name") //
			.readOnly() //
			.create();

	public static final Field<String> FILENAME = newStringField() //
			.mapsTo(AttachmentFields.FILENAME) //
			.readOnly() //
			.create();

	public static final Field<String> ID = newStringField() //
			.mapsTo(AttachmentFields.ID) //
			.readOnly() //
			.create();

	public static final Field<URI> URL = newUriField() //
			.mapsTo(AttachmentFields.LOCATION) //
			.identity("$attachment_url") //
			.label("URL") //
			.readOnly() //
			.create();

	/**
	 * Read-only here but writable in SbmAttachmentCreationSchema under the same identity, and
	 * marked volatile in both.
	 */
	public static final Field<Boolean> SHOW_AS_IMAGE = newBooleanField() //
			.identity("$attachment_show_as_image") //
			.label("Show As Image") //
			.readOnly() //
			.volatility(VOLATILE) //
			.create();

	/**
	 * Maps to the framework's CREATED attribute even though it is labelled "Modification Date",
	 * and it is the only required field in this schema.
	 */
	public static final Field<Date> MODIFICATION_DATE = newDateTimeField() //
            .mapsTo(AttachmentFields.CREATED) //
            .label("Modification Date") //
            .required() //
            .readOnly() //
            .create();

	public static final Field<Long> SIZE = newLongField() //
			.mapsTo(AttachmentFields.SIZE) //
			.label("Size") //
			.readOnly() //
			.create();

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
		
        // A new mutable list is built on each call, so the optional SIZE entry can be appended
        // after the fixed fields.
        List<Field<?>> fields = new ArrayList<Field<?>>();
        
        fields.add(NAME);
        fields.add(FILENAME);
        fields.add(ID);
        fields.add(URL);
        fields.add(SHOW_AS_IMAGE);
        fields.add(MODIFICATION_DATE);
        // Compares dotted version segments numerically against 10.1.5. "10.1.4" fails at the third
        // segment (4 < 5), and "10.2" passes at the second (2 > 1). "10.1" fails because the
        // leftover 5 is above zero.
        if (SbmVersionSupport.hasNewApi(provider.get())) {
	        fields.add(SIZE);
        }
        return fields;
	}
}
