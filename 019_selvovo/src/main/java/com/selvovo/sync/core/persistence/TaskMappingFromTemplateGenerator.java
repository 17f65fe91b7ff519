package com.selvovo.sync.core.persistence;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.TaskMapping.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Responsible for computing override TaskMapping given a separate (literal) templateTaskMapping and mapping. TaskMapping
 * and Repository each contain many sub-aspects that can be overridden. In each case, an attempt will be made to
 * generate a merged result from template and mapping, overriding the template as appropriate.
 */
public class TaskMappingFromTemplateGenerator {
	/**
	 * Base values, used wherever fromTemplate leaves a value null.
	 */
	private final TaskMapping template;
	/**
	 * Supplies identity and overrides; its non-null values win over the template.
	 */
	private final TaskMapping fromTemplate;
	private static final Logger logger = Logger.getLogger(TaskMappingFromTemplateGenerator.class);

	public TaskMappingFromTemplateGenerator(TaskMapping template, TaskMapping fromTemplate) {
		super();
		this.template = Preconditions.checkNotNull(template);
		this.fromTemplate = Preconditions.checkNotNull(fromTemplate);
	}

	/**
	 * Builds a fresh mapping and modifies neither input. Nested objects such as policies, tasks,
	 * properties, fields and attribute mappings are shared by reference, not copied.
	 */
	public TaskMapping computeImpliedTaskMapping() {
		TaskMapping impliedMapping = new TaskMapping();

		// simple overrides
		impliedMapping.setId(fromTemplate.getId());
		// Like the id, these are copied from fromTemplate even when null; the template's values
		// are never used.
		impliedMapping.setDisplayName(fromTemplate.getDisplayName());
		impliedMapping.setLocation(fromTemplate.getLocation());

		// conflict policies
		impliedMapping.setConflictNotificationPolicy(allowOverride(template.getConflictNotificationPolicy(),
				fromTemplate.getConflictNotificationPolicy()));
		impliedMapping.setConflictResolutionPolicy(allowOverride(template.getConflictResolutionPolicy(),
				fromTemplate.getConflictResolutionPolicy()));

		// Each of these is replaced whole when fromTemplate sets it; no nested merge happens.
		impliedMapping.setPersonMapping(allowOverride(template.getPersonMapping(), fromTemplate.getPersonMapping()));
		impliedMapping.setTimeWorked(allowOverride(template.getTimeWorked(), fromTemplate.getTimeWorked()));
		impliedMapping.setAttachmentMapping(allowOverride(template.getAttachmentMapping(),
				fromTemplate.getAttachmentMapping()));

		// per-repository data
		impliedMapping.getRepository().addAll(computeImpliedRepositories());

		// attribute mappings are important
		impliedMapping.getAttributeMapping().addAll(
				computeImpliedAttributeMapping(template.getAttributeMapping(), fromTemplate.getAttributeMapping()));

		// attribute handlers come only from the template
		impliedMapping.getAttributeHandler().addAll(template.getAttributeHandler());

		return impliedMapping;
	}

	/**
	 * Repositories are paired by position, index 0 with 0 and 1 with 1, not by id. Unless both
	 * mappings hold exactly two, the result gets no repositories at all, not even the template's.
	 */
	private Collection<Repository> computeImpliedRepositories() {
		// if either template or fromTemplate don't have two repos, there isn't a sensible default to generate
		if (!(fromTemplate.getRepository().size() == 2 && template.getRepository().size() == 2)) {
			return Collections.emptyList();
		}

		return Arrays.asList(computeImpliedRepository(template.getRepository().get(0),
				fromTemplate.getRepository().get(0)), computeImpliedRepository(template.getRepository().get(1),
				fromTemplate.getRepository().get(1)));
	}

	/**
	 * Generate a repository override, given the template repository and the overriding repository.
	 * 
	 * <ul>
	 * <li>ID → fromMapping.id</li>
	 * <li>URL → fromMapping.URL</li>
	 * <li>Location → fromMapping.location</li>
	 * <li>HideQueryProgress, Nary, proxyCreationTrigger, QueryIntervalMinutes → fromMapping override (if present)
	 * <li>Condition → fromMapping override (if present)
	 * <li>Source->queries, for both types, fromMapping override (if present)
	 * <li>Source->tasks, fromMapping override (if present)
	 * <li>Properties → fromMapping override wins; missing properties merged into those from template repo
	 * <li>Fields → fromMapping override wins; missing fields merged into those from template repo
	 * </ul>
	 */
	private Repository computeImpliedRepository(Repository templateRepository, Repository fromTemplateRepository) {
		// simple non-overridable attributes
		Repository result = new Repository();

		// Identity and location always come from fromTemplate, even when null.
		result.setUrl(fromTemplateRepository.getUrl());
		result.setId(fromTemplateRepository.getId());
		result.setLocation(fromTemplateRepository.getLocation());

		// overrides from fromTemplateRepository trump values from template
		result.setSyncIncomingComments(allowOverride(templateRepository.isSyncIncomingComments(),
				fromTemplateRepository.isSyncIncomingComments()));
		result.setAutoCommentUser(allowOverride(templateRepository.getAutoCommentUser(),
				fromTemplateRepository.getAutoCommentUser()));
		result.setCommentContentType(allowOverride(templateRepository.getCommentContentType(),
				fromTemplateRepository.getCommentContentType()));
		result.setCondition(allowOverride(templateRepository.getCondition(), fromTemplateRepository.getCondition()));
		result.setHideQueryProgress(allowOverride(templateRepository.isHideQueryProgress(),
				fromTemplateRepository.isHideQueryProgress()));
		result.setNary(allowOverride(templateRepository.getNary(), fromTemplateRepository.getNary()));
		result.setProxyCreationTrigger(allowOverride(templateRepository.getProxyCreationTrigger(),
				fromTemplateRepository.getProxyCreationTrigger()));
		result.setQueryIntervalMinutes(allowOverride(templateRepository.getQueryIntervalMinutes(),
				fromTemplateRepository.getQueryIntervalMinutes()));

		result.setProxyStorageStoreType(allowOverride(templateRepository.getProxyStorageStoreType(),
				fromTemplateRepository.getProxyStorageStoreType()));
		// The storage type is merged first because the merged value, not either input, decides
		// whether attribute id and sparse flag are merged. A null type takes the else branch.
		if (ProxyStoreType.ATTRIBUTE.equals(result.getProxyStorageStoreType())) {
			result.setProxyStorageAttributeId(allowOverride(templateRepository.getProxyStorageAttributeId(),
					fromTemplateRepository.getProxyStorageAttributeId()));
			result.setProxyStorageAttributeSparseFlag(allowOverride(
					templateRepository.getProxyStorageAttributeSparseFlag(),
					fromTemplateRepository.getProxyStorageAttributeSparseFlag()));
		} else {
			// when attribute is not being used to store proxy information, do not keep override, default to fromTemlate
			result.setProxyStorageAttributeId(fromTemplateRepository.getProxyStorageAttributeId());
			result.setProxyStorageAttributeSparseFlag(fromTemplateRepository.getProxyStorageAttributeSparseFlag());
		}

		// Source may be null
		Query changesQuery = allowOverrideQueries(QueryType.CHANGES,
				templateRepository.getSource() == null ? null : templateRepository.getSource().getQuery(),
				fromTemplateRepository.getSource() == null ? null : fromTemplateRepository.getSource().getQuery());
		// A Source is created only when something is found, so the result keeps a null Source if
		// neither repository has a query or task.
		if (changesQuery != null) {
			result.getOrCreateSource().setQuery(changesQuery);
		}

		// Each query type is looked up separately in both lists, so a CHANGES override does not
		// decide which INITIALIZATION query is chosen.
		Query initializationQuery = allowOverrideQueries(QueryType.INITIALIZATION,
				templateRepository.getSource() == null ? null : templateRepository.getSource().getQuery(),
				fromTemplateRepository.getSource() == null ? null : fromTemplateRepository.getSource().getQuery());
		if (initializationQuery != null) {
			result.getOrCreateSource().setQuery(initializationQuery);
		}

		// Source may be null
		Task task = allowOverride(templateRepository.getSource() == null ? null : templateRepository.getSource()
				.getTask(), fromTemplateRepository.getSource() == null ? null : fromTemplateRepository.getSource()
				.getTask());
		// The task is taken whole from one side, never combined.
		if (task != null) {
			result.getOrCreateSource().setTask(task);
		}

		// properties are a name-based union, with overrides trumping template properties
		for (String propertyName : getAllPropertyNames(templateRepository, fromTemplateRepository)) {
			// Example: template properties {a, b} and fromTemplate {b, c} give a from the
			// template, and b and c from fromTemplate. Result order follows the HashSet, not
			// either input.
			Property prop = allowOverrideProperty(propertyName, templateRepository.getProperty(),
					fromTemplateRepository.getProperty());
			result.getProperty().add(prop);
		}

		for (String fieldId : getAllFieldIds(templateRepository, fromTemplateRepository)) {
			// Null ids are skipped because getField calls equals on the key; unlike properties, a
			// field without an id is dropped.
			if (fieldId != null) {
				Field field = allowOverrideFields(fieldId, templateRepository.getScope() == null ? null
						: templateRepository.getScope().getField(), fromTemplateRepository.getScope() == null ? null
						: fromTemplateRepository.getScope().getField());
				// Scope is created only for the first kept field, so it stays null when there is
				// none.
				result.getOrCreateScope().getField().add(field);
			}
		}
		return result;
	}

	// properties

	private Set<String> getAllPropertyNames(Repository repoA, Repository repoB) {
		Set<String> result = new HashSet<String>();
		for (Property p : repoA.getProperty()) {
			result.add(p.getName());
		}
		for (Property p : repoB.getProperty()) {
			result.add(p.getName());
		}
		return result;
	}

	private static Property allowOverrideProperty(String propertyName, List<Property> templateProperties,
			List<Property> fromTemplateProperties) {
		return allowOverride(getProperty(templateProperties, propertyName), getProperty(fromTemplateProperties,
				propertyName));
	}

	/**
	 * The first property with the name wins. Names compare null-safely, so a null key finds the
	 * first unnamed property.
	 */
	private static Property getProperty(List<Property> properties, String key) {
		for (Property property : properties) {
			if (Objects.equal(property.getName(), key)) {
				return property;
			}
		}
		return null;
	}

	// fields

	private Set<String> getAllFieldIds(Repository repoA, Repository repoB) {
		// A repository without scope adds no ids. Null ids can be included and are filtered by the
		// caller.
		Set<String> result = new HashSet<String>();
		if (repoA.getScope() != null) {
			for (Field f : repoA.getScope().getField()) {
				result.add(f.getId());
			}
		}
		if (repoB.getScope() != null) {
			for (Field f : repoB.getScope().getField()) {
				result.add(f.getId());
			}
		}
		return result;
	}

	private static Field allowOverrideFields(String fieldId, List<Field> templateFields, List<Field> fromTemplateFields) {
		return allowOverride(getField(templateFields, fieldId), getField(fromTemplateFields, fieldId));
	}

	/**
	 * A null list finds nothing; the key must not be null.
	 */
	private static Field getField(List<Field> fields, String key) {
		if (fields != null) {
			for (Field field : fields) {
				if (key.equals(field.getId())) {
					return field;
				}
			}
		}
		return null;
	}

	// queries

	private static Query allowOverrideQueries(QueryType type, List<Query> templateQueries,
			List<Query> fromTemplateQueries) {
		return allowOverride(getQuery(templateQueries, type), getQuery(fromTemplateQueries, type));
	}

	/**
	 * The first query whose name equals the type wins; a null list finds nothing.
	 */
	private static Query getQuery(List<Query> queries, QueryType key) {
		if (queries != null) {
			for (Query query : queries) {
				if (query.getName().equals(key)) {
					return query;
				}
			}
		}
		return null;
	}

	/**
	 * If an override for some property is supplied by fromTemplate, use it, else use template's property.
	 * 
	 * @param propertyFromTemplate
	 *            usually from TaskMapping template.
	 * @param propertyInMapping
	 *            usually from fromTemplate mapping.
	 * @return either the template property (if the mapping property is null) or the mapping property (if not null).
	 */
	private static <T> T allowOverride(T propertyFromTemplate, T propertyInMapping) {
		// Null means unset. Example: allowOverride(5, null) gives 5 and allowOverride(5, 10) gives
		// 10. A non-null override replaces the template value whole.
		if (propertyInMapping != null) {
			return propertyInMapping;
		}
		return propertyFromTemplate;
	}

	/**
	 * A mapping exists in the fromTemplate if the id and key of the two repositories match the mapping in the template
	 * based upon pair-wise or single matches. Either both ids match or both keys.
	 * 
	 * For all other mappings in the template, the mapping is as specified in the template.
	 * 
	 * For all other mappings in the fromTemplate mapping, the mapping is as specified in the mapping.
	 */
	private List<AttributeMapping> computeImpliedAttributeMapping(List<AttributeMapping> templateMappings,
			List<AttributeMapping> fromTemplateMappings) {
		// The result keeps template order with overrides in place, followed by the unmatched
		// fromTemplate mappings in their original order.
		List<AttributeMapping> result = new ArrayList<AttributeMapping>();

		// Working copy. Matched overrides are removed from it so each replaces at most one
		// template mapping, and what remains is appended unchanged.
		List<AttributeMapping> fromTemplateMappingsToConsider = Lists.newArrayList(fromTemplateMappings);

		for (AttributeMapping templateAttributeMapping : templateMappings) {
			// tryFind takes the first match, so among several candidates the earliest in
			// fromTemplate's order wins.
			Optional<AttributeMapping> overrideMapping = Iterables.tryFind(fromTemplateMappingsToConsider,
					new AttributeMappingOverridePredicate(templateAttributeMapping));
			final AttributeMapping toUse;
			if (overrideMapping.isPresent()) {
				toUse = overrideMapping.get();
				fromTemplateMappingsToConsider.remove(toUse);
				logger.trace(String
						.format("Mapping [%s] overrides template's attribute mapping for id pairs [%s]-[%s]", fromTemplate
								.getId(), toUse.getAttribute(Position.FIRST).getId(), toUse.getAttribute(
								Position.SECOND).getId()));
			} else {
				toUse = templateAttributeMapping;
			}

			result.add(toUse);
		}

		// any leftovers in the fromTemplate mapping are taken as-is
		result.addAll(fromTemplateMappingsToConsider);
		return result;
	}

	/**
	 * Tells whether a fromTemplate mapping replaces the given template attribute mapping.
	 */
	private static class AttributeMappingOverridePredicate implements Predicate<AttributeMapping> {

		final AttributeMapping templateAttributeMapping;

		AttributeMappingOverridePredicate(AttributeMapping templateAttributeMapping) {
			this.templateAttributeMapping = templateAttributeMapping;
		}

		/**
		 * The candidate's own id and key choose the test. Without either, it is compared attribute
		 * by attribute and the template mapping must hold exactly two attributes. With either, the
		 * template mapping must hold no attributes and matches on equal id or equal key. A broken
		 * precondition throws IllegalStateException.
		 */
		@Override
		public boolean apply(AttributeMapping mapping) {
			// Given a user AttributeMapping, and the fromTemplate version, for the same pair of attributes
			// (pair-wise or single)
			// a. Both having the same same write policy, or
			// b. Both having the same write attribute (FIRST or SECOND)
			// c. Both having the same read attribute id (when non write)
			// then the AttributeMapping overrides the fromTemplate mapping for that identifier pair

			if (mapping.getId() == null && mapping.getKey() == null) {
				// classic mapping, no key or id
				Preconditions.checkState(templateAttributeMapping.getAttribute().size() == 2,
						"should have exactly two attributes");
				// When both mappings write to the same side, differing attribute ids on that side
				// mean they map different targets.
				for (Position position : Arrays.asList(Position.FIRST, Position.SECOND)) {
					// if both write to this side but to different attributes, they are not related
					if (mapping.isAttributeWriteTarget(position)
							&& templateAttributeMapping.isAttributeWriteTarget(position)) {
						if (!templateAttributeMapping.getAttribute(position).getId().equals(
								mapping.getAttribute(position).getId())) {
							return false;
						}
					}
				}
				// Rejects the candidate unless it writes to the same sides as the template mapping
				// or shares an attribute id on either side. A candidate writing to neither side
				// must also match both ids. Example: the template writes FIRST with ids (x, y); a
				// candidate writing SECOND with ids (p, y) matches through the shared y.
				if (!(mapping.isAttributeWriteTarget(TaskMapping.Position.FIRST) == templateAttributeMapping
						.isAttributeWriteTarget(TaskMapping.Position.FIRST)
						&& mapping.isAttributeWriteTarget(TaskMapping.Position.SECOND) == templateAttributeMapping
								.isAttributeWriteTarget(TaskMapping.Position.SECOND) || Objects.equal(mapping
						.getAttribute(TaskMapping.Position.FIRST).getId(), templateAttributeMapping.getAttribute(
						TaskMapping.Position.FIRST).getId())
						|| Objects.equal(mapping.getAttribute(TaskMapping.Position.SECOND).getId(),
								templateAttributeMapping.getAttribute(TaskMapping.Position.SECOND).getId()))
						// a mapping that writes to neither side must match on both attribute ids
						|| (!mapping.isAttributeWriteTarget(TaskMapping.Position.FIRST)
								&& !mapping.isAttributeWriteTarget(TaskMapping.Position.SECOND) && (!mapping
								.getAttribute(TaskMapping.Position.FIRST).getId().equals(
										templateAttributeMapping.getAttribute(TaskMapping.Position.FIRST).getId()) || !mapping
								.getAttribute(TaskMapping.Position.SECOND).getId().equals(
										templateAttributeMapping.getAttribute(TaskMapping.Position.SECOND).getId())))) {
					return false;
				}
				return true;
			} else {
				// key or id present
				Preconditions.checkState(templateAttributeMapping.getAttribute().isEmpty(),
						"should have no attributes as key/id is set");
				// A null id or key on the template side never matches, so a template mapping
				// without an id can still match only through its key.
				if ((templateAttributeMapping.getId() != null && templateAttributeMapping.getId()
						.equals(mapping.getId()))
						|| (templateAttributeMapping.getKey() != null && templateAttributeMapping.getKey().equals(
								mapping.getKey()))) {
					return true;
				}
				return false;
			}
		}

	}

}
