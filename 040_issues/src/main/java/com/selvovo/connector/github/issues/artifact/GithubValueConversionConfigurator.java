/*
 * Maps values between the connector's entities and the GitHub model objects exchanged with the
 * service, by registering a null-value strategy and a set of converters with the value conversion
 * configuration. Each converter turns a model value, such as a login, a date string, a milestone
 * or an issue, into an entity value such as a person handle, date, revision or artifact link, and
 * most of them also turn it back. The shared DATE_FORMAT keeps date parsing and formatting in
 * step. The two link converters rebuild target handles from the owning entity's repository
 * attribute plus the target's number and type.
 */
package com.selvovo.connector.github.issues.artifact;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.conversion.NullValueStrategy;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;
import com.selvovo.connector.github.issues.model.GithubIssue;
import com.selvovo.connector.github.issues.model.GithubMilestone;
import com.selvovo.connector.github.issues.model.GithubUser;

import java.lang.reflect.Type;
import java.util.Date;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class GithubValueConversionConfigurator extends Configurator<ValueConversionConfiguration> {

	/**
	 * One pattern serves both parsing and formatting, with millisecond precision and a literal Z
	 * suffix, so strings written by toModelValue have the shape toEntityValue reads.
	 */
	public static final Dates DATE_FORMAT = Dates.newDatesBuilder()
			.withFormatPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

	@Override
	public void configure(ValueConversionConfiguration configurable) {
		// Decides what a missing value becomes in either direction.
		configurable.registerNullValueStrategy(GithubNullValueStrategy.class);
		configurable.registerConverter(GithubStringRevisionConverter.class);
		configurable.registerConverter(GithubPersonHandleConverter.class);
		configurable.registerConverter(GithubRichTextStringConverter.class);
		configurable.registerConverter(GithubCommentConverter.class);
		configurable.registerConverter(GithubDateConverter.class);
		configurable.registerConverter(GithubStringUriConverter.class);
		configurable.registerConverter(GithubMilestoneArtifactLinkConverter.class);
		configurable.registerConverter(GithubIssueArtifactLinkConverter.class);
	}

	private static class GithubNullValueStrategy implements NullValueStrategy {

		@Override
		public @Nullable
		Object toEntityNullValue(Entity entity, Field<?> field) {
			// Absent model values stay null on the entity side.
			return null;
		}

		@Override
		public @Nullable
		Object toModelNullValue(Entity entity, Field<?> field, Type modelType) {
			Class<?> type = (Class<?>) field.getType();
			// Only date and link fields keep null on the model side; any other field type, for
			// example a String field, is sent as an empty string instead.
			if (Date.class.equals(type) || ArtifactLink.class.equals(type)) {
				return null;
			}
			return "";
		}

	}

	private static class GithubStringRevisionConverter implements ToEntityValueConverter<String, Revision> {

		@Override
		public @Nullable
		Revision toEntityValue(Entity entity, Field<Revision> field, String value) {
			// Revision strings are parsed with DATE_FORMAT, so they must match its pattern; the
			// parsed date becomes a time-based revision.
			Date revisionDate = DATE_FORMAT.parse(value);
			return Revision.timeBased(revisionDate);
		}

	}

	private static class GithubPersonHandleConverter implements ToEntityValueConverter<GithubUser, PersonHandle>,
			ToModelValueConverter<PersonHandle, String> {

		@Inject
		private PersonHandleBuilder personHandleBuilder;

		@Override
		public @Nullable
		PersonHandle toEntityValue(Entity entity, Field<PersonHandle> field, GithubUser user) {
			// A user without a login yields no handle at all, rather than a handle with a null id.
			String userLogin = user.getLogin();
			if (userLogin == null) {
				return null;
			}
			return personHandleBuilder.id(userLogin).create();
		}

		@Override
		public @Nullable
		String toModelValue(Entity entity, Field<PersonHandle> field, PersonHandle handle) {
			// Only the ID attribute, which holds the login set in toEntityValue, goes back to the
			// model.
			return handle.getAttributeChecked(PersonFields.ID);
		}

	}

	private static class GithubRichTextStringConverter implements ToModelValueConverter<RichText, String> {

		@Override
		public @Nullable
		String toModelValue(Entity entity, Field<RichText> field, RichText value) {
			// An empty rich text is sent as an empty string instead of its content.
			return value.isEmpty() ? "" : value.getContent();
		}

	}

	public static class GithubDateConverter implements ToEntityValueConverter<String, Date>,
			ToModelValueConverter<Date, String> {

		@Override
		public @Nullable
		String toModelValue(Entity entity, Field<Date> field, Date value) {
			// Both directions use DATE_FORMAT, so a date goes out and comes back in the same
			// millisecond-precision format.
			return DATE_FORMAT.format(value);
		}

		@Override
		public @Nullable
		Date toEntityValue(Entity entity, Field<Date> field, String value) {
			return DATE_FORMAT.parse(value);
		}

	}

	private static class GithubMilestoneArtifactLinkConverter implements
			ToEntityValueConverter<GithubMilestone, ArtifactLink>, ToModelValueConverter<ArtifactLink, Long> {

		@Inject
		private ArtifactService service;

		@Override
		public @Nullable
		ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, GithubMilestone value) {

			// the entity being converted is the working copy that owns the link
			ArtifactHandleBuilder builder = ArtifactHandle.builder(service.getConnector(),
					((ArtifactWorkingCopy) entity).getRepositoryHandle());
			// The entity's REPOSITORY attribute must hold a ValueWithLabel.
			builder.setAttribute(GithubFields.REPOSITORY,
					entity.getAttributeChecked(GithubFields.REPOSITORY));
			// The target handle is identified by repository, milestone number and type; the
			// MILESTONE type value tells it apart from issue links, which are built the same way.
			builder.setAttribute(GithubFields.NUMBER, value.getNumber());
			builder.setAttribute(GithubFields.TYPE, GithubListTypesOperation.MILESTONE);

			return ArtifactLink.create(builder.create()
			);
		}

		@Override
		public @Nullable
		Long toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
			// Only the milestone number comes back, as a Long; for example, a link to milestone 7
			// yields 7.
			return value.getTarget().getAttributeChecked(GithubFields.NUMBER);
		}

	}

	private static class GithubIssueArtifactLinkConverter implements
			ToEntityValueConverter<GithubIssue, ArtifactLink>, ToModelValueConverter<ArtifactLink, String> {

		@Inject
		private ArtifactService service;

		@Override
		public @Nullable
		ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, GithubIssue value) {

			// the entity being converted is the working copy that owns the link
			ArtifactHandleBuilder builder = ArtifactHandle.builder(service.getConnector(),
					((ArtifactWorkingCopy) entity).getRepositoryHandle());
			builder.setAttribute(GithubFields.REPOSITORY,
					entity.getAttributeChecked(GithubFields.REPOSITORY));
			builder.setAttribute(GithubFields.NUMBER, value.getNumber());
			// Same handle layout as milestone links, with ISSUE as the type.
			builder.setAttribute(GithubFields.TYPE, GithubListTypesOperation.ISSUE);

			return ArtifactLink.create(builder.create()
			);
		}

		@Override
		public @Nullable
		String toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
			// Unlike milestone links, the issue number is sent as a string, so issue 42 becomes
			// "42".
			return Long.toString(value.getTarget().getAttributeChecked(GithubFields.NUMBER));
		}

	}

}
