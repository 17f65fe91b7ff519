/*
 * Builds an immutable description of a repository's task attributes from sample task data. The
 * nested Builder walks the top-level attributes of each TaskData recursively and turns them into
 * AttributeMetaData trees. It shares option sets as DataEnumeration instances matched by content,
 * and when an attribute id repeats it keeps the metadata with the newer modification date. build()
 * hands the builder's maps to RepositorySchema, which copies them into immutable maps and adds a
 * lookup by standard key.
 */
package com.selvovo.internal.sync.core.schema;

import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.PersonSupport;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class RepositorySchema {
	/**
	 * Mutable accumulator: feed it task data and support descriptors in any order, then call
	 * build() for each snapshot wanted.
	 */
	public static final class Builder {
		private final SyncAdapter syncAdapter;
		private final String repositoryUrl;
		private final TaskSchemaScope scope;
		private final int version;
		private final Map<String, AttributeMetaData> attributeMetaDatasById;
		private final Map<String, DataEnumeration> enumerations;
		private AttachmentSupport attachmentSupport;
		private CommentSupport commentSupport;
		private PersonSupport personSupport;

		public Builder(SyncAdapter syncAdapter, String repositoryUrl, TaskSchemaScope scope) {
			super();
			this.syncAdapter = checkNotNull(syncAdapter);
			this.repositoryUrl = checkNotNull(repositoryUrl);
			this.scope = checkNotNull(scope);
			this.attributeMetaDatasById = new HashMap<String, AttributeMetaData>();
			this.enumerations = new HashMap<String, DataEnumeration>();
			// Every schema from this builder carries this same version; it is not derived from the
			// task data.
			this.version = 4;
		}

		public RepositorySchema build() {
			// The live builder maps are passed, but the constructor copies them with
			// ImmutableMap.copyOf, so later additions do not change an already built schema;
			// lastModified is the build time, not a task date.
			return new RepositorySchema(repositoryUrl, scope, System.currentTimeMillis(), version,
					attributeMetaDatasById, enumerations, fromNullable(attachmentSupport),
					fromNullable(commentSupport), fromNullable(personSupport));
		}

		/**
		 * The first value is accepted, and so is any value equal to it; a different value returns
		 * false and keeps the existing one, and the same holds for the comment and person
		 * variants.
		 */
		public boolean addAttachmentSupport(AttachmentSupport attachmentSupport) {
			if (this.attachmentSupport != null && !this.attachmentSupport.equals(attachmentSupport)) {
				return false;
			}
			this.attachmentSupport = attachmentSupport;
			return true;
		}

		public boolean addCommentSupport(CommentSupport commentSupport) {
			if (this.commentSupport != null && !this.commentSupport.equals(commentSupport)) {
				return false;
			}
			this.commentSupport = commentSupport;
			return true;
		}

		public boolean addPersonSupport(PersonSupport personSupport) {
			if (this.personSupport != null && !this.personSupport.equals(personSupport)) {
				return false;
			}
			this.personSupport = personSupport;
			return true;
		}

		public boolean addTaskData(TaskSchemaScope scope, TaskData taskData) {
			// Task data whose scope is not contained in the builder's scope is rejected whole;
			// otherwise true is returned even when every attribute is filtered out.
			if (!this.scope.containsAll(scope)) {
				return false;
			}
			Date modificationDate = computeModificationDate(taskData);
			boolean normalizeDataEnumerations = false;
			// Only direct children of the root pass through needToAdd; deeper attributes are taken
			// unfiltered by processAttribute.
			for (TaskAttribute taskAttribute : taskData.getRoot().getAttributes().values()) {
				if (!needToAdd(taskAttribute)) {
					continue;
				}
				boolean enumerationsChanged = addTaskAttribute(taskAttribute, modificationDate);
				normalizeDataEnumerations = normalizeDataEnumerations || enumerationsChanged;
			}
			if (normalizeDataEnumerations) {
				// we have been steadily adding and merging DataEnumerations
				// normalize before we complete, dropping those no longer referenced
				normalizeDataEnumerations();
			}
			return true;
		}

		private boolean addTaskAttribute(TaskAttribute taskAttribute, Date modificationDate) {
			AttributeMetaData attributeMetaData = processAttribute(taskAttribute, modificationDate);
			boolean enumerationsDiffer = false;
			AttributeMetaData existingAttributeMetaData = attributeMetaDatasById.get(attributeMetaData
					.getAttributeId());
			if (existingAttributeMetaData != null) {
				DataEnumeration mergedEnumeration = mergeDataEnumeration(attributeMetaData.getDataEnumeration(),
						existingAttributeMetaData.getDataEnumeration());
				// True unless the merged enumeration is the very instance both sides already held,
				// e.g. new side has enumeration A and existing side has none, so merged A differs
				// from the existing null and the kept metadata must be rebuilt.
				enumerationsDiffer = (mergedEnumeration != attributeMetaData.getDataEnumeration() || mergedEnumeration != existingAttributeMetaData
						.getDataEnumeration());
				// The incoming metadata wins only with a non-null date that is later than the
				// existing one or when the existing date is null; a null incoming date always
				// keeps the existing entry.
				boolean newer = modificationDate != null
						&& (existingAttributeMetaData.getDate() == null || modificationDate
								.compareTo(existingAttributeMetaData.getDate()) > 0);
				// Preserve existing attribute with modifications, unless newer.
				attributeMetaData = newer ? attributeMetaData : existingAttributeMetaData;
				if (enumerationsDiffer) {
					// Rebuilt so the chosen metadata carries the merged options; its children come
					// unchanged from whichever side was chosen, since only the top-level
					// enumeration is merged.
					attributeMetaData = new AttributeMetaData(attributeMetaData.getAttributeId(),
							attributeMetaData.getKey(), attributeMetaData.getLabel(), attributeMetaData.getKind(),
							attributeMetaData.getType(), attributeMetaData.getDate(), mergedEnumeration,
							attributeMetaData.getChildren());
				}
			}
			attributeMetaDatasById.put(attributeMetaData.getAttributeId(), attributeMetaData);
			return enumerationsDiffer;
		}

		/**
		 * Converts an attribute and, recursively, its children into metadata stamped with the
		 * task's modification date. Options are registered in the shared enumerations map right
		 * away, even if this metadata later loses a merge, which is why unreferenced entries can
		 * build up.
		 */
		private AttributeMetaData processAttribute(TaskAttribute taskAttribute, Date date) {
			TaskAttributeMetaData metaData = taskAttribute.getMetaData();
			String standardKey = null;
			// A standard key is looked up only for artifact connectors; otherwise it stays null
			// and the attribute cannot be found by key in the built schema.
			if (syncAdapter.isArtifactConnector()) {
				standardKey = syncAdapter.getStandardAttributeKey(taskAttribute);
			}
			Map<String, String> opts = taskAttribute.getTaskData().getAttributeMapper().getOptions(taskAttribute);
			DataEnumeration dataEnumeration = null;
			if (opts != null && !opts.isEmpty()) {
				dataEnumeration = addDataEnumerationByContent(new DataEnumeration(opts));
			}

			// A HashSet, so children whose metadata are equal collapse into one entry.
			Set<AttributeMetaData> children = new HashSet<AttributeMetaData>();
			for (TaskAttribute child : taskAttribute.getAttributes().values()) {
				AttributeMetaData childMetaData = processAttribute(child, date);
				children.add(childMetaData);
			}

			return new AttributeMetaData(taskAttribute.getId(), standardKey, metaData.getLabel(), metaData.getKind(),
					metaData.getType(), date, dataEnumeration, children);
		}

		/**
		 * Identical or one-null inputs return an existing instance without creating anything.
		 * Otherwise the options are unioned with the second map winning on shared keys, e.g.
		 * {a:1,b:2} and {b:3} give {a:1,b:3}, and an existing enumeration with that content is
		 * reused.
		 */
		private DataEnumeration mergeDataEnumeration(DataEnumeration dataEnumeration, DataEnumeration dataEnumeration2) {
			if (dataEnumeration == dataEnumeration2) {
				return dataEnumeration;
			} else if (dataEnumeration == null) {
				return dataEnumeration2;
			} else if (dataEnumeration2 == null) {
				return dataEnumeration;
			}
			HashMap<String, String> combinedOptions = new HashMap<String, String>(dataEnumeration.getOptions());
			combinedOptions.putAll(dataEnumeration2.getOptions());
			return addDataEnumerationByContent(new DataEnumeration(combinedOptions));
		}

		private DataEnumeration addDataEnumerationByContent(DataEnumeration newDataEnumeration) {
			// Linear scan over every registered enumeration, so cost grows with the number of
			// distinct option sets.
			for (DataEnumeration existingDataEnumeration : enumerations.values()) {
				if (existingDataEnumeration.equalByContent(newDataEnumeration)) {
					return existingDataEnumeration;
				}
			}
			enumerations.put(newDataEnumeration.getId(), newDataEnumeration);
			return newDataEnumeration;
		}

		/**
		 * Overridable filter for top-level attributes. A missing internal flag reads as false
		 * through Boolean.valueOf, and a null type is kept; attachment, comment, the mapped
		 * new-comment attribute, key, kind, url and time-worked types are skipped.
		 */
		protected boolean needToAdd(TaskAttribute taskAttribute) {
			if (Boolean.valueOf(taskAttribute.getMetaData().getValue("task.meta.internal"))) {
				return false;
			}
			String type = taskAttribute.getMetaData().getType();
			if (type == null) {
				return true;
			} else if (TaskAttribute.TYPE_ATTACHMENT.equals(type)) {
				return false;
			} else if (TaskAttribute.TYPE_COMMENT.equals(type)
					|| taskAttribute.equals(taskAttribute.getTaskData().getRoot()
							.getMappedAttribute(TaskAttribute.COMMENT_NEW))) {
				return false;
			} else if ("task.common.key".equals(type)) {
				return false;
			} else if ("task.common.kind".equals(type)) {
				return false;
			} else if ("task.common.url".equals(type)) {
				return false;
			} else if ("tasktop.type.timeworked".equals(type)) {
				return false;
			} else {
				return true;
			}
		}

		private Date computeModificationDate(TaskData taskData) {
			// Stays null when there is no mapped modification attribute or the mapper yields no
			// date, and a null date never counts as newer in addTaskAttribute.
			Date modificationDate = null;
			TaskAttribute date = taskData.getRoot().getMappedAttribute(TaskAttribute.DATE_MODIFICATION);
			if (date != null) {
				modificationDate = taskData.getAttributeMapper().getDateValue(date);
			}
			return modificationDate;
		}

		private void normalizeDataEnumerations() {
			// Note: this is only needed since DataEnumerations is (slowly) changed as the schema is built
			Map<String, DataEnumeration> dataEnumerations = new HashMap<String, DataEnumeration>();
			// Only enumerations reachable from current metadata, at any depth, are collected;
			// those created for merges that were later replaced fall out here.
			for (AttributeMetaData attributeMetaData : attributeMetaDatasById.values()) {
				collectDataEnumerations(attributeMetaData, dataEnumerations);
			}
			// Top-level attributes and their children are inspected. A count that differs means some
			// registered enumerations are no longer referenced by them, and the map is rebuilt from
			// the referenced ones.
			if (enumerations.size() != dataEnumerations.size()) {
				// Some are no longer referenced - drop those
				enumerations.clear();
				enumerations.putAll(dataEnumerations);
			}
		}

		/**
		 * Keyed by id, so an enumeration shared by several attributes is counted once, which keeps
		 * the size comparison in normalizeDataEnumerations meaningful.
		 */
		private void collectDataEnumerations(AttributeMetaData attributeMetaData,
				Map<String, DataEnumeration> dataEnumerations) {
			DataEnumeration dataEnumeration = attributeMetaData.getDataEnumeration();
			if (dataEnumeration != null) {
				dataEnumerations.put(dataEnumeration.getId(), dataEnumeration);
			}
			for (AttributeMetaData child : attributeMetaData.getChildren()) {
				collectDataEnumerations(child, dataEnumerations);
			}
		}

	}

	private final String repositoryUrl;
	private final TaskSchemaScope scope;
	private final long lastModified;
	private final int version;
	private final Map<String, AttributeMetaData> attributeMetaDatasById;
	private final Map<String, AttributeMetaData> attributeMetaDatasByKey;
	private final Map<String, DataEnumeration> enumerations;

	private final Optional<AttachmentSupport> attachmentSupport;
	private final Optional<CommentSupport> commentSupport;
	private final Optional<PersonSupport> personSupport;

	RepositorySchema(String repositoryUrl, TaskSchemaScope scope, long lastModified, int version,
			Map<String, AttributeMetaData> attributeMetaDatas, Map<String, DataEnumeration> enumerations,
			Optional<AttachmentSupport> attachmentSupport, Optional<CommentSupport> commentSupport,
			Optional<PersonSupport> personSupport) {

		this.repositoryUrl = checkNotNull(repositoryUrl);
		this.scope = checkNotNull(scope);
		this.lastModified = lastModified;
		this.version = version;
		this.attributeMetaDatasById = ImmutableMap.copyOf(checkNotNull(attributeMetaDatas));
		// Indexes only top-level metadata that has a standard key; if two share a key, the one
		// visited later in iteration replaces the earlier.
		this.attributeMetaDatasByKey = Maps.newHashMap();
		for (AttributeMetaData attributeMetaData : this.attributeMetaDatasById.values()) {
			if (attributeMetaData.getKey() != null) {
				this.attributeMetaDatasByKey.put(attributeMetaData.getKey(), attributeMetaData);
			}
		}
		this.enumerations = ImmutableMap.copyOf(checkNotNull(enumerations));
		this.attachmentSupport = checkNotNull(attachmentSupport);
		this.commentSupport = checkNotNull(commentSupport);
		this.personSupport = checkNotNull(personSupport);
	}

	public RepositorySchemaId getId() {
		// The id depends only on url and scope, so schemas built at different times for the same
		// repository and scope get equal ids.
		return new RepositorySchemaId(repositoryUrl, scope);
	}

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public TaskSchemaScope getScope() {
		return scope;
	}

	public long getLastModified() {
		return lastModified;
	}

	public int getVersion() {
		return version;
	}

	public DataEnumeration getDataEnumeration(String id) {
		return enumerations.get(id); // unmodifiable Map already
	}

	public Collection<DataEnumeration> getDataEnumerations() {
		// Read-only view over the immutable map's values, so callers cannot change the schema's
		// enumerations.
		return Collections.unmodifiableCollection(enumerations.values());
	}

	public AttributeMetaData getAttributeMetaData(String id) {
		return attributeMetaDatasById.get(id);
	}

	public Collection<AttributeMetaData> getAttributeMetaDatas() {
		// Values of an ImmutableMap, already read-only without wrapping.
		return attributeMetaDatasById.values();
	}

	public AttributeMetaData getAttributeMetaDataByKey(String key) {
		return attributeMetaDatasByKey.get(key);
	}

	public Optional<AttachmentSupport> getAttachmentSupport() {
		return attachmentSupport;
	}

	public Optional<CommentSupport> getCommentSupport() {
		return commentSupport;
	}

	public Optional<PersonSupport> getPersonSupport() {
		return personSupport;
	}

}
