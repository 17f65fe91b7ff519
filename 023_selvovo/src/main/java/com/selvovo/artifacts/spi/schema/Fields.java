/*
 * Static factory methods, each returning a new field builder. Some builders come already mapped to
 * a template or carry preset flags and constraints. Callers finish configuring the returned
 * builder and then call create(). Because create() works only once per builder, each further field
 * needs a fresh call here or a copy(). copyOf starts a builder from a Field that has already been
 * built.
 */
package com.selvovo.artifacts.spi.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ThrottlingSettings;
import com.selvovo.internal.artifacts.schema.GenericFieldBuilder;
import com.selvovo.internal.artifacts.schema.constraint.ProxySettingsHostnameRequiredConfiguration;

import java.util.List;

public class Fields {
	public static final ValueWithLabelCollectionFieldBuilder newMultiValueWithLabelField() {
		return new ValueWithLabelCollectionFieldBuilder();
	}

	public static ValueWithLabelFieldBuilder newValueWithLabelField() {
		return new ValueWithLabelFieldBuilder();
	}

	public static DateFieldBuilder newDateField() {
		return new DateFieldBuilder();
	}

	public static DateTimeFieldBuilder newDateTimeField() {
		return new DateTimeFieldBuilder();
	}

	public static LongFieldBuilder newLongField() {
		return new LongFieldBuilder();
	}

	public static DoubleFieldBuilder newDoubleField() {
		return new DoubleFieldBuilder();
	}

	public static final StringFieldBuilder newStringField() {
		return new StringFieldBuilder();
	}

	public static final RichTextFieldBuilder newRichTextField() {
		return new RichTextFieldBuilder();
	}

	/**
	 * required() and readOnly() return the builder's own type, so mapsTo can follow them in the
	 * chain. If the template has a standard field, mapsTo checks Revision against the types that
	 * standard field accepts and throws IllegalArgumentException on a mismatch.
	 */
	public static DefaultFieldBuilder<Revision> newRevisionField() {
		return new DefaultFieldBuilder<Revision>(Revision.class).required().readOnly()
				.mapsTo(ArtifactFields.REVISION);
	}

	/**
	 * Create a field builder for arbitrary URI fields.
	 * 
	 * @return neither required nor read-only, but that's easily changed
	 */
	public static final UriFieldBuilder newUriField() {
		// A plain URI builder; newRepositoryLocationField starts from this and adds a mapping and
		// limits.
		return new UriFieldBuilder();
	}

	/**
	 * Repository url field; http and https scheme only; fragment and query not permitted.
	 * 
	 * @return a required, writable field builder
	 */
	public static final UriFieldBuilder newRepositoryLocationField() {
		// mapsTo returns the UriFieldBuilder type, so the URI-specific calls can follow it.
		// required() adds a value-required constraint, and a caller can undo it with optional(),
		// which removes that constraint and clears the flag.
		return Fields
				.newUriField()
				.mapsTo(RepositoryFields.LOCATION)
				.urlWithSchemes("http", "https")
				.required()
				.withoutFragment()
				.withoutQuery();
	}

	public static final DefaultFieldBuilder<PersonHandle> newPersonHandleField() {
		return new DefaultFieldBuilder<PersonHandle>(PersonHandle.class);
	}

	public static final PersonHandleCollectionFieldBuilder newMultiPersonHandleField() {
		return new PersonHandleCollectionFieldBuilder();
	}

	public static final DefaultFieldBuilder<Boolean> newBooleanField() {
		return new DefaultFieldBuilder<Boolean>(Boolean.class);
	}

	public static final ArtifactLinkFieldBuilder newArtifactLinkField() {
		return new ArtifactLinkFieldBuilder();
	}

	public static final ArtifactLinkCollectionFieldBuilder newMultiValueArtifactLinkField() {
		return new ArtifactLinkCollectionFieldBuilder();
	}

	/**
	 * Construct a field suitable for containing a list of {@link Comment} instances, mapped to
	 * {@link ArtifactFields#COMMENTS}.
	 * 
	 * @return the comments field builder
	 */
	public static final DefaultFieldBuilder<List<Comment>> newCommentsField() {
		// mapsTo returns this same builder as its self type.
		return newUnmappedCommentsField().mapsTo(ArtifactFields.COMMENTS);
	}

	/**
	 * Construct a field suitable for containing a list of {@link Comment} instances, but
	 * <b>unmapped</b> to {@link ArtifactFields#COMMENTS}.
	 * 
	 * @see #newCommentsField()
	 */
	public static final DefaultFieldBuilder<List<Comment>> newUnmappedCommentsField() {
		// A CommentsFieldBuilder returned under its DefaultFieldBuilder type; newCommentsField
		// maps this same builder to ArtifactFields.COMMENTS.
		return new CommentsFieldBuilder();
	}

	public static final AttachmentCollectionFieldBuilder newAttachmentsField() {
		// mapsTo also ORs the template's secret flag into the builder, so a secret template makes
		// the field secret even if secret() is never called.
		return new AttachmentCollectionFieldBuilder().mapsTo(ArtifactFields.ATTACHMENTS);
	}

	public static final DefaultFieldBuilder<ProxySettings> newProxySettingsField() {
		// constraint() is protected but reachable here because Fields shares the package. It
		// replaces any configuration of the same class, so the builder holds a single
		// hostname-required rule.
		return new DefaultFieldBuilder<ProxySettings>(ProxySettings.class).mapsTo(RepositoryFields.PROXY_SETTINGS)
				.constraint(new ProxySettingsHostnameRequiredConfiguration());
	}

	public static final WebLinksFieldBuilder newWebLinksField() {
		return new WebLinksFieldBuilder();
	}

	public static final FileFieldBuilder newFileField() {
		return new FileFieldBuilder();
	}

	public static final WorklogsFieldBuilder newWorklogsField() {
		return new WorklogsFieldBuilder().mapsTo(ArtifactFields.WORKLOGS);
	}

	public static final DurationFieldBuilder newDurationField() {
		return new DurationFieldBuilder();
	}

	public static final ContainerLinkFieldBuilder newContainerLinkField() {
		return new ContainerLinkFieldBuilder();
	}

	public static final ContainerLinkCollectionFieldBuilder newMultiContainerLinkField() {
		return new ContainerLinkCollectionFieldBuilder();
	}

	public static final TestStepsFieldBuilder newTestStepsField() {
		return new TestStepsFieldBuilder();
	}

	public static final TestParametersFieldBuilder newTestParametersField() {
		return new TestParametersFieldBuilder();
	}

	public static final <T> FieldBuilder<T, ?> copyOf(Field<T> field) {
		// Returns a builder seeded from an existing Field and typed only by its value type, for
		// deriving a variant of a field that has already been built.
		return new GenericFieldBuilder<T>(field);
	}

	public static final DefaultFieldBuilder<ThrottlingSettings> newThrottlingSettingsField() {
		return new DefaultFieldBuilder<ThrottlingSettings>(ThrottlingSettings.class)
				.mapsTo(RepositoryFields.THROTTLING_SETTINGS);
	}

	/**
	 * Private, so the class serves only as a holder of static factories.
	 */
	private Fields() {
	}
}
