/*
 * Builds and drives one row of a boolean query editor: an attribute combo, a constraint combo, an
 * editable value combo and, unless the row is a date filter, AND/OR radio buttons plus a remove
 * link. createControl must run first, because it creates the viewers that the handlers and getters
 * use; it ends by calling addListeners. Choosing an attribute asks the query editor for that
 * field's options, loads them into the value combo or writes a prompt or date pattern into it, and
 * replaces the constraint list. Widget changes both call queryEditor.queryChanged() and fire a
 * typed FilterChangeEvent to the registered FilterListeners, with attributeChanging muting
 * constraint and value events raised while an attribute change rewrites those combos.
 */
package com.selvovo.commons.tasks.ui.query;

import com.selvovo.commons.tasks.core.query.Constraint;
import com.selvovo.commons.tasks.ui.query.FilterListener.Type;
import com.selvovo.internal.commons.tasks.ui.query.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema.Field;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class Filter {
	/**
	 * setConstraints writes DATE_FORMAT_LONG into the value combo as the text for date and
	 * dateTime fields.
	 */
	public static final String DATE_FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_SHORT = "yyyy-MM-dd HH:mm";
	public static final String DATE_FORMAT_SHORTER = "yyyy-MM-dd";
	private static final int COMBO_WIDTH = 75;
	/**
	 * Shared by every Filter and returned as-is by getConstraints(false), so every row's
	 * constraint viewer gets this same array instance.
	 */
	private static final Constraint[] CONSTRAINTS = Constraint.values();
	/**
	 * Orders entries by value ignoring case, with null values last and the key breaking the tie
	 * when both values are null; values "bob", null, "Ann" sort to "Ann", "bob", then the null
	 * entry.
	 */
	private static Comparator<Map.Entry<String, String>> valueComparator = new Comparator<Map.Entry<String, String>>() {

		public int compare(Entry<String, String> o1, Entry<String, String> o2) {
			if (o1.getValue() != null && o2.getValue() != null) {
				return o1.getValue().compareToIgnoreCase(o2.getValue());
			} else if (o1.getValue() == null && o2.getValue() != null) {
				return 1;
			} else if (o1.getValue() != null && o2.getValue() == null) {
				return -1;
			} else {
				return o1.getKey().compareToIgnoreCase(o2.getKey());
			}
		}

	};

	private ComboViewer attributesViewer;
	private ComboViewer contstraintViewer;
	private ComboViewer valueViewer;
	/**
	 * Both buttons stay null for a date filter, since createControl creates them only for other
	 * rows.
	 */
	private Button andButton;
	private Button orButton;

	private final boolean isDateFilter;

	private final BooleanQueryEditor<?, ?> queryEditor;

	private final List<Field> fields;

	private Composite filterControl;

	private final Set<FilterListener> filterListeners = new HashSet<FilterListener>();

	/**
	 * True only while the attribute selection listener runs; the finally block clears it even if
	 * that handler throws.
	 */
	protected boolean attributeChanging;

	public Filter(List<Field> fields, BooleanQueryEditor<?, ?> queryEditor, boolean isDateFilter) {
		this.fields = fields;
		this.queryEditor = queryEditor;
		this.isDateFilter = isDateFilter;
	}

	public Composite createControl(Composite parent) {
		filterControl = new Composite(parent, SWT.NONE);
		// Five columns hold the attribute, constraint and value combos, the AND/OR composite and
		// the remove link; a date filter fills only the first three.
		filterControl.setLayout(GridLayoutFactory.fillDefaults().numColumns(5).create());

		final Combo attributesCombo = new Combo(filterControl, org.eclipse.swt.SWT.READ_ONLY | org.eclipse.swt.SWT.BORDER
				| org.eclipse.swt.SWT.DROP_DOWN);
		attributesViewer = new ComboViewer(attributesCombo);
		// The default sorter orders fields by the text from the label provider below, that is, by
		// field label.
		attributesViewer.setSorter(new ViewerSorter());
		attributesViewer.setContentProvider(new ArrayContentProvider());
		attributesViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof Field) {
					return ((Field) element).getLabel();
				}
				return super.getText(element);
			}
		});
		attributesViewer.setInput(fields);

		GridDataFactory.fillDefaults().grab(true, false).hint(COMBO_WIDTH, SWT.DEFAULT).applyTo(attributesCombo);

		final Combo constraintCombo = new Combo(filterControl, org.eclipse.swt.SWT.READ_ONLY | org.eclipse.swt.SWT.BORDER
				| org.eclipse.swt.SWT.DROP_DOWN);
		contstraintViewer = new ComboViewer(constraintCombo);
		GridDataFactory.fillDefaults().applyTo(constraintCombo);
		contstraintViewer.setContentProvider(new ArrayContentProvider());
		contstraintViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				Constraint condition = (Constraint) element;
				return condition.getLabel();
			}

		});
		// The initial list is every constraint, with the first one preselected.
		contstraintViewer.setInput(getConstraints(false));
		// select first option by default
		contstraintViewer.setSelection(new StructuredSelection(getConstraints(false)[0]), true);
		// Registered after the default selection is made, so preselecting the first constraint
		// does not report a query change.
		contstraintViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// notify the query editor of the change
				queryEditor.queryChanged();
			}
		});

		// Not READ_ONLY, so the user can type a free value; getSelectedValue falls back to this
		// text when nothing structured is selected.
		final Combo valueCombo = new Combo(filterControl, org.eclipse.swt.SWT.DROP_DOWN | org.eclipse.swt.SWT.BORDER);
		valueViewer = new ComboViewer(valueCombo);
		valueViewer.setContentProvider(new IStructuredContentProvider() {

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			// A Map input becomes one NameValuePair(key, value) per entry in the map's iteration
			// order, so a LinkedHashMap from sortPeopleOptions keeps its sorted order; a single
			// non-String key or value empties the whole list. Arrays pass through, collections are
			// converted, and anything else, null included, yields no elements.
			public Object[] getElements(Object inputElement) {
				if (inputElement instanceof Map) {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					for (Object key : ((Map<?, ?>) inputElement).keySet()) {
						if (!(key instanceof String) || !(((Map<?, ?>) inputElement).get(key) instanceof String)) {
							return new Object[0];
						}
						pairs.add(new NameValuePair((String) key, (String) ((Map<?, ?>) inputElement).get(key)));
					}
					return pairs.toArray(new NameValuePair[pairs.size()]);
				}

				if (inputElement instanceof Object[]) {
					return (Object[]) inputElement;
				}

				if (inputElement instanceof Collection<?>) {
					return ((Collection) inputElement).toArray();
				}

				return new Object[0];
			}

			public void dispose() {
			}

		});
		valueViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				// Shows the pair's value as the label, while getSelectedValue returns the pair's
				// name.
				if (element instanceof NameValuePair) {
					return ((NameValuePair) element).getValue();
				}
				return element == null ? "" : element.toString();
			}
		});
		// Prompt text; the focus listener clears it when the combo gains focus and restores it
		// when focus leaves an empty combo.
		valueCombo.setText(Messages.Filter_Select_Enter_value);

		attributesViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				try {
					attributeChanging = true;
					if (isValidAttributeViewerSelection()) {
						Field field = (Field) ((IStructuredSelection) attributesViewer.getSelection()).getFirstElement();
						// A field with an empty label resets the whole row instead of loading
						// constraints.
						if (StringUtils.isEmpty(field.getLabel())) { // Date
							clearDateRow(attributesCombo, constraintCombo, valueCombo);
						} else { // Normal attribute
							// set constraints in constraint viewer
							handleSettingConstraints(field, valueCombo);
						}
					}
					// notify the query editor of the change
					queryEditor.queryChanged();
				} finally {
					// Clearing in finally keeps the flag from staying set after an exception,
					// which would mute every later constraint and value event.
					attributeChanging = false;
				}
			}
		});

		// Setting the text in code, such as the prompt or the date pattern, also fires this
		// listener and so also reports a query change.
		valueCombo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// notify the query editor of the change
				queryEditor.queryChanged();
			}
		});

		GridDataFactory.fillDefaults().grab(true, false).hint(100, SWT.DEFAULT).applyTo(valueCombo);
		valueCombo.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				if ("".equals(valueCombo.getText())) {
					valueCombo.setText(Messages.Filter_Select_Enter_value);
				}

			}

			public void focusGained(FocusEvent e) {
				if (Messages.Filter_Select_Enter_value.equals(valueCombo.getText())) {
					valueCombo.setText("");
				}

			}
		});
		// only allow for AND/OR or Remove if this is NOT a date filter
		ImageHyperlink removeButton = null;
		// Date filters get neither AND/OR buttons nor a remove link, so removeButton stays null
		// for them.
		if (!isDateFilter()) {

			Composite buttonComp = new Composite(filterControl, SWT.NONE);
			buttonComp.setLayout(GridLayoutFactory.fillDefaults().equalWidth(true).numColumns(2).create());
			andButton = new Button(buttonComp, org.eclipse.swt.SWT.RADIO);
			andButton.setText("AND"); //$NON-NLS-1$
			// AND starts selected and OR starts as its opposite; as radio buttons in one
			// composite, selecting one clears the other.
			andButton.setSelection(true);
			andButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// notify the query editor of the change
					queryEditor.queryChanged();
				}
			});
			GridDataFactory.fillDefaults().grab(true, false).applyTo(andButton);

			orButton = new Button(buttonComp, org.eclipse.swt.SWT.RADIO);
			orButton.setText("OR"); //$NON-NLS-1$
			orButton.setSelection(!andButton.getSelection());
			orButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// notify the query editor of the change
					queryEditor.queryChanged();
				}
			});
			GridDataFactory.fillDefaults().grab(true, false).applyTo(orButton);
			GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.TOP).grab(false, false).applyTo(buttonComp);
			removeButton = new ImageHyperlink(filterControl, SWT.NONE);
			GridDataFactory.fillDefaults().indent(0, -2).align(SWT.END, SWT.CENTER).applyTo(removeButton);
			removeButton.setImage(CommonImages.getImage(CommonImages.REMOVE));
			removeButton.setToolTipText(Messages.Filter_Remove_this_filter);
			removeButton.addHyperlinkListener(new HyperlinkAdapter() {

				@Override
				public void linkActivated(HyperlinkEvent e) {
					if (isDateFilter()) { // Date Filter. Reset values instead
						// of deleting
						attributesCombo.deselectAll();
						constraintCombo.select(0);
						valueCombo.setText(Messages.Filter_Select_Enter_value);
					} else {
						// Hands this row to the query editor, which receives the Filter instance
						// itself.
						queryEditor.removeFilter(Filter.this);
					}
				}
			});
		}

		// removeButton may be null here, and addListeners skips it in that case.
		addListeners(valueCombo, removeButton);
		return filterControl;
	}

	/**
	 * Adds the FilterListener notifications on top of the queryChanged listeners that
	 * createControl already registered.
	 */
	protected void addListeners(final Combo valueCombo, ImageHyperlink removeButton) {
		attributesViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Fired whenever the attribute selection changes; attributeChanging does not mute
				// this event.
				fireFilterChanged(Type.ATTRIBUTE_SELECTED);
			}
		});

		// handleSettingConstraints sets a new constraint selection during an attribute change, and
		// the flag keeps that from being reported as a user's constraint choice.
		contstraintViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Ignore if triggered by changing attributes
				if (!attributeChanging) {
					fireFilterChanged(Type.CONSTRAINT_SELECTED);
				}
			}
		});

		// Muted in the same way, since setMultiConstraints preselects the first option during an
		// attribute change.
		valueViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Ignore if triggered by changing attributes
				if (!attributeChanging) {
					fireFilterChanged(Type.VALUE_SELECTED);
				}
			}
		});

		// Fires for every text change, typed or set in code, and is not muted by
		// attributeChanging.
		valueCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fireFilterChanged(Type.VALUE_TYPED);
			}
		});

		// Only non-date rows have these buttons; one listener serves both.
		if (andButton != null && orButton != null) {
			SelectionAdapter booleanButtonListener = new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					fireFilterChanged(Type.AND_OR_SELECTED);
				}
			};
			andButton.addSelectionListener(booleanButtonListener);
			orButton.addSelectionListener(booleanButtonListener);
		}

		if (removeButton != null) {
			removeButton.addHyperlinkListener(new HyperlinkAdapter() {

				@Override
				public void linkActivated(HyperlinkEvent e) {
					fireFilterChanged(Type.FILTER_REMOVED);
				}
			});
		}
	}

	/**
	 * Non-empty options fill the value combo and preselect its first entry; otherwise the option
	 * list is cleared and the combo text is set by field type. In both cases the constraint list
	 * is replaced and its first element selected, so at least one constraint must come back.
	 */
	protected void handleSettingConstraints(Field field, Combo comboValue) {
		Map<String, String> options = queryEditor.getOptions(field);
		Constraint[] attributeConstraints = null;
		if (options != null && options.size() >= 1) {
			// Sort them by the values, not the keys
			if (field.getType().equals("person")) {
				// Only fields of type person are reordered by display value; other option maps
				// keep the order getOptions gave them.
				options = sortPeopleOptions(options);
			}
			attributeConstraints = setMultiConstraints(field, options);
		} else {
			// A null input makes the content provider return no elements, which empties the
			// dropdown list.
			valueViewer.setInput(null);
			attributeConstraints = setConstraints(field, comboValue);
		}
		contstraintViewer.setInput(attributeConstraints);
		contstraintViewer.setSelection(new StructuredSelection(attributeConstraints[0]), true);
	}

	/**
	 * Copies the entries into a LinkedHashMap, so iteration follows valueComparator order; the
	 * HashMap return type does not change that. For example, {"7"="bob", "3"="Ann"} iterates as
	 * "3"="Ann", then "7"="bob".
	 */
	public static HashMap<String, String> sortPeopleOptions(Map<String, String> options) {
		final List<Entry<String, String>> sorted = new ArrayList<Entry<String, String>>(options.entrySet());
		Collections.sort(sorted, valueComparator);
		HashMap<String, String> sortedOptions = new LinkedHashMap<String, String>();

		for (Entry<String, String> entry : sorted) {
			sortedOptions.put(entry.getKey(), entry.getValue());
		}
		return sortedOptions;
	}

	/**
	 * Guards the casts in the attribute listener so that a selection without a Field is skipped
	 * instead of throwing.
	 */
	protected boolean isValidAttributeViewerSelection() {
		return attributesViewer.getSelection() != null && attributesViewer.getSelection() instanceof IStructuredSelection
				&& ((IStructuredSelection) attributesViewer.getSelection()).getFirstElement() instanceof Field;
	}

	protected void clearDateRow(Combo comboAttribute, Combo comboCondition, Combo comboValue) {
		comboAttribute.deselectAll();
		comboCondition.select(0);
		comboValue.setText(Messages.Filter_Select_Enter_value);
	}

	/**
	 * options must be non-empty, because its first key is read directly. The selection is a new
	 * pair built from the first entry, so it must compare equal to the element the content
	 * provider created.
	 */
	protected Constraint[] setMultiConstraints(Field field, Map<String, String> options) {
		valueViewer.setInput(options);
		String firstOption = options.keySet().iterator().next();
		valueViewer.setSelection(new StructuredSelection(new NameValuePair(firstOption, options.get(firstOption))), true);
		return getConstraints(field, false);
	}

	protected Constraint[] setConstraints(Field field, Combo comboValue) {
		Constraint[] attributeConstraints;
		// Both "date" and "dateTime" get the long date pattern as text and the constraint set
		// without LIKE.
		if (field.getType().equals("date") || field.getType().equals("dateTime")) {
			comboValue.setText(Filter.DATE_FORMAT_LONG);
			attributeConstraints = getConstraints(field, true);
		} else {
			comboValue.setText(Messages.Filter_Select_Enter_value);
			attributeConstraints = getConstraints(field, false);
		}
		return attributeConstraints;
	}

	public Button getOrButton() {
		return orButton;
	}

	public Button getAndButton() {
		return andButton;
	}

	public void setAndButton(Button andButton) {
		this.andButton = andButton;
	}

	public ComboViewer getValueViewer() {
		return valueViewer;
	}

	public boolean isDateFilter() {
		return this.isDateFilter;
	}

	public ComboViewer getAttributesViewer() {
		return attributesViewer;
	}

	public void setAttributesViewer(ComboViewer attributeViewer) {
		this.attributesViewer = attributeViewer;
	}

	public ComboViewer getContstraintViewer() {
		return contstraintViewer;
	}

	private Constraint[] getConstraints(boolean onlyDateFields) {
		// for date attributes, leave out the LIKE constraint
		if (onlyDateFields) {
			// removeElement returns a new array without the first LIKE, leaving the shared
			// CONSTRAINTS array untouched.
			return (Constraint[]) ArrayUtils.removeElement(CONSTRAINTS, Constraint.LIKE);
		} else {
			return CONSTRAINTS;
		}
	}

	/**
	 * Constraints that the query editor supplies for the field take precedence; a null result
	 * falls back to the generic list.
	 */
	private Constraint[] getConstraints(Field field, boolean onlyDateFields) {
		Constraint[] specificConstraints = queryEditor.getConstraints(field, onlyDateFields);
		if (specificConstraints != null) {
			return specificConstraints;
		} else {
			return getConstraints(onlyDateFields);
		}
	}

	public Composite getFilterControl() {
		return filterControl;
	}

	/**
	 * Returns null when no attribute is selected, because an empty selection has no first element.
	 */
	public Field getSelectedAttribute() {
		return (Field) ((IStructuredSelection) getAttributesViewer().getSelection()).getFirstElement();
	}

	public Constraint getSelectedConstraint() {
		return (Constraint) ((IStructuredSelection) getContstraintViewer().getSelection()).getFirstElement();
	}

	/**
	 * For a selected pair this returns its name, not its label: a pair ("42", "Ann") yields "42".
	 * With nothing selected it returns the raw combo text, which can be the prompt or the date
	 * pattern.
	 */
	public String getSelectedValue() {
		ISelection selection = getValueViewer().getSelection();
		if (selection instanceof IStructuredSelection) {
			Object value = ((IStructuredSelection) selection).getFirstElement();
			if (value instanceof NameValuePair) {
				return ((NameValuePair) value).getName();
			} else if (value instanceof String) {
				return (String) value;
			}
		}
		return getValueViewer().getCombo().getText();
	}

	/**
	 * Same lookup as getSelectedValue, but it returns the pair's value, giving "Ann" for ("42",
	 * "Ann").
	 */
	public String getSelectedValueLabel() {
		ISelection selection = getValueViewer().getSelection();
		if (selection instanceof IStructuredSelection) {
			Object value = ((IStructuredSelection) selection).getFirstElement();
			if (value instanceof NameValuePair) {
				return ((NameValuePair) value).getValue();
			} else if (value instanceof String) {
				return (String) value;
			}
		}
		return getValueViewer().getCombo().getText();
	}

	public void setSelectedValue(String key, String value) {
		// Selects a newly built pair, so it takes effect only if an equal pair is among the
		// viewer's elements.
		getValueViewer().setSelection(new StructuredSelection(new NameValuePair(key, value)));
	}


	/**
	 * Null listeners are rejected; the HashSet ignores duplicates and gives no fixed notification
	 * order.
	 */
	public void addFilterListener(FilterListener listener) {
		Assert.isNotNull(listener);
		filterListeners.add(listener);
	}

	public void removeFilterListener(FilterListener listener) {
		filterListeners.remove(listener);
	}

	/**
	 * Each call builds one event shared by all listeners; an exception thrown by one listener is
	 * logged with its message, and the remaining listeners are still notified.
	 */
	protected void fireFilterChanged(Type type) {
		FilterListener.FilterChangeEvent event = new FilterListener.FilterChangeEvent(type);
		for (FilterListener listener : filterListeners) {
			try {
				listener.filterChanged(event);
			} catch (Exception e) {
				StatusHandler
						.log(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, "com.selvovo.commons.tasks.ui", e.getMessage(), e));
			}
		}
	}

}
