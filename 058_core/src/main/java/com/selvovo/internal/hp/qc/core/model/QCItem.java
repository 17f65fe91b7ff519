/*
 * Holds one remote entity as a kind, a numeric id and an insertion-ordered map from field name to
 * string value, plus parent and child id sets, attachments, a rich-content flag, an image base
 * path and an optional linked backlog item. The unmarshal methods read a REST Entity into an item,
 * turning dates, times, releases, cycles, requirement types and multi-select lists into strings
 * with help from the repository configuration. marshal does the reverse, building an Entity from
 * only those configured fields that have a value and may be sent. Multi-valued strings are joined
 * with newlines on read and split on semicolon or newline on write.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;
import com.selvovo.internal.hp.qc.core.rest.model.Entity.Fields;
import com.selvovo.internal.hp.qc.core.rest.model.Entity.Fields.Field;
import com.selvovo.internal.hp.qc.core.rest.model.Entity.Fields.Field.Value;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * This class represents requirements, backlog items, defects and other QC entities
 */
public class QCItem implements Serializable, HasId {
	private static final long serialVersionUID = -727715202540981684L;
	public static final String FIELD_ID = "id";
	public static final String FIELD_ENTITY_ID = "entity-id";
	public static final String FIELD_ENTITY_TYPE = "entity-type";
	public static final String FIELD_TYPE_ID = "type-id";
	public static final String FIELD_PARENT_ID = "parent-id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_RELEASE_BACKLOG_ITEM_ID = "release-backlog-item-id";
	private final long id;
	private final QCTaskKind kind;
	/**
	 * Keys are QCField names when the configuration knows the field, otherwise the raw name from
	 * the entity, so one map can hold both kinds of key.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	// help divide between data created by the user and data fetched remotely
	private boolean isNew;
	/**
	 * Transient, so attachments are not serialized with the item and read back as null after
	 * deserialization.
	 */
	private transient List<QCAttachment> attachments;
	private boolean hasRichContent;
	/**
	 * A set, so adding the same id twice keeps one copy, and no order is kept.
	 */
	private final Collection<String> childIds = new HashSet<String>();
	private final Collection<String> parentIds = new HashSet<String>();
	private final boolean isPartial;
	/**
	 * Set only through setImageBasePath, which adds a trailing separator when one is missing.
	 */
	private String imageBase = null;
	/**
	 * setBacklogItem accepts only items of kind BACKLOG_ITEM.
	 */
	private QCItem backlogItem;

	public QCItem(final QCTaskKind kind, final long id, boolean isPartial) {
		// Assert.isLegal throws an IllegalArgumentException, so every item has a kind.
		Assert.isLegal(kind != null);
		this.kind = kind;
		this.id = id;
		this.isPartial = isPartial;
	}

	public QCItem(final QCTaskKind kind, final long id) {
		this(kind, id, false);
	}

	/**
	 * Indicates if this was populated via the full fields=TaskKind query (<code>false</code>),
	 *   or a non-standard fields array (<code>true</code>).
	 *   
	 * @returns <code>true</code> if only certain field values were requested, otherwise all field values were requested.
	 */
	public boolean isPartial() {
		return isPartial;
	}
	public QCTaskKind getKind() {
		return kind;
	}

	public long getId() {
		return id;
	}

	public String getTaskId() {
		return QCUtil.getTaskId(kind, id);
	}

	public void setFieldValue(String field, String fieldValue) {
		fields.put(field, fieldValue);
	}

	public void setFieldValue(QCField field, String fieldValue) {
		fields.put(field.getName(), fieldValue);
	}

	/**
	 * Returns the live map, so changes a caller makes here alter the item and what marshal later
	 * sends.
	 */
	public Map<String, String> getFields() {
		return fields;
	}

	/**
	 * Return a list of QCField objects ordered by required, then by label, so that
	 * required fields show up first.
	 * @param fields the fields to sort
	 */
	public static Collection<QCField> getSortedFieldsForItem(Collection<QCField> fields, final QCItem item) {
		if (fields == null) {
			return null;
		}
		// Sorts a copy, so the caller's collection keeps its order.
		List<QCField> sortedFields = new ArrayList<QCField>(fields);
		Collections.sort(sortedFields, new Comparator<QCField>() {
			@Override
			public int compare(QCField field1, QCField field2) {
				// Required fields come first and ties are ordered by label. For example, a
				// required "Zeta" sorts before an optional "Alpha", and two required fields are
				// ordered by label.
				if (field1.isRequired(item) && !field2.isRequired(item)) {
					return -1;
				}
				if (field2.isRequired(item) && !field1.isRequired(item)) {
					return 1;
				}
				return field1.getLabel().compareTo(field2.getLabel());
			}
		});
		return sortedFields;
	}
	public String getFieldValue(QCField field) {
		return fields.get(field.getName());
	}
	
	public String getFieldValue(String name) {
		return fields.get(name);
	}

	public boolean isNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setAttachments(List<QCAttachment> attachments) {
		this.attachments = attachments;
	}

	public List<QCAttachment> getAttachments() {
		return this.attachments;
	}

	public void setHasRichContent(boolean hasRichContent) {
		this.hasRichContent = hasRichContent;
	}

	public boolean hasRichContent() {
		return this.hasRichContent;
	}

	public void addChild(String childId) {
		this.childIds.add(childId);
	}

	public Collection<String> getChildren() {
		// Returns the live set, not a copy.
		return this.childIds;
	}

	public void addParent(String parentId) {
		this.parentIds.add(parentId);
	}

	public Collection<String> getParents() {
		return this.parentIds;
	}

	/**
	 * Unmarshal the Entity object into a QCItem object.
	 * 
	 * @param entity
	 * @param repoConfig
	 *            - this is needed when dealing with multi-select values and
	 *            requirement types, the values are stored as IDs and need to be
	 *            looked up in this data
	 */
	public static QCItem unmarshal(Entity entity, QCRepositoryConfiguration repoConfig) {
		return unmarshal(entity, repoConfig, false);
	}

	/**
	 * Unmarshal the Entity object into a QCItem object.  Set the partial flag
	 *   if only certain fields were used in the query.
	 * 
	 * @param entity
	 * @param repoConfig
	 *            - this is needed when dealing with multi-select values and
	 *            requirement types, the values are stored as IDs and need to be
	 *            looked up in this data
	 * @param partial true if this should be considered a partial object, i.e. not containing all field data 
	 */
	public static QCItem unmarshal(Entity entity, QCRepositoryConfiguration repoConfig, boolean partial) {
		return unmarshalSingleItem(entity, repoConfig, partial);		
	}

	/**
	 * Reads only the first relation of the first related-entities group. The outer entity becomes
	 * the backlog item of the related entity, and the related item is returned. Returns null when
	 * either list is empty.
	 */
	public static QCItem unmarshalItemAndBacklogItem(Entity entity, QCRepositoryConfiguration repoConfig, boolean partial) {
		List<Entity.RelatedEntities> relatedEntities = entity.getRelatedEntities();

		if (relatedEntities.isEmpty()) {
			return null;
		}
		List<Entity.RelatedEntities.Relation> relations = relatedEntities.get(0).getRelation();
		if (relations.isEmpty()) {
			return null;
		}
		QCItem item = unmarshalSingleItem(entity, repoConfig, partial);
		Entity relatedEntity = relations.get(0).getEntity();
		QCItem relatedItem = unmarshalSingleItem(relatedEntity, repoConfig, partial);
		relatedItem.setBacklogItem(item);
		return relatedItem;
	}

	private static QCItem unmarshalSingleItem(Entity entity, QCRepositoryConfiguration repoConfig, boolean partial) {
		// An unrecognised type yields a null kind, and then the method falls through to return
		// null.
		QCTaskKind kind = QCTaskKind.getFromRestTaskKindSingular(entity.getType());
		long id = getItemId(entity);
		Fields fields = entity.getFields();
		if (fields == null) {
			return null;
		}
		List<Field> fieldList = fields.getField();
		// An id of -1 means getItemId found no "id" field.
		if (id != -1 && kind != null) {
			QCItem item = new QCItem(kind, id, partial);
			for (Field field : fieldList) {
				String fieldName = field.getName();
				List<Field.Value> values = field.getValue();
				QCField qcField = null;
				// Without a configuration, every field takes the raw branch below.
				if (repoConfig != null) {
					qcField = repoConfig.getFieldFromXmlName(kind, fieldName);
				}
				if (qcField != null) {
					// Starts empty, so cases that resolve nothing store "" (release or cycle for
					// other kinds, an unknown requirement type).
					String value = "";
					QCAttributeType type = qcField.getType();

					switch (type) {
					case SUBJECT:
						value = ALM11RestUtil.getFirstString(values);
						break;
					case DATE:
						Date date = ALM11RestUtil.getDate(values);
						if (date != null) {
							// Stored as epoch milliseconds in string form, which marshal passes to
							// getDateString.
							value = date.getTime() + "";
						}
						break;
					case TIME:
						Date dateTime = ALM11RestUtil.getTime(qcField.getName(), values);
						if (dateTime != null) {
							value = dateTime.getTime() + "";
						}
						break;
					case REQUIREMENT_TYPE_ID:
						long reqTypeId = ALM11RestUtil.getLong(values);
						// The item keeps the requirement type's name, not its id; marshal maps the
						// name back to an id.
						if (reqTypeId != -1 && repoConfig != null) {
							value = repoConfig.getRequirementType(reqTypeId);
						}
						break;
					case RELEASE:
						// Only these three kinds resolve releases, and only requirements treat the
						// value as multi-valued.
						if (kind == QCTaskKind.DEFECT || kind == QCTaskKind.REQUIREMENT
								|| kind == QCTaskKind.BACKLOG_ITEM) {
							value = getValueAsString(values, Messages.QCItem_unknown_release,
									(kind == QCTaskKind.REQUIREMENT), new RepositoryConfigurationWrapper(repoConfig) {

										@Override
										public String getString(long id) {
											// Maps a release id to its path, or null so that
											// getValueAsString can fall back.
											QCRelease release = getRepositoryConfiguration().getRelease(id);
											if (release != null) {
												return release.getPath();
											} else {
												return null;
											}
										}

									});
						}
						break;
					case CYCLE:
						if (kind == QCTaskKind.DEFECT || kind == QCTaskKind.REQUIREMENT
								|| kind == QCTaskKind.BACKLOG_ITEM) {
							value = getValueAsString(values, Messages.QCItem_unknown_cycle,
									(kind == QCTaskKind.REQUIREMENT), new RepositoryConfigurationWrapper(repoConfig) {
										@Override
										public String getString(long id) {
											QCCycle cycle = getRepositoryConfiguration().getCycle(id);
											if (cycle != null) {
												return cycle.getPath();
											} else {
												return null;
											}
										}

									});
						}
						break;
					case TEAM:
						value = ALM11RestUtil.getFirstString(values);
						break;
					default:
						if (qcField.supportsMultiSelect()) {
							// Joins the raw values with newlines, so "A" and "B" become "A\nB",
							// with no trailing separator.
							long numValues = values.size();
							StringBuffer valueBuffer = new StringBuffer();
							for (int i = 0; i < numValues; i++) {
								String valueString = values.get(i).getValue();
								valueBuffer.append(valueString);
								if (i + 1 < numValues) {
									valueBuffer.append("\n");
								}
							}
							value = valueBuffer.toString();
						} else {
							value = ALM11RestUtil.getFirstString(values);
						}
					}
					// make sure value is never null
					if (StringUtils.isEmpty(value)) {
						value = "";
					}
					item.setFieldValue(qcField, value);
				} else {
					// no field configuration known, store the raw value
					item.setFieldValue(fieldName, ALM11RestUtil.getFirstString(values));
				}
			}
			return item;
		}
		return null;
	}

	/**
	 * The first field named "id", matched without regard to case, supplies the id. Returns -1 when
	 * there is none.
	 */
	public static long getItemId(Entity entity) {
		for (Field field : entity.getFields().getField()) {
			String fieldName = field.getName();
			List<Value> values = field.getValue();
			if ("id".equalsIgnoreCase(fieldName)) {
				return ALM11RestUtil.getLong(values);
			}
		}
		return -1;
	}

	/**
	 * Resolves the ID values to their names via the wrapper, falling back to
	 * defaultValue for unknown IDs in the multi-value case.
	 */
	protected static String getValueAsString(List<Value> values, String defaultValue, boolean isMultiValue, RepositoryConfigurationWrapper repoConfigWrapper) {
		// In the multi-value case, each value is parsed as an id. Unparsable or zero ids are
		// skipped along with their separator. Known ids map through the wrapper, and unknown ids,
		// or any id when the configuration is null, become defaultValue. For example, "5","x","7",
		// with only 5 known as "R1", gives "R1\n" plus defaultValue. The single case never uses
		// defaultValue and returns "" when unresolved.
		String value = "";
		if (isMultiValue) {
			long numValues = values.size();
			StringBuffer valuesString = new StringBuffer();
			for (int i = 0; i < numValues; i++) {
				String idString = values.get(i).getValue();
				long id = 0;
				try {
					// Long.parseLong also throws NumberFormatException for null, so a missing
					// value leaves id at 0.
					id = Long.parseLong(idString);
				} catch (NumberFormatException e) {
					// do nothing
				}
				if (id != 0) {
					String currentValue = null;
					if (repoConfigWrapper.getRepositoryConfiguration() != null) {
						String stringValue = repoConfigWrapper.getString(id);
						if (stringValue != null) {
							currentValue = stringValue;
						}
					}
					if (currentValue == null) {
						currentValue = defaultValue;
					}
					valuesString.append(currentValue);
					if (i + 1 < numValues) {
						valuesString.append("\n");
					}
				} 
			}
			value = valuesString.toString();
		} else {
			String idString = ALM11RestUtil.getFirstString(values);
			long id = 0;
			try {
				id = Long.parseLong(idString);
			} catch (NumberFormatException e) {
				// null op
			}
			if (id != 0) {
				if (repoConfigWrapper.getRepositoryConfiguration() != null) {
					String stringValue = repoConfigWrapper.getString(id);
					if (stringValue != null) {
						value = stringValue;
					}
				}
			}
		}
		return value;
	}

	public boolean hasValueFor(QCField field) {
		return hasValueFor(field.getName());
	}

	/**
	 * True whenever the key is present, even if its value is null or empty.
	 */
	public boolean hasValueFor(String fieldId) {
		return getFields().containsKey(fieldId);
	}
	
	/**
	 * Only fields configured for the item's kind are considered, in the order required first and
	 * then by label. Returns null when the configuration has no fields for the kind. repoConfig
	 * must not be null.
	 */
	public static Entity marshal(QCItem item, QCRepositoryConfiguration repoConfig) {
		Entity entity = new Entity();
		QCTaskKind kind = item.getKind();
		entity.setType(kind.getAlmTaskKindSingular());
		Fields fields = new Fields();
		entity.setFields(fields);
		Collection<QCField> sortedFieldsForItem = getSortedFieldsForItem(repoConfig.getFields(kind), item);
		if (sortedFieldsForItem == null) {
			return null;
		}
		for (QCField qcField : sortedFieldsForItem) {
			String fieldValueString = item.getFieldValue(qcField);
			// skip fields without a value and version control comments
			String fieldName = qcField.getXmlName();
			// Fields never set on the item and the two version-control comment fields are left
			// out.
			if (!item.hasValueFor(qcField)
					|| fieldName.equals("vc-checkin-comments")
					|| fieldName.equals("vc-checkout-comments")) {
				continue;
			}
			// skip any non-updatable field
			// skip any non-visible field. This would be items that should be automatically set
			// never skip the requirement parent field
			if ((!qcField.canUpdate() || (!item.isNew() && (qcField.isReadOnly() || !qcField.isVisible(item))))
					&& !"RQ_FATHER_ID".equals(qcField.getName())) {
				// Taken when the field can't be updated, or, for an existing item, when it is
				// read-only or not visible. New items skip only the first test, and RQ_FATHER_ID
				// is never skipped here.
				continue;
			}
			// New items omit empty values, while existing items still send "" so the field is
			// cleared.
			if (StringUtils.isEmpty(fieldValueString) && item.isNew()) {
				continue;
			}
			// Only existing items reach here with null, since new ones were skipped above. The
			// value is logged and the field is omitted.
			if (fieldValueString == null) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", NLS.bind(
						"Unable to submit changes for {0} on {1}, null value provided", fieldName, item.getId())));
				continue;
			}
			Field field = new Field();
			field.setName(fieldName);
			// special case for requirement type ID since we store the string name
			if ("RQ_TYPE_ID".equals(qcField.getName())) {
				Map<String,Long> requirementTypes = repoConfig.getRequirementTypes(false);
				if (requirementTypes != null) {
					Long typeId = requirementTypes.get(fieldValueString);
					if (typeId != null) {
						fieldValueString = typeId.toString();
					}
				}
			} else if ("RQ_FATHER_ID".equals(qcField.getName())) {
				// the value we use is a task id, switch back to an ID
				fieldValueString = QCUtil.getIdFromTaskId(fieldValueString) + "";
			}
			// For RQ_FATHER_ID, fieldValueString now holds the numeric id taken from the stored
			// task id.
			List<String> values = new ArrayList<String>();

			QCAttributeType type = qcField.getType();

			switch (type) {
			// The field is still added, but with no values.
			case SUBJECT:
				// no value is sent for subject fields
				break;
			case DATE:
				values.add(ALM11RestUtil.getDateString(fieldValueString));
				break;
			case TIME:
				values.add(ALM11RestUtil.getTimeString(fieldValueString));
				break;
			case RELEASE:
				// Defects and backlog items send one release id from the path. Requirements split
				// on ";" or newline, send each path that resolves to a positive id, and send ""
				// when none resolve. For example, "R1;R2" with R2 unknown sends only R1's id.
				// Other kinds are logged and send no values.
				if (kind != QCTaskKind.DEFECT && kind != QCTaskKind.BACKLOG_ITEM) {
					if (kind == QCTaskKind.REQUIREMENT) {
						String[] parts = fieldValueString.split("[;\n]");
						for (String release : parts) {
							long releaseId = repoConfig.getReleaseId(release);
							if (releaseId > 0) {
								values.add(releaseId + "");
							}
						}
						if (values.size() == 0) {
							values.add("");
						}
					} else {
						TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
								NLS.bind("Unable to set release value for item {0}", kind.name())));
					}
				} else {
					long releaseId = repoConfig.getReleaseId(fieldValueString);
					if (releaseId > 0) {
						values.add(releaseId + "");
					}
				}
				break;
			// Works like release, except that the "" placeholder below is added for every kind
			// when no cycle resolves.
			case CYCLE:
				if (kind != QCTaskKind.DEFECT && kind != QCTaskKind.BACKLOG_ITEM) {
					if (kind == QCTaskKind.REQUIREMENT) {
						String[] parts = fieldValueString.split("[;\n]");
						for (String cyclePath : parts) {
							long cycleId = repoConfig.getCycleId(cyclePath);
							if (cycleId > 0) {
								values.add(cycleId + "");
							}
						}
					} else {
						TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
								NLS.bind("Unable to set cycle value for item {0}", kind.name())));
					}
				} else {
					long cycleId = repoConfig.getCycleId(fieldValueString);
					if (cycleId > 0) {
						values.add(cycleId + "");
					}
				}
				if (values.size() == 0) {
					values.add("");
				}
				break;
			case TEAM:
				values.add(fieldValueString);
				break;
			default:
				if (qcField.supportsMultiSelect()) {
					// "A\nB" or "A;B" becomes the two values "A" and "B".
					String[] parts = fieldValueString.split("[;\n]");
					for (String fieldValue : parts) {
						values.add(fieldValue);
					}
				} else {
					values.add(fieldValueString);
				}
				break;
			}
			// Each string becomes one Value, in list order.
			for (String valString : values) {
				Field.Value value = new Field.Value();
				value.setValue(valString);
				field.getValue().add(value);
			}
			fields.getField().add(field);
		}
		return entity;
	}
	
	public void setImageBasePath(String basePath) {
		// A null path stays null, and a path that already ends with the separator is kept as is.
		if (basePath != null && !basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		this.imageBase = basePath;
		
	}
	public String getImageBase() {
		return imageBase;
	}

	public void setBacklogItem(QCItem backlogItem) {
		// Assert.isTrue throws when the given item is not a backlog item.
		Assert.isTrue(backlogItem.getKind() == QCTaskKind.BACKLOG_ITEM);
		this.backlogItem = backlogItem;
	}

	public QCItem getBacklogItem() {
		return backlogItem;
	}

	/**
	 * Carries the configuration for the anonymous lookups. getValueAsString calls getString only
	 * when the configuration is non-null, so implementations may dereference it.
	 */
	private static abstract class RepositoryConfigurationWrapper {
		private final QCRepositoryConfiguration repoConfig;
		public RepositoryConfigurationWrapper(QCRepositoryConfiguration repoConfig) {
			this.repoConfig = repoConfig;
		}

		public QCRepositoryConfiguration getRepositoryConfiguration() {
			return repoConfig;
		}
		public abstract String getString(long id);
	}
}
