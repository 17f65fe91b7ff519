/*
 * Shows and edits how the option values of two mapped attributes translate into each other, using
 * two side-by-side tables: the first lists the first attribute's options next to the values the
 * second attribute's map assigns them, and the second does the reverse. The content provider
 * builds ValueMappingEntry rows from the Attribute pair set as viewer input. It then checks every
 * stored map entry against both option schemas and flags keys or values that are missing or
 * outside the schema. Editing a row's right cell writes that choice into the right attribute's
 * map, may add a reverse entry to the left attribute's map, marks the editor dirty and re-runs
 * validate. createPart must build the viewers before refreshControlsFromAttributeMapping can give
 * them input.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * editor part for mapping attribute values
 */
public class XMLValueMappingCasterPart extends ValueMappingCasterPart {

	/**
	 * Input is {first, second}, so its rows are the first attribute's options and the edited
	 * column holds keys of the second attribute.
	 */
	private TableViewer sourceMapViewer;

	/**
	 * Input is {second, first}; both viewers are refreshed after any edit because a reverse entry
	 * can change this table's rows.
	 */
	private TableViewer targetMapViewer;

	/**
	 * One table row: left is an option key of the left attribute, right is the value stored for it
	 * in the right attribute's map, and the labels are display text; invalid flags mean the value
	 * is outside the schema, error flags mean the stored entry's key or value is null.
	 */
	private class ValueMappingEntry {
		String left;

		String leftLabel;

		String right;

		String rightLabel;

		boolean invalidLeft;

		boolean invalidRight;

		boolean errorLeft;

		boolean errorRight;

		/**
		 * ViewerSorter orders rows by this text, because the CellLabelProvider is not an
		 * ILabelProvider and the comparator falls back to toString.
		 */
		@Override
		public String toString() {
			return leftLabel;
		}

		/**
		 * Identity is the enclosing part plus left and right; labels and flags are ignored,
		 * matching equals.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + (left == null ? 0 : left.hashCode());
			result = prime * result + (right == null ? 0 : right.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			ValueMappingEntry other = (ValueMappingEntry) obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (left == null) {
				if (other.left != null) {
					return false;
				}
			} else if (!left.equals(other.left)) {
				return false;
			}
			if (right == null) {
				if (other.right != null) {
					return false;
				}
			} else if (!right.equals(other.right)) {
				return false;
			}
			return true;
		}

		/**
		 * Equality includes this, so entries from two different parts never compare equal.
		 */
		private ValueMappingCasterPart getOuterType() {
			return XMLValueMappingCasterPart.this;
		}
	}

	/**
	 * edit a value mapping (only right mapping value is editable)
	 */
	public class ValueMappingEditingSupport extends EditingSupport {

		private final Repository repository;

		/**
		 * Index into attributeMapping.getAttribute() of the attribute whose options fill the
		 * combo; 1 for the source table and 0 for the target table.
		 */
		private final int editableRepositoryIndex;

		/**
		 * Display labels for the combo, parallel to keys and rebuilt on every getCellEditor call;
		 * getValue and setValue use the arrays from the latest call.
		 */
		private String[] options;

		private String[] keys;

		public ValueMappingEditingSupport(ColumnViewer viewer, Repository repository, int editableRepositoryIndex) {
			super(viewer);
			this.repository = repository;
			this.editableRepositoryIndex = editableRepositoryIndex;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			// Builds the combo sorted by label and reorders keys to match. Example: options {a:
			// Beta, b: Alpha} plus the added "" give sorted options ["", Alpha, Beta] and keys
			// ["", b, a].
			AttributeMapping.Attribute attribute = attributeMapping.getAttribute().get(editableRepositoryIndex);
			// Copied because the empty key may be put into it below.
			Map<String, String> attributeOptions = new HashMap<String, String>(getAttributeOptionsMap(attribute,
					repository));
			if (!attributeOptions.containsKey("")) {
				// allow empty values
				attributeOptions.put("", "");
			}
			keys = attributeOptions.keySet().toArray(new String[attributeOptions.size()]);
			options = new String[keys.length];
			int i = 0;
			// sort the options by label
			Map<String, String> optionKeyMapping = new HashMap<String, String>();
			for (String key : keys) {
				String value = attributeOptions.get(key);
				// The empty key's slot is forced to "" here so the label lookup after sorting
				// finds it; its real label is restored in the second loop.
				options[i] = ("".equals(key) ? "" : value);
				optionKeyMapping.put(options[i], key);
				i++;
			}
			Arrays.sort(options);
			i = 0;
			for (String option : options) {
				String value = optionKeyMapping.get(option);
				keys[i] = value;
				// handle empty value
				if (option.equals("")) {
					// The empty slot shows the stored label of the "" key, or the empty-value
					// message when that label is itself empty.
					value = attributeOptions.get(keys[i]);
					options[i] = ("".equals(value) ? Messages.XmlValueMappingCasterPart_empty_value
							: value);
				}
				i++;
			}
			return new ComboBoxCellEditor((Composite) getViewer().getControl(), options);
		}

		@Override
		protected boolean canEdit(Object element) {
			// Always editable here; the part attaches this support only when it is not read-only.
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			ValueMappingEntry entry = (ValueMappingEntry) element;
			String key = entry.right;
			// Returns -1 when the row has no mapped value or its value is not among the current
			// keys, so the combo starts with no selection.
			return findIndex(key);
		}

		private int findIndex(String key) {
			if (key == null) {
				return -1;
			}
			for (int i = 0; i < keys.length; i++) {
				if (key.equals(keys[i])) {
					return i;
				}
			}
			return -1;
		}

		@Override
		protected void setValue(Object element, Object value) {
			// ComboBoxCellEditor reports -1 when no item is selected.
			Integer index = (Integer) value;
			if (index < 0) {
				// user has likely made invalid selection - ignore
				return;
			}
			ValueMappingEntry entry = (ValueMappingEntry) element;

			entry.right = keys[index];
			// Stored label comes from options, with the empty-value placeholder turned back into
			// "".
			entry.rightLabel = getLabel(index);
			updateAttributeModel(entry);
			sourceMapViewer.refresh();
			targetMapViewer.refresh();
		}

		private String getLabel(int index) {
			String label = options[index];
			// Both checks are needed, because a real option may carry the same text as the
			// placeholder; only the empty key gets "".
			if (Messages.XmlValueMappingCasterPart_empty_value.equals(label) && keys[index].isEmpty()) {
				// special handling for empty value
				label = "";
			}
			return label;
		}

		/**
		 * update model based on UI selection
		 */
		private void updateAttributeModel(ValueMappingEntry mapping) {
			// Input order is {left, right}, as set in refreshControlsFromAttributeMapping, so
			// attributes[1] is the edited side.
			AttributeMapping.Attribute[] attributes = (AttributeMapping.Attribute[]) getViewer().getInput();
			AttributeMapping.Attribute leftAttribute = attributes[0];
			AttributeMapping.Attribute rightAttribute = attributes[1];
			setMappingValue(mapping, rightAttribute, true);

			// if there is a reverse mapping available, add it as well
			Map<String, String> rightSchema = getAttributeOptionsMap(rightAttribute, repository);
			// A reverse entry is only added when the chosen value is itself an option of the right
			// attribute. Example: left "open" mapped to "new"; if "new" is an option, the left
			// attribute's map gets "new" -> "open" unless it already has an entry for "new".
			if (rightSchema.containsKey(mapping.right)) {
				ValueMappingEntry proxyEntry = new ValueMappingEntry();
				proxyEntry.left = mapping.right;
				proxyEntry.leftLabel = mapping.rightLabel;
				proxyEntry.right = mapping.left;
				proxyEntry.rightLabel = mapping.leftLabel;
				setMappingValue(proxyEntry, leftAttribute, false);
			}

			getEditorInput().markDirty();
			validate();
		}

		/**
		 * With override, every matching entry gets the new value; without override, it returns at
		 * the first match and leaves it unchanged. If nothing matches, a new entry is appended.
		 */
		private void setMappingValue(ValueMappingEntry mapping, AttributeMapping.Attribute attribute, boolean override) {
			if (attribute.getCasterConfiguration() == null || attribute.getCasterConfiguration().getMap() == null) {
				// A missing configuration or map is created first, so the map below is never null.
				initializeEmptyCasterConfiguration(attribute);
			}
			CasterConfiguration.Map map = attribute.getCasterConfiguration().getMap();
			// The current UI mode is stored before matching, so keys are compared as labels or as
			// raw keys under that mode.
			map.setMapByLabel(getMapByLabelSelection());
			List<CasterConfiguration.Map.Entry> entries = map.getEntry();
			CasterConfiguration.Map.Entry usedEntry = null;
			for (CasterConfiguration.Map.Entry entry : entries) {
				// check if there is a matching entry for the actual left value
				if (entry.getKey() != null
						&& (map.isMapByLabel() || !entry.getKey().equals(mapping.left))
						&& (!map.isMapByLabel() || !entry.getKey().equals(mapping.leftLabel))) {
					// iterate further
					continue;
				}
				// mapping entry matching left value found (either directly or via
				// label match)

				if (!override) {
					// do not override if not allowed
					return;
				}
				// In map-by-label mode the label is written, except for the empty value, which
				// stays "". Example: right "b" labelled "Beta" stores "Beta", and right "" stores
				// "".
				entry.setValue(map.isMapByLabel() && !mapping.right.isEmpty() ? mapping.rightLabel : mapping.right);

				usedEntry = entry;
			}

			if (usedEntry == null) {
				// nothing found; add a new entry
				CasterConfiguration.Map.Entry entry = new CasterConfiguration.Map.Entry();
				entry.setKey(map.isMapByLabel() && !mapping.left.isEmpty() ? mapping.leftLabel : mapping.left);
				entry.setValue(map.isMapByLabel() && !mapping.right.isEmpty() ? mapping.rightLabel : mapping.right);
				entries.add(entry);
			}

		}

	}

	/**
	 * Produces rows from an Attribute[] input of {left, right}, reading option schemas from the
	 * matching repositories.
	 */
	private final class ValueMappingContentProvider implements IStructuredContentProvider {
		private final Repository leftRepo;

		private final Repository rightRepo;

		public ValueMappingContentProvider(Repository leftRepo, Repository rightRepo) {
			this.leftRepo = leftRepo;
			this.rightRepo = rightRepo;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// do nothing
		}

		@Override
		public void dispose() {
			// do nothing
		}

		@Override
		public Object[] getElements(Object inputElement) {
			AttributeMapping.Attribute[] attributes = (AttributeMapping.Attribute[]) inputElement;
			AttributeMapping.Attribute leftAttribute = attributes[0];
			AttributeMapping.Attribute rightAttribute = attributes[1];

			Map<String, String> leftSchema = getAttributeOptionsMap(leftAttribute, leftRepo);
			Map<String, String> rightSchema = getAttributeOptionsMap(rightAttribute, rightRepo);
			List<ValueMappingEntry> elements = new ArrayList<XMLValueMappingCasterPart.ValueMappingEntry>();

			// One row per left option. In map-by-label mode the mapped value is a label, so the
			// schema lookup keyed by option key usually gives null and the label provider shows
			// the raw value.
			for (Map.Entry<String, String> option : leftSchema.entrySet()) {
				ValueMappingEntry entry = new ValueMappingEntry();
				entry.left = option.getKey();
				entry.leftLabel = option.getValue();
				entry.right = getMappedValue(rightAttribute, option);
				if (entry.right != null) {
					entry.rightLabel = rightSchema.get(entry.right);
				}
				elements.add(entry);
			}

			// validate existing xml mapping values
			if (isAttributeConfigured(rightAttribute)) {
				CasterConfiguration.Map map = rightAttribute.getCasterConfiguration().getMap();
				for (CasterConfiguration.Map.Entry entry : map.getEntry()) {

					verifyEntry(leftSchema, rightSchema, elements, entry, map.isMapByLabel());
				}
			}
			return elements.toArray();
		}

		/**
		 * A stored entry with no matching row becomes a new row whose labels are its raw key and
		 * value. A null key or value sets the error flag, and a value outside the schema sets the
		 * invalid flag. Keys and values are checked against labels in map-by-label mode and
		 * against keys otherwise.
		 */
		private void verifyEntry(Map<String, String> leftSchema, Map<String, String> rightSchema,
				List<ValueMappingEntry> elements, CasterConfiguration.Map.Entry entry, boolean mapByLabel) {
			String key = entry.getKey();
			String value = entry.getValue();
			ValueMappingEntry element = getMappingEntryForConfigurationEntry(elements, entry, mapByLabel);
			if (element == null) {
				// entry has not been found - add to list
				element = new ValueMappingEntry();
				element.left = key;
				element.leftLabel = key;
				element.right = value;
				element.rightLabel = value;
				elements.add(element);
			}

			if (key == null) {
				element.errorLeft = true;
			} else if (!inSchema(leftSchema, key, mapByLabel)) {
				element.invalidLeft = true;
			} else if (!mapByLabel) {
				// inject label for validated existing entry
				element.leftLabel = leftSchema.get(key);
			}
			if (value == null) {
				element.errorRight = true;
			} else if (!inSchema(rightSchema, value, mapByLabel)) {
				element.invalidRight = true;
			} else if (!mapByLabel) {
				// inject label for validated existing entry
				element.rightLabel = rightSchema.get(value);
			}
		}

		/**
		 * Matches the entry's key against row labels or row keys depending on the mode; a null key
		 * never matches, so it always produces a new row flagged errorLeft.
		 */
		private ValueMappingEntry getMappingEntryForConfigurationEntry(List<ValueMappingEntry> uiElements,
				CasterConfiguration.Map.Entry configurationEntry, boolean mapByLabel) {
			String key = configurationEntry.getKey();
			for (ValueMappingEntry element : uiElements) {
				if (mapByLabel && key != null && key.equals(element.leftLabel)) {
					return element;
				} else if (!mapByLabel && key != null && key.equals(element.left)) {
					return element;
				}
			}
			return null;
		}

		private boolean inSchema(Map<String, String> schema, String entry, boolean mapByLabel) {
			// In label mode the stored text is searched among the schema's values, otherwise among
			// its keys.
			return (mapByLabel ? schema.containsValue(entry) : schema.containsKey(entry));
		}

		/**
		 * Compares the option's label (label mode) or key against each map key and returns the
		 * value of the first match. It returns null when the attribute has no configuration or no
		 * entry matches.
		 */
		private String getMappedValue(AttributeMapping.Attribute attribute, Map.Entry<String, String> attributeOption) {
			if (attributeOption != null && isAttributeConfigured(attribute)) {
				CasterConfiguration.Map map = attribute.getCasterConfiguration().getMap();
				List<CasterConfiguration.Map.Entry> entries = map.getEntry();
				String optionEntry = map.isMapByLabel() ? attributeOption.getValue() : attributeOption.getKey();
				for (CasterConfiguration.Map.Entry mappedEntry : entries) {
					if (optionEntry.equals(mappedEntry.getKey())) {
						return mappedEntry.getValue();
					}
				}
			}
			return null;
		}

	}

	/**
	 * Error takes precedence over invalid, and invalid over a normal label; a missing label falls
	 * back to the raw value.
	 */
	private final class ValueMappingLabelProvider extends CellLabelProvider {
		public void update(ViewerCell cell) {
			Object element = cell.getElement();
			ValueMappingEntry entry = (ValueMappingEntry) element;
			// Dark red marks a null stored key or value, and dark yellow marks a value outside the
			// schema.
			int colour = SWT.COLOR_BLACK;
			String label = "";
			switch (cell.getColumnIndex()) {
			case 0:
				if (entry.errorLeft) {
					label = Messages.XmlValueMappingCasterPart_error_value;
					colour = SWT.COLOR_DARK_RED;
				} else if (entry.invalidLeft) {
					label = getInvalidLabel(entry.left);
					colour = SWT.COLOR_DARK_YELLOW;
				} else if (entry.leftLabel != null) {
					label = entry.leftLabel;
				} else {
					label = entry.left;
				}
				break;
			case 1:
				if (entry.errorRight) {
					label = Messages.XmlValueMappingCasterPart_error_value;
					colour = SWT.COLOR_DARK_RED;
				} else if (entry.invalidRight) {
					label = getInvalidLabel(entry.right);
					colour = SWT.COLOR_DARK_YELLOW;
				} else if (entry.rightLabel != null) {
					label = entry.rightLabel;
				} else {
					label = entry.right;
				}
				break;
			default:
			}
			cell.setText(label);
			cell.setForeground(cell.getControl().getDisplay().getSystemColor(colour));
		}

		/**
		 * Empty values show the empty-value message. Other values show raw in a template, and
		 * otherwise go inside the not-in-schema message.
		 */
		private String getInvalidLabel(String entryValue) {
			if (entryValue.length() > 0) {
				if (!isTemplate()) {
					return NLS.bind(Messages.XmlValueMappingCasterPart_notInSchema, entryValue);
				} else {
					return entryValue;
				}
			}
			return Messages.XmlValueMappingCasterPart_empty_value;
		}
	}

	@Override
	public void createPart(Composite composite, FormToolkit toolkit) {
		// The superclass runs first; viewerComposite and the map-by-label controls used here come
		// from ValueMappingCasterPart.
		super.createPart(composite, toolkit);

		// create the value mapping tables
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).margins(2, 2).applyTo(viewerComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(viewerComposite);
		Repository target = SyncModelUtil.getTargetRepository(getEditorInput().getTaskMapping());
		Repository source = SyncModelUtil.getSourceRepository(getEditorInput().getTaskMapping());
		// The source table reads source options on the left and edits with target options at index
		// 1; the target table mirrors this with index 0.
		sourceMapViewer = createMappingTable(viewerComposite, source, target, 1);
		targetMapViewer = createMappingTable(viewerComposite, target, source, 0);
		createMapByLabelControls();
	}

	@Override
	public void initializeDefaultConfiguration() {
		super.initializeDefaultConfiguration();

		// Runs after the superclass defaults; fillOptionsMap needs both attributes to already have
		// a caster configuration with a map.
		autoPopulateValueMappings(attributeMapping.getAttribute(TaskMapping.Position.FIRST).getCasterConfiguration(),
				attributeMapping.getAttribute(TaskMapping.Position.SECOND).getCasterConfiguration());
	}

	@Override
	protected void refreshAutoGeneratedValueMappings() {
		CasterConfiguration first = attributeMapping.getAttribute(TaskMapping.Position.FIRST).getCasterConfiguration();
		CasterConfiguration second = attributeMapping.getAttribute(TaskMapping.Position.SECOND).getCasterConfiguration();
		// Both maps are cleared before regenerating, so every existing entry, hand-edited or not,
		// is lost.
		first.getMap().getEntry().clear();
		second.getMap().getEntry().clear();
		autoPopulateValueMappings(first, second);
	}

	private TableViewer createMappingTable(Composite parent, Repository leftRepo, Repository rightRepo,
			int editableRepositoryIndex) {

		Composite composite = toolkit.createComposite(parent);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).margins(4, 4).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);

		// this composite is needed for the tree border
		Composite tableComposite = new Composite(composite, SWT.NONE);
		toolkit.paintBordersFor(tableComposite);
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComposite.setLayout(tableColumnLayout);

		TableViewer viewer = new TableViewer(tableComposite, SWT.SINGLE | SWT.FULL_SELECTION);
		Table table = viewer.getTable();
		table.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// calculate minimum height
		int height = table.getItemHeight() * 7 + table.getHeaderHeight();
		GridDataFactory.fillDefaults().hint(200, height).align(SWT.FILL, SWT.TOP).grab(true, false).span(2, 1)
				.applyTo(tableComposite);

		// left column contains left attribute values
		TableViewerColumn sourceColumn = new TableViewerColumn(viewer, SWT.LEFT);
		// Header order follows the input order: index 1 gives FIRST then SECOND, and index 0 gives
		// SECOND then FIRST.
		sourceColumn.getColumn()
				.setText(
						getShortRepoLabel((editableRepositoryIndex == 1) ? TaskMapping.Position.FIRST
								: TaskMapping.Position.SECOND));
		tableColumnLayout.setColumnData(sourceColumn.getColumn(), new ColumnWeightData(40));

		TableViewerColumn targetColumn = new TableViewerColumn(viewer, SWT.LEFT);
		targetColumn.getColumn()
				.setText(
						getShortRepoLabel((editableRepositoryIndex == 1) ? TaskMapping.Position.SECOND
								: TaskMapping.Position.FIRST));
		tableColumnLayout.setColumnData(targetColumn.getColumn(), new ColumnWeightData(40));

		viewer.setContentProvider(new ValueMappingContentProvider(leftRepo, rightRepo));
		viewer.setLabelProvider(new ValueMappingLabelProvider());
		viewer.setSorter(new ViewerSorter());

		// Only the second column can be edited, and only when the part is not read-only.
		if (!isReadOnly()) {
			targetColumn
					.setEditingSupport(new ValueMappingEditingSupport(viewer, rightRepo, editableRepositoryIndex));
		}

		return viewer;
	}

	@Override
	protected void refreshControlsFromAttributeMapping() {
		AttributeMapping.Attribute first = attributeMapping.getAttribute(TaskMapping.Position.FIRST);
		AttributeMapping.Attribute second = attributeMapping.getAttribute(TaskMapping.Position.SECOND);
		// Viewers are null until createPart runs, so only the map-by-label controls and the
		// warning are refreshed before that.
		if (sourceMapViewer != null && targetMapViewer != null) {
			sourceMapViewer.setInput(new AttributeMapping.Attribute[] { first, second });
			targetMapViewer.setInput(new AttributeMapping.Attribute[] { second, first });
			sourceMapViewer.getControl().setEnabled(!isReadOnly());
			targetMapViewer.getControl().setEnabled(!isReadOnly());
		}
		refreshMapByLabelControls();
		validate();
	}

	/**
	 * Shows the warning unless every option of each attribute appears as a key in the other
	 * attribute's map. With no caster configuration both flags stay true, so the warning is
	 * hidden.
	 */
	@Override
	protected void validate() {
		// validate if all values are mapped
		boolean allSourceValuesMapped = true;
		boolean allTargetValuesMapped = true;

		if (hasCasterConfiguration()) {

			AttributeMapping.Attribute sourceAttribute = attributeMapping.getAttribute().get(0);
			AttributeMapping.Attribute targetAttribute = attributeMapping.getAttribute().get(1);
			allSourceValuesMapped = hasAllValuesMapped(sourceAttribute, targetAttribute,
					SyncModelUtil.getSourceRepository(getEditorInput().getTaskMapping()));
			allTargetValuesMapped = hasAllValuesMapped(targetAttribute, sourceAttribute,
					SyncModelUtil.getTargetRepository(getEditorInput().getTaskMapping()));
		}
		if (!allSourceValuesMapped || !allTargetValuesMapped) {
			displayWarningLabel(Messages.XmlValueMappingCasterPart_WarningNotAllValuesMapped);
		} else {
			hideWarningLabel();
		}
	}

	/**
	 * Returns false early when the map has fewer entries than there are options. Otherwise extra
	 * keys do not matter: options {a, b, c} with keys {a, b, c, x} pass, and keys {a, b, x, y}
	 * fail.
	 */
	private boolean hasAllValuesMapped(AttributeMapping.Attribute leftAttribute,
			AttributeMapping.Attribute rightAttribute, Repository repository) {
		if (!hasCasterConfiguration()) {
			return false;
		}
		Collection<String> schema = getAttributeOptions(leftAttribute, repository);
		List<CasterConfiguration.Map.Entry> xmlEntries = rightAttribute.getCasterConfiguration().getMap().getEntry();
		if (xmlEntries.size() < schema.size()) {
			return false;
		}
		Set<String> entryValues = new HashSet<String>();
		for (CasterConfiguration.Map.Entry entry : xmlEntries) {
			entryValues.add(entry.getKey());
		}
		return entryValues.containsAll(schema);
	}

	/**
	 * directly map all keys that are present in both source and target
	 */
	private void autoPopulateValueMappings(CasterConfiguration sourceConf, CasterConfiguration targetConf) {

		TaskMapping taskMapping = getEditorInput().getTaskMapping();
		Collection<String> sourceOptions = getAttributeOptions(
				attributeMapping.getAttribute(TaskMapping.Position.FIRST),
				SyncModelUtil.getSourceRepository(taskMapping));
		Collection<String> targetOptions = getAttributeOptions(
				attributeMapping.getAttribute(TaskMapping.Position.SECOND),
				SyncModelUtil.getTargetRepository(taskMapping));
		// Only values found in both option lists are auto-mapped. Example: source {a, b, c} and
		// target {b, c, d} give {b, c}, so each map gets b -> b and c -> c.
		Set<String> intersection = new HashSet<String>(sourceOptions);
		intersection.retainAll(targetOptions);

		fillOptionsMap(sourceConf, sourceOptions, intersection);
		fillOptionsMap(targetConf, targetOptions, intersection);
		// The configuration changed, so the editor is marked dirty and the tables and warning are
		// rebuilt from it.
		getEditorInput().markDirty();
		refreshControlsFromAttributeMapping();
	}

	/**
	 * Appends identity entries in the order of sourceOptions without checking for existing keys;
	 * refreshAutoGeneratedValueMappings clears the maps before calling it.
	 */
	private void fillOptionsMap(CasterConfiguration configuration, Collection<String> sourceOptions,
			Collection<String> intersection) {
		for (String option : sourceOptions) {
			if (intersection.contains(option)) {
				CasterConfiguration.Map.Entry entry = new CasterConfiguration.Map.Entry();
				entry.setKey(option);
				entry.setValue(option);
				configuration.getMap().getEntry().add(entry);
			}
		}
	}
}
