/*
 * Maps between full web-service reference URIs and bare object ids, one kind of referenced object
 * per instance. Each instance holds a regex and a path segment, such as "/release/", for its kind.
 * Static factories build the instances, and forValueWithLabelConversion picks one from a field's
 * template or type. toId pulls the trailing id out of a full URI, and toRelativeUri joins the
 * segment and the id. toUri puts the repository's normalized location and the fixed
 * "/slm/webservice/v2.0" service path in front of that relative form.
 */
package com.selvovo.connector.rally.convert;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.net.URI;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

public class RallyUriConverter {

	private static final Pattern PATTERN_FOR_ARTIFACT_TYPE = Pattern.compile(".*?/typedefinition/(.+)");
	private static final Pattern PATTERN_FOR_PROJECT = Pattern.compile(".*?/project/(.+)");
	private static final Pattern PATTERN_FOR_WORKSPACE_CONFIGURATION = Pattern
			.compile(".*?/workspaceconfiguration/(.+)");
	private static final Pattern PATTERN_FOR_CUSTOM_MULTI_SELECT = Pattern.compile(".*?/allowedattributevalue/(.+)");
	private static final Pattern PATTERN_FOR_MILESTONE = Pattern.compile(".*?/milestone/(.+)");
	private static final Pattern PATTERN_FOR_ITERATION = Pattern.compile(".*?/iteration/(.+)");
	private static final Pattern PATTERN_FOR_RELEASE = Pattern.compile(".*?/release/(.+)");
	private static final Pattern PATTERN_FOR_STATE = Pattern.compile(".*?/state/(.+)");
	private static final Pattern PATTERN_FOR_PRELIMINARY_ESTIMATE = Pattern.compile(".*?/preliminaryestimate/(.+)");
	private static final Pattern PATTERN_FOR_WORKSPACE = Pattern.compile(".*?/workspace/(.+)");
	private static final Pattern PATTERN_FOR_TAGS = Pattern.compile(".*?/tag/(.+)");

	private final ArtifactRepository repository;
	private final Pattern pattern;
	private final String valuePrefix;

	/**
	 * Tests the field template against a fixed sequence of known templates, and the first one that
	 * matches wins. Otherwise, a field whose type is List (or a supertype of List) with a
	 * ValueWithLabel component gets the allowed-attribute-value converter. Any other field returns
	 * null, and callers then fall back to the plain id.
	 */
	@Nullable
	public static RallyUriConverter forValueWithLabelConversion(ArtifactRepository repository, Field<?> field) {
		RallyUriConverter converter = null;
		if (ArtifactFields.PROJECT.equals(field.getFieldTemplate())) {
			converter = RallyUriConverter.forProject(repository);
		} else if (RallyFieldTemplates.WORKSPACE.equals(field.getFieldTemplate())) {
			converter = RallyUriConverter.forWorkspace(repository);
		} else if (ArtifactFields.TYPE.equals(field.getFieldTemplate())) {
			converter = RallyUriConverter.forArtifactType(repository);
		} else if (RallyFieldTemplates.ITERATION.equals(field.getFieldTemplate())) {
			converter = RallyUriConverter.forIteration(repository);
		} else if (RallyFieldTemplates.RELEASE.equals(field.getFieldTemplate())) {
			converter = RallyUriConverter.forRelease(repository);
		} else if (RallyFieldTemplates.MILESTONES.equals(field.getFieldTemplate())) {
			converter = RallyUriConverter.forMilestone(repository);
		} else if (RallyFieldTemplates.TAGS.equals(field.getFieldTemplate())) {
			converter = RallyUriConverter.forTags(repository);
		} else if (RallyFieldTemplates.PRELIMINARY_ESTIMATE.equals(field.getFieldTemplate())) {
			converter = RallyUriConverter.forPreliminaryEstimate(repository);
		} else if (RallyFieldTemplates.STATE.equals(field.getFieldTemplate())) {
			converter = RallyUriConverter.forState(repository);
		} else if (field.getType().isAssignableFrom(List.class)
				&& Preconditions.checkNotNull(field.getComponentType()).equals(ValueWithLabel.class)) {
			converter = RallyUriConverter.forCustomMultiSelect(repository);
		}
		return converter;
	}

	public static RallyUriConverter forPreliminaryEstimate(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_PRELIMINARY_ESTIMATE, "/preliminaryestimate/");
	}

	public static RallyUriConverter forState(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_STATE, "/state/");
	}

	public static RallyUriConverter forRelease(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_RELEASE, "/release/");
	}

	public static RallyUriConverter forIteration(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_ITERATION, "/iteration/");
	}

	/**
	 * Private, so this milestone converter and the tag converter below are reachable only through
	 * forValueWithLabelConversion.
	 */
	private static RallyUriConverter forMilestone(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_MILESTONE, "/milestone/");
	}

	private static RallyUriConverter forTags(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_TAGS, "/tag/");
	}

	public static RallyUriConverter forWorkspace(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_WORKSPACE, "/workspace/");
	}

	public static RallyUriConverter forCustomMultiSelect(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_CUSTOM_MULTI_SELECT, "/allowedattributevalue/");
	}

	public static RallyUriConverter forWorkspaceConfiguration(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_WORKSPACE_CONFIGURATION, "/workspaceconfiguration/");
	}

	public static RallyUriConverter forProject(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_PROJECT, "/project/");
	}

	public static RallyUriConverter forArtifactType(ArtifactRepository repository) {
		return new RallyUriConverter(repository, PATTERN_FOR_ARTIFACT_TYPE, "/typedefinition/");
	}

	protected URI repositoryLocation() {
		return repository.getNormalizedLocation();
	}

	private RallyUriConverter(ArtifactRepository repository, Pattern pattern, String prefix) {
		this.repository = Preconditions.checkNotNull(repository);
		this.valuePrefix = Preconditions.checkNotNull(prefix);
		this.pattern = Preconditions.checkNotNull(pattern);
	}

	/**
	 * Throws IllegalStateException with the offending URI when it lacks this instance's segment,
	 * for example a "/tag/5" URI passed to a release converter.
	 */
	public String toId(String uri) {
		Matcher matcher = idPattern().matcher(uri);
		Preconditions.checkState(matcher.matches(), "unexpected id format: %s", uri);
		return matcher.group(1);
	}

	public String toUri(ValueWithLabel value) {
		return toIdValue(value.getId());
	}

	public String toRelativeUri(ValueWithLabel value) {
		return toRelativeIdValue(value.getId());
	}

	protected Pattern idPattern() {
		return pattern;
	}

	/**
	 * The result is the segment followed directly by the id, so "/tag/" and "5" give "/tag/5". The
	 * id is not encoded or validated.
	 */
	private String toRelativeIdValue(String id) {
		return valuePrefix() + id;
	}

	private String toIdValue(String id) {
		String uri = repositoryLocation().toASCIIString();
		if (uri.endsWith("/")) {
			uri = uri.substring(0, uri.length() - 1);
		}
		return uri + ("/slm/webservice/v2.0") + toRelativeIdValue(id);
	}

	protected String valuePrefix() {
		return valuePrefix;
	}
}
