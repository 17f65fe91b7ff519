/*
 * Translates between Mylyn task data and the service's own Task, Section, Attribute and Person
 * objects, in both directions. When metadata is built, attributes are found directly or through
 * mapped common ids and described by AttributeMetadata. That metadata carries a type derived from
 * the Mylyn type string, and it is placed into sections that can be positioned relative to
 * existing ones. When a task is read, helpers turn attribute values into people, dates and, on
 * request, rendered HTML. When a task is written back, the update helpers change an attribute and
 * call model.attributeChanged only if the new value differs from the stored one, so untouched
 * fields raise no change events.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskListServiceBean;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.server.core.Attribute;
import com.selvovo.htl.server.core.AttributeMetadata;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Option;
import com.selvovo.htl.server.core.Person;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskMetadata;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.internal.tasks.ui.editors.TaskEditorExtensions;
import org.eclipse.mylyn.internal.wikitext.tasks.ui.util.Util;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorExtension;
import org.eclipse.mylyn.wikitext.confluence.core.ConfluenceLanguage;
import org.eclipse.mylyn.wikitext.core.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.core.parser.builder.HtmlDocumentBuilder;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguageConfiguration;
import org.eclipse.mylyn.wikitext.textile.core.TextileLanguage;

public abstract class AbstractTaskBuilder implements TaskBuilder {

	/**
	 * Cutoff at or below which incoming dates count as unset (see the Date update helper). It is
	 * built from the current time with the second, minute and hour fields zeroed, so it is local
	 * midnight in the default time zone.
	 */
	private static final Date NEARLY_EPOCH;
	static {
		GregorianCalendar calendar = new GregorianCalendar();

		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);

		calendar.set(Calendar.DAY_OF_MONTH, 2);
		// Calendar.MONTH is zero-based, so the value 1 selects the second month.
		calendar.set(Calendar.MONTH, 1);
		calendar.set(Calendar.YEAR, 1970);

		NEARLY_EPOCH = calendar.getTime();
	}

	@Override
	abstract public ArrayList<String> getAvailableSections(TaskDataModel model, TaskData taskData);

	@Override
	abstract public Section buildSection(String sectionName, TaskDataModel model, TaskData taskData,
			TaskMetadata metadata, TaskAttribute root);

	@Override
	abstract public void populate(Task task, ITask existingTask, TaskData data, TaskServiceContext serviceContext,
			RenderingMode renderingMode);

	@Override
	abstract public void updateTaskDataModel(TaskDataModel model, Task newTask);

	/**
	 * Only the attribute's plain metadata type is checked; the extended-type fallback in
	 * createAttributeMetadata is not consulted, so an attribute typed only through that key reads
	 * as not multi-select.
	 */
	protected boolean isMultiSelectType(TaskAttribute attribute) {
		AttributeType attrType = computeType(attribute, attribute.getMetaData().getType());
		if ((attrType != null) && (attrType.equals(AttributeType.MULTI_SELECT))) {
			return true;
		}
		return false;
	}

	/**
	 * Linear scan by id that returns the first match. A null sectionToFind never matches, because
	 * equals(null) is false, so the result is null.
	 */
	protected Section findSectionInTaskMetadata(TaskMetadata metadata, String sectionToFind) {
		for (Section s : metadata.getSections()) {
			if (s.getId() != null && s.getId().equals(sectionToFind)) {
				return s;
			}
		}
		return null;
	}

	protected void insertSectionAfter(TaskMetadata metadata, Section newSection, String sectionAboveId) {
		insertSection(metadata, newSection, sectionAboveId, null, true);
	}

	/**
	 * The second id is an alternative anchor, used only when no section has the first id.
	 */
	protected void insertSectionAfter(TaskMetadata metadata, Section newSection, String sectionAboveId,
			String sectionAboveId2) {
		insertSection(metadata, newSection, sectionAboveId, sectionAboveId2, true);
	}

	protected void insertSectionBefore(TaskMetadata metadata, Section newSection, String sectionBelowId) {
		insertSection(metadata, newSection, sectionBelowId, null, false);
	}

	protected void insertSectionBefore(TaskMetadata metadata, Section newSection, String sectionBelowId,
			String sectionBelowId2) {
		insertSection(metadata, newSection, sectionBelowId, sectionBelowId2, false);
	}

	/**
	 * Inserts relative to the first anchor found, trying sectionId1 and then sectionId2. For
	 * example, with sections [A, B, C], inserting after "B" gives index 1 + 1 = 2 and the result
	 * [A, B, new, C]. When neither anchor exists, indexOf gives -1, which ends as 0 either way, so
	 * the new section goes to the front.
	 */
	protected void insertSection(TaskMetadata metadata, Section newSection, String sectionId1, String sectionId2,
			boolean after) {
		Section s = findSectionInTaskMetadata(metadata, sectionId1);
		int index = metadata.getSections().indexOf(s);
		if (index == -1) {
			s = findSectionInTaskMetadata(metadata, sectionId2);
			index = metadata.getSections().indexOf(s);
		}
		if (after) {
			index++;
		}
		// Only reached when inserting before and no anchor was found, since the after case has
		// already raised -1 to 0.
		if (index == -1) {
			index = 0;
		}
		metadata.getSections().add(index, newSection);
	}

	protected AttributeMetadata addMappedAttribute(TaskDataModel model, TaskMetadata metadata, Section section,
			TaskAttribute root, String mappedId) {
		return addMappedAttribute(model, metadata, section, root, mappedId, false);
	}

	protected AttributeMetadata addMappedAttribute(TaskDataModel model, TaskMetadata metadata, Section section,
			TaskAttribute root, String mappedId, boolean makeAttributeReadOnly) {
		// Records the common id against the connector's real attribute id, so later code can
		// resolve it. When the root maps nothing for mappedId, nothing is recorded and null is
		// returned.
		TaskAttribute mapped = root.getMappedAttribute(mappedId);
		if (mapped != null) {
			metadata.getCommonIdToAttributeId().put(mappedId, mapped.getId());
			return addAttribute(model, metadata, section, mapped, makeAttributeReadOnly);
		}
		return null;
	}

	protected AttributeMetadata addAttribute(TaskDataModel model, TaskMetadata metadata, Section section,
			TaskAttribute attr) {
		return addAttribute(model, metadata, section, attr, false);
	}

	protected AttributeMetadata addAttribute(TaskDataModel model, TaskMetadata metadata, Section section,
			TaskAttribute attr, boolean makeAttributeReadOnly) {
		AttributeMetadata attributeMetadata = createAttributeMetadata(model, attr, attr.getId(), makeAttributeReadOnly);
		addAttributeMetadata(metadata, section, attributeMetadata);
		return attributeMetadata;
	}

	/**
	 * A null section registers the metadata in the attribute map without listing it in any
	 * section. The map is keyed by id, so an entry with the same id replaces the earlier one.
	 */
	protected void addAttributeMetadata(TaskMetadata metadata, Section section, AttributeMetadata attributeMetadata) {
		if (section != null) {
			section.getAttributeIds().add(attributeMetadata.getId());
		}
		metadata.getAttributes().put(attributeMetadata.getId(), attributeMetadata);
	}

	/**
	 * The result is read-only if either the connector metadata or the caller asks for it. The
	 * incoming flag comes from the model's change tracking for this attribute.
	 */
	protected AttributeMetadata createAttributeMetadata(TaskDataModel model, TaskAttribute attr,
			String attributeMetadataId, boolean makeAttributeReadOnly) {
		TaskAttributeMetaData attrMeta = attr.getMetaData();
		AttributeMetadata metadata = new AttributeMetadata();
		metadata.setId(attributeMetadataId);
		metadata.setLabel(attrMeta.getLabel());
		metadata.setReadOnly(attrMeta.isReadOnly() || makeAttributeReadOnly);
		metadata.setHasIncoming(model.hasIncomingChanges(attr));

		String attrTypeString = attrMeta.getType();
		// A null type string leaves TEXT. An unrecognised string falls back to the extended-type
		// metadata value, and if that is also unknown, a warning is logged and TEXT stays.
		AttributeType type = AttributeType.TEXT;
		if (attrTypeString != null) {
			AttributeType computedType = computeType(attr, attrTypeString);
			if (computedType == null) {
				String extendedType = attrMeta.getValue("tasktop.task.meta.type");
				if (extendedType != null) {
					computedType = computeType(attr, extendedType);
				}
				if (computedType != null) {
					type = computedType;
				} else {
					Logger.getLogger(TaskListServiceBean.class.getName()).warning(
							"No mapping for attribute type " + attrTypeString + " for attribute: " + attributeMetadataId);
				}
			}

			if (computedType != null) {
				type = computedType;
			}
		}

		// Long plain or rich text whose variant metadata is exactly "HTML" becomes LONG_HTML_TEXT;
		// for example, LONG_TEXT with variant "HTML" turns into LONG_HTML_TEXT, while any other
		// variant keeps its type.
		switch (type) {
		case LONG_TEXT:
		case LONG_RICH_TEXT:
			String meta = attrMeta.getValue("tasktop.task.meta.type.variant");
			if ("HTML".equals(meta)) {
				type = AttributeType.LONG_HTML_TEXT;
			}
			break;
		}

		metadata.setAttributeType(type);
		// Options and related attribute ids are computed only for types that carry options; for
		// other types both stay unset.
		if (type.hasOptions()) {
			metadata.setOptions(computeOptions(attr));
			metadata.setRelatedAttributeIds(computeRelatedAttributeIds(attr));
		}
		return metadata;
	}

	/**
	 * Matches the exact, case-sensitive Mylyn type strings. Any unlisted string, or null, yields
	 * null, which callers treat as an unknown type.
	 */
	protected AttributeType computeType(TaskAttribute attr, String attrTypeString) {
		AttributeType type = null;
		if (attrTypeString != null) {
			if (attrTypeString.equals("boolean")) {
				type = AttributeType.BOOLEAN;
			} else if (attrTypeString.equals("date")) {
				type = AttributeType.DATE;
			} else if (attrTypeString.equals("duration")) {
				type = AttributeType.DURATION;
			} else if (attrTypeString.equals("dateTime")) {
				type = AttributeType.TIMESTAMP;
			} else if (attrTypeString.equals("integer")) {
				type = AttributeType.INTEGER;
			} else if (attrTypeString.equals("long")) {
				type = AttributeType.LONG;
			} else if (attrTypeString.equals("double")) {
				type = AttributeType.DOUBLE;
			} else if (attrTypeString.equals("longRichText")) {
				type = AttributeType.LONG_RICH_TEXT;
			} else if (attrTypeString.equals("longText")) {
				type = AttributeType.LONG_TEXT;
			} else if (attrTypeString.equals("multiSelect")) {
				type = AttributeType.MULTI_SELECT;
			} else if (attrTypeString.equals("operation")) {
				type = AttributeType.OPERATION;
			} else if (attrTypeString.equals("person")) {
				type = AttributeType.PERSON;
			} else if (attrTypeString.equals("shortRichText")) {
				type = AttributeType.RICH_TEXT;
			} else if (attrTypeString.equals("shortText")) {
				type = AttributeType.TEXT;
			} else if (attrTypeString.equals("singleSelect")) {
				type = AttributeType.SINGLE_SELECT;
			} else if (attrTypeString.equals("taskDepenedency")) {
				type = AttributeType.TASK_REFERENCE;
			} else if (attrTypeString.equals("url")) {
				type = AttributeType.URL;
			}
		}
		return type;
	}

	/**
	 * Reads a comma-separated list of the attribute ids this attribute depends on. For example, "
	 * product , version, " trims to "product , version," and splits into product and version;
	 * split drops the trailing empty piece. Returns null rather than an empty set when no usable
	 * id remains.
	 */
	private Set<String> computeRelatedAttributeIds(TaskAttribute attr) {
		String relatedIds = attr.getMetaData().getValue("task.meta.depends.attributes");
		if (relatedIds == null) {
			// Without explicit metadata, two specific connector kinds get a built-in rule:
			// component, version and target_milestone depend on product.
			String connectorKind = attr.getTaskData().getConnectorKind();
			if ((connectorKind.equals("taskzilla") || connectorKind.equals("bugzilla"))
					&& (attr.getId().equals("component") || attr.getId().equals("version") || attr.getId().equals(
							"target_milestone"))) {
				relatedIds = "product";
			}
		}
		if (relatedIds != null) {
			Set<String> ids = new HashSet<String>();
			for (String id : relatedIds.trim().split("\\s*,\\s*")) {
				if (id.length() != 0)
					ids.add(id);
			}
			if (!ids.isEmpty())
				return ids;
		}
		return null;
	}

	/**
	 * Converts the mapper's value-to-label map into Options in the map's iteration order, and a
	 * null label shows the key instead. Never returns null; an attribute with no options gives an
	 * empty list.
	 */
	protected List<Option> computeOptions(TaskAttribute attr) {
		List<Option> options = new ArrayList<Option>(10);
		Map<String, String> optionsMap = attr.getTaskData().getAttributeMapper().getOptions(attr);
		if (optionsMap != null && !optionsMap.isEmpty()) {
			for (Entry<String, String> entry : optionsMap.entrySet()) {
				options.add(new Option(entry.getKey(), entry.getValue() == null ? entry.getKey() : entry.getValue()));
			}
		}
		return options;
	}

	/**
	 * Multi-select values are joined with bare commas, so "a" and "b" give "a,b".
	 * updateAttribute(model, root, Attribute) splits on the same comma to go back. Every other
	 * type copies the single value.
	 */
	protected Attribute createAttribute(TaskAttribute mappedAttr) {
		Attribute attr = new Attribute();
		attr.setId(mappedAttr.getId());
		if (isMultiSelectType(mappedAttr)) {
			String value = "";
			List<String> list = mappedAttr.getValues();
			for (String s : list) {
				if (value.length() > 0) {
					value += ",";
				}
				value += s;
			}
			attr.setValue(value);
		} else {
			attr.setValue(mappedAttr.getValue());
		}
		return attr;
	}

	/**
	 * A null input gives null, and a blank name is left unset rather than copied.
	 */
	protected Person createPerson(IRepositoryPerson mappedPerson) {
		if (mappedPerson == null) {
			return null;
		}
		Person p = new Person(mappedPerson.getPersonId());
		if (!isEmpty(mappedPerson.getName())) {
			p.setName(mappedPerson.getName());
		}
		return p;
	}

	/**
	 * Returns null when the key is not mapped; otherwise the attribute mapper parses the stored
	 * value into a Date.
	 */
	protected Date getMappedDateValue(TaskAttribute root, String key) {
		TaskAttribute attribute = root.getMappedAttribute(key);
		return attribute == null ? null : root.getTaskData().getAttributeMapper().getDateValue(attribute);
	}

	/**
	 * Each non-blank value becomes a Person with that value as identity. When the mapper supplies
	 * options, the display name is the option label for the value, which is null if the value has
	 * no option. Blank values are skipped, and the result is never null.
	 */
	protected List<Person> createMappedPeople(TaskData newTaskData, String attributeKey) {
		List<Person> people = new ArrayList<Person>();
		TaskAttribute attr = newTaskData.getRoot().getMappedAttribute(attributeKey);
		if (attr != null) {
			List<String> values = newTaskData.getAttributeMapper().getValues(attr);
			if (values != null) {
				Map<String, String> options = newTaskData.getAttributeMapper().getOptions(attr);

				for (String value : values) {
					if (isEmpty(value)) {
						continue;
					}
					if (options != null) {
						people.add(new Person(value, options.get(value)));
					} else {
						people.add(new Person(value));
					}
				}
			}
		}
		return people;
	}

	protected Person createMappedPerson(TaskData newTaskData, String personAttributeId) {
		TaskAttribute personAttribute = newTaskData.getRoot().getMappedAttribute(personAttributeId);
		if (personAttribute == null) {
			return null;
		}
		return createPerson(newTaskData, personAttribute);
	}

	/**
	 * Returns null for a blank identity. The name comes from the mapped person-name child if it
	 * exists, otherwise from a root attribute named id + "_name"; for example, "assigned_to" looks
	 * up "assigned_to_name". If the child exists but is blank, the "_name" attribute is not tried.
	 */
	private Person createPerson(TaskData newTaskData, TaskAttribute personAttribute) {
		String personIdentity = personAttribute.getValue();
		if (isEmpty(personIdentity)) {
			return null;
		}
		Person person = new Person(personIdentity);
		TaskAttribute name = personAttribute.getMappedAttribute("task.common.person.name");
		if (name != null) {
			String nameValue = name.getValue();
			if (!isEmpty(nameValue)) {
				person.setName(nameValue);
			}
		} else {
			// check by literal + "_name"
			String nameId = personAttribute.getId() + "_name";
			TaskAttribute textFormOfPersonAttribute = newTaskData.getRoot().getAttribute(nameId);
			if (textFormOfPersonAttribute != null) {
				String text = textFormOfPersonAttribute.getValue();
				if (!isEmpty(text)) {
					person.setName(text);
				}
			}
		}
		return person;
	}

	/**
	 * A string holding only whitespace counts as empty, just like null.
	 */
	private boolean isEmpty(String s) {
		if (s == null || s.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the raw stored value with no rendering, or null when the key is not mapped.
	 */
	protected String getMappedValue(TaskAttribute root, String key) {
		TaskAttribute attribute = root.getMappedAttribute(key);
		return attribute == null ? null : attribute.getValue();
	}

	/**
	 * Like the raw getter, except that non-null values pass through render, which may turn rich
	 * text into HTML.
	 */
	protected String getMappedValue(TaskServiceContext serviceContext, TaskAttribute root, String key,
			RenderingMode renderingMode) {
		TaskAttribute attribute = root.getMappedAttribute(key);
		String value = attribute == null ? null : attribute.getValue();
		return value == null ? null : render(serviceContext, attribute, value, renderingMode);
	}

	/**
	 * Only RENDERED mode, a non-empty value and a short or long rich-text type lead to
	 * renderRichText. Everything else, including plain long text and unknown types, is returned
	 * unchanged.
	 */
	protected String render(TaskServiceContext serviceContext, TaskAttribute attribute, String value,
			RenderingMode renderingMode) {
		if (renderingMode == RenderingMode.RENDERED && value != null && value.length() > 0) {
			AttributeType type = computeType(attribute, attribute.getMetaData().getType());
			if (type != null) {
				switch (type) {
				case RICH_TEXT:
				case LONG_RICH_TEXT:
					return renderRichText(serviceContext, attribute, value);
				}
			}
		}
		return value;
	}

	/**
	 * Renders markup to an HTML fragment; setEmitAsDocument(false) leaves out the surrounding
	 * document elements. The language is chosen in this order: the adapter of the repository's
	 * task editor extension, then an editor extension id containing "textile" or "confluence" in
	 * any case, then the connector kind. With no language found, the value is written as text and
	 * not parsed as markup.
	 */
	protected String renderRichText(TaskServiceContext serviceContext, TaskAttribute attribute, String value) {
		StringWriter out = new StringWriter();
		HtmlDocumentBuilder builder = new HtmlDocumentBuilder(out);
		builder.setEmitAsDocument(false);
		TaskRepository repository = serviceContext.getRepositoryManager().getRepository(
				attribute.getTaskData().getConnectorKind(), attribute.getTaskData().getRepositoryUrl());

		MarkupLanguage language = null;

		boolean taskEditorSpecified = false;
		// we look for Textile or Confluence editors specifically
		// we then use them to render the text
		if (Platform.isRunning()) {
			String id = TaskEditorExtensions.getTaskEditorExtensionId(repository);
			if (id != null) {
				AbstractTaskEditorExtension extension = TaskEditorExtensions.getTaskEditorExtension(repository);
				// taskEditorSpecified becomes true whenever the extension is adaptable, even
				// without a language adapter. In that case the configuration step below is
				// skipped, even for a language picked by matching the id.
				if (extension != null && extension instanceof IAdaptable) {
					language = ((IAdaptable) extension).getAdapter(MarkupLanguage.class);
					if (language != null) {
						taskEditorSpecified = true;
					} else {
						taskEditorSpecified = true;
					}
				}
				if (language == null) {
					if (id.toLowerCase().contains("textile")) {
						language = new TextileLanguage();
					} else if (id.toLowerCase().contains("confluence")) {
						language = new ConfluenceLanguage();
					}
				}
			}
		}

		if (language == null) {
			if (repository.getConnectorKind().equals("jira")) {
				language = new ConfluenceLanguage();
			} else if (repository.getConnectorKind().equals("bugzilla") && !Platform.isRunning()) {
				// outside a running platform, bugzilla text is rendered as textile
				language = new TextileLanguage();
			}
		}

		if (language != null) {
			// The clone lets configure below change a copy and not the instance returned by the
			// extension adapter.
			language = language.clone();
			if (!taskEditorSpecified) {
				// The connector-specific markup configuration is applied only when no task editor
				// extension took part in choosing the language.
				MarkupLanguageConfiguration markupLanguageConfiguration = Util.create(repository.getConnectorKind());
				language.configure(markupLanguageConfiguration);
			}

			MarkupParser markupParser = new MarkupParser(language);
			markupParser.setBuilder(builder);
			markupParser.parse(value);
		} else {
			// With no markup language, the value is wrapped in begin and end calls and passed as
			// character data, so it is emitted as text rather than interpreted as markup.
			builder.beginDocument();
			builder.characters(value);
			builder.endDocument();
		}
		value = out.toString();
		return value;
	}

	/**
	 * Looks the attribute up by its actual id, not a mapped common id; ids the root does not hold
	 * are ignored.
	 */
	protected void updateAttribute(TaskDataModel model, TaskAttribute root, Attribute attribute) {
		TaskAttribute attr = root.getAttribute(attribute.getId());
		if (attr != null) {
			if (isMultiSelectType(attr)) {
				// An empty value becomes an empty list, not a one-element list holding "".
				String value = attribute.getValue();
				List<String> values = value.length() == 0 ? new ArrayList<String>() : Arrays.asList(value.split(","));
				// For example, "a,b" becomes the list a, b, which reverses the join in
				// createAttribute.
				updateAttributeList(model, attr, values);
			} else {
				updateAttribute(model, attr, attribute.getValue());
			}
		}
	}

	/**
	 * Stores each person's identity as a separate list value; a null or empty list writes an empty
	 * list and clears the attribute.
	 */
	protected void updateMappedAttributePeople(TaskDataModel model, TaskAttribute root, String mappedId,
			List<Person> people) {
		List<String> values = new ArrayList<String>();
		if (people != null && !people.isEmpty()) {
			for (Person person : people) {
				values.add(person.getIdentity());
			}
		}
		updateMappedAttributeList(model, root, mappedId, values);
	}

	/**
	 * Ids the root does not map are ignored, and no change event fires.
	 */
	protected void updateMappedAttributeList(TaskDataModel model, TaskAttribute root, String mappedId, List<String> value) {
		TaskAttribute mapped = root.getMappedAttribute(mappedId);
		if (mapped != null) {
			updateAttributeList(model, mapped, value);
		}
	}

	/**
	 * List.equals is order-sensitive, so stored values a, b replaced by b, a count as a change and
	 * fire attributeChanged. newValues must be non-null.
	 */
	protected void updateAttributeList(TaskDataModel model, TaskAttribute attr, List<String> newValues) {
		if (!newValues.equals(attr.getValues())) {
			model.getTaskData().getAttributeMapper().setValues(attr, newValues);
			model.attributeChanged(attr);
		}
	}

	/**
	 * Unlike updateMappedAttributePeople, this joins the identities into one string with ", ", so
	 * "x" and "y" give "x, y". A null or empty list writes "".
	 */
	protected void updateMappedAttribute(TaskDataModel model, TaskAttribute root, String mappedId, List<Person> people) {
		String value = "";
		if (people != null && !people.isEmpty()) {
			for (Person person : people) {
				if (value.length() > 0) {
					value += ", ";
				}
				value += person.getIdentity();
			}
		}
		updateMappedAttribute(model, root, mappedId, value);
	}

	/**
	 * A null person passes null, which the String update turns into "" and so clears the
	 * attribute.
	 */
	protected void updateMappedAttribute(TaskDataModel model, TaskAttribute root, String mappedId, Person person) {
		String value = null;
		if (person != null) {
			value = person.getIdentity();
		}
		updateMappedAttribute(model, root, mappedId, value);
	}

	protected void updateMappedAttribute(TaskDataModel model, TaskAttribute root, String mappedId, Date dateValue) {
		TaskAttribute mapped = root.getMappedAttribute(mappedId);
		if (mapped != null) {
			updateAttribute(model, mapped, dateValue);
		}
	}

	protected void updateMappedAttribute(TaskDataModel model, TaskAttribute root, String mappedId, String value) {
		TaskAttribute mapped = root.getMappedAttribute(mappedId);
		if (mapped != null) {
			updateAttribute(model, mapped, value);
		}
	}

	/**
	 * After the cutoff check, two null references skip the write. A change is written only when
	 * exactly one side is null or equals reports a difference. For example, a new date at or
	 * before the cutoff against a stored null leaves everything unchanged.
	 */
	protected void updateAttribute(TaskDataModel model, TaskAttribute opAttr, Date dateValue) {
		if (dateValue != null && dateValue.compareTo(NEARLY_EPOCH) <= 0) {
			// dates at or before NEARLY_EPOCH are treated as unset
			dateValue = null;
		}
		TaskAttributeMapper attributeMapper = opAttr.getTaskData().getAttributeMapper();
		Date originalDateValue = attributeMapper.getDateValue(opAttr);
		if (originalDateValue != dateValue && (dateValue == null || !dateValue.equals(originalDateValue))) {
			attributeMapper.setDateValue(opAttr, dateValue);
			model.attributeChanged(opAttr);
		}
	}

	/**
	 * Null is stored as "", so clearing a value writes an empty string. An equal value leaves the
	 * attribute untouched and fires no event.
	 */
	protected void updateAttribute(TaskDataModel model, TaskAttribute attr, String newValue) {
		if (newValue == null) {
			newValue = "";
		}

		if (!newValue.equals(attr.getValue())) {
			attr.setValue(newValue);
			model.attributeChanged(attr);
		}
	}
}
