/*
 * Builds a query form that pairs a type combo with a list of field filters plus one date filter,
 * and maps saved conditions back onto them. createControl lays out the widgets, creates one Filter
 * per saved non-date condition (or one empty filter), and then creates the date filter. init fills
 * the type combo, and restoreState copies each condition into the filter at the same index. The
 * filters list is shared state, and the code keeps the date filter at its end so that indices line
 * up. Subclasses supply the types, fields, options and conditions.
 */
package com.selvovo.commons.tasks.ui.query;

import com.selvovo.commons.tasks.core.query.Condition;
import com.selvovo.commons.tasks.core.query.Constraint;
import com.selvovo.internal.commons.tasks.ui.query.Messages;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema.Field;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public abstract class BooleanQueryEditor<T, O> {

    /**
     * Holds every Filter made by createFilter, in creation order; addFilterControl moves the date
     * filter back to the end.
     */
    private final LinkedList<Filter> filters = new LinkedList<Filter>();

    private T selectedType;

    private ComboViewer typeComboViewer;

    private SharedScrolledComposite scrolledComposite;

    private Composite filterContainer;

    /**
     * Holds the add button, date label and date filter control, kept so that new filters are
     * inserted above them.
     */
    private Control[] addFilterInsertControls;

    /**
     * Set through setRebuildFilterControls; restoreState then rebuilds the non-date filters and
     * clears it.
     */
    private boolean rebuildFilterControls;

    public Composite createControl(Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(composite);
        GridDataFactory.swtDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(composite);

        createTaskTypeControl(composite);

        Group group = new Group(composite, SWT.NONE);
        group.setText(Messages.BooleanQueryEditor_Filters);
        group.setLayout(GridLayoutFactory.swtDefaults().create());
        // Height hint of 150 pixels; SWT.DEFAULT leaves the width to the layout.
        GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 150).span(2, 1).applyTo(group);

        // The empty anonymous body is there because SharedScrolledComposite is abstract.
        scrolledComposite = new SharedScrolledComposite(group, SWT.V_SCROLL | SWT.H_SCROLL) {
        };
        scrolledComposite.setExpandVertical(true);
        scrolledComposite.setExpandHorizontal(true);
        GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(scrolledComposite);

        filterContainer = new Composite(scrolledComposite, SWT.NONE);
        scrolledComposite.setContent(filterContainer);
        filterContainer.setLayout(GridLayoutFactory.swtDefaults().numColumns(1).create());

        Label label = new Label(filterContainer, SWT.NONE);
        label.setText(Messages.BooleanQueryEditor_Provide_one_or_more_filters_by);
        GridDataFactory.fillDefaults().applyTo(label);

        // One filter control per saved condition that is not a date condition; the date condition
        // gets the single date filter created further down.
        if (!getConditions().isEmpty()) {
            for (Condition condition : getConditions()) {
                if (!condition.isDateCondition()) {
                    addFilterControl(scrolledComposite, filterContainer, null);
                }
            }
        } else {
            // With no saved conditions, one empty filter is shown so the form always has a field
            // filter.
            Composite firstFilterControl = createFilter(false).createControl(filterContainer);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(firstFilterControl);
        }

        Button addFilter = new Button(filterContainer, SWT.PUSH);
        addFilter.setText("+"); //$NON-NLS-1$
        addFilter.setToolTipText(Messages.BooleanQueryEditor_Add_a_filter);
        GridDataFactory.fillDefaults().grab(false, false).align(SWT.BEGINNING, SWT.TOP).applyTo(addFilter);

        // add date field
        Label dateLabel = new Label(filterContainer, SWT.NONE);
        dateLabel.setText(Messages.BooleanQueryEditor_Provide_a_date_filter);

        // Created after every field filter, so the date filter comes last in the filters list.
        Composite dateFilterControl = createFilter(true).createControl(filterContainer);
        addFilterInsertControls = new Control[] { addFilter, dateLabel, dateFilterControl };
        addFilter.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Passes the saved trailing controls so each new filter appears above the add
                // button and the date filter.
                addFilterControl(scrolledComposite, filterContainer, addFilterInsertControls);
            }
        });

        GridDataFactory.fillDefaults().grab(true, true).applyTo(dateFilterControl);

        // Set the sizes/layout of composites in the scrolled composite
        scrolledComposite.setMinSize(500, SWT.DEFAULT);
        // The 500-pixel minimum width set above makes the area scroll horizontally rather than
        // shrink; layout and reflow then size the content, and setOrigin(0, 0) scrolls back to the
        // top-left.
        scrolledComposite.layout(true, true);
        scrolledComposite.reflow(true);
        scrolledComposite.setOrigin(0, 0);

        Dialog.applyDialogFont(composite);
        return composite;
    }

    /**
     * Creates a new field filter, keeps the date filter at the end of the list, then moves each
     * control in toMoveBelow under the previous one. Example: with [add, dateLabel, dateControl],
     * add goes below the new filter, dateLabel below add, dateControl below dateLabel, and the
     * view scrolls to dateControl.
     */
    protected void addFilterControl(SharedScrolledComposite scrolledComposite, Composite filterContainer,
            Control[] toMoveBelow) {

        Composite anotherFilterControl = createFilter(false).createControl(filterContainer);

        // Move date filter to bottom
        Filter dateFilter = null;
        // createFilter appended the new filter after the date filter, so the date filter is moved
        // back to the end and list order again matches screen order.
        for (Filter filter : getFilters()) {
            if (null == dateFilter) {
                if (filter.isDateFilter()) {
                    dateFilter = filter;
                    break;
                }
            }
        }
        if (null != dateFilter) {
            getFilters().remove(dateFilter);
            getFilters().add(dateFilter);
        }

        GridDataFactory.fillDefaults().grab(true, false).applyTo(anotherFilterControl);

        Control lastControl = anotherFilterControl;
        if (toMoveBelow != null) {
            for (Control move : toMoveBelow) {
                if (move != null) {
                    move.moveBelow(lastControl);
                }
                // lastControl follows the array even for null entries, so a null final entry
                // leaves nothing to scroll to.
                lastControl = move;
            }
        }

        scrolledComposite.layout(true, true);
        scrolledComposite.reflow(true);
        if (lastControl != null) {
            scrolledComposite.showControl(lastControl);
        }
    }

    /**
     * Asks the subclass for fields of the matching kind and adds the Filter to the list before its
     * controls exist.
     */
    protected Filter createFilter(boolean isDateFilter) {
        List<Field> fields = getRepositoryFields(isDateFilter);
        Filter filter = new Filter(fields, this, isDateFilter);
        getFilters().add(filter);
        return filter;
    }

    /**
     * Removes the filter from the list and disposes its control; the relayout is skipped once the
     * scrolled composite is disposed.
     */
    public void removeFilter(Filter filter) {
        getFilters().remove(filter);
        filter.getFilterControl().dispose();
        if (!scrolledComposite.isDisposed()) {
            scrolledComposite.layout(true, true);
            scrolledComposite.reflow(true);
        }
    }

    public void createTaskTypeControl(Composite composite) {
        Label comboLabel = new Label(composite, SWT.NONE);
        comboLabel.setText(getTypeSelectionLabel());
        typeComboViewer = new ComboViewer(composite);
        typeComboViewer.setContentProvider(ArrayContentProvider.getInstance());
        typeComboViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                @SuppressWarnings("unchecked")
                O type = (O) element;
                return getTypeLabel(type);
            }
        });
        typeComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // On a type change, every filter gets the field list for the new type, and its
                // value combo is emptied and reset to the help prompt.
                O firstElement = getSelectedTypeObject();
                if (firstElement != null) {
                    setSelectedType(getTypeFromTypeObject(firstElement));
                    for (Filter filter : getFilters()) {
                        filter.getAttributesViewer().setInput(getFields(filter.isDateFilter()));
                        // clear value viewer
                        filter.getValueViewer().setInput(null);
                        Control control = filter.getValueViewer().getControl();
                        // The value viewer may wrap either a CCombo or a plain Combo, so the text
                        // is set through whichever one is present.
                        if (control instanceof CCombo) {
                            filter.getValueViewer()
                                    .getCCombo()
                                    .setText(Messages.BooleanQueryEditor_Select_Enter_value);
                        } else {
                            filter.getValueViewer().getCombo().setText(Messages.BooleanQueryEditor_Select_Enter_value);
                        }

                    }
                }
            }

        });
        // Width hint of 123 pixels; SWT.DEFAULT keeps the default height.
        GridDataFactory.fillDefaults().grab(false, false).hint(123, SWT.DEFAULT).align(SWT.BEGINNING, SWT.FILL)
                .applyTo(typeComboViewer.getControl());
    }

    /**
     * Fills the combo from getTypeObjects; with a null typeObject nothing is selected and
     * selectedType stays as it was.
     */
    public void init(T selectedType, O typeObject) {
        typeComboViewer.setInput(getTypeObjects());
        if (typeObject != null) {
            typeComboViewer.setSelection(new StructuredSelection(typeObject));
            setSelectedType(selectedType);
        }
    }

    public void setRebuildFilterControls(boolean rebuild) {
        this.rebuildFilterControls = rebuild;
    }

    private boolean shouldRebuildFilterControls() {
        return rebuildFilterControls;
    }

    /**
     * Copies the saved conditions into the filters. Returns false when the subclass forbids
     * restoring, or when a condition and the filter at the same index differ in date kind.
     * Example: conditions [field, field, date] against filters [field, date] put a field condition
     * on the date filter at index 1, so it returns false, with index 0 already filled.
     */
    public boolean restoreState(T selectedType, O typeObject) {
        if (!canRestoreState()) {
            return false;
        }

        if (shouldRebuildFilterControls()) {
            // The list is copied first because removeFilter changes the list being iterated.
            List<Filter> oldFilters = new ArrayList<Filter>(getFilters());
            for (Filter filter : oldFilters) {
                if (!filter.isDateFilter()) {
                    removeFilter(filter);
                }
            }

            for (Condition condition : getConditions()) {
                if (!condition.isDateCondition()) {
                    addFilterControl(scrolledComposite, filterContainer, addFilterInsertControls);
                }
            }

            rebuildFilterControls = false;
        }

        // Setting the combo selection fires the selection listener, which resets each filter's
        // fields and values; the loop below then loads the fields again.
        typeComboViewer.setSelection(new StructuredSelection(typeObject));
        setSelectedType(selectedType);

        for (Filter filter : getFilters()) {
            filter.getAttributesViewer().setInput(getFields(filter.isDateFilter()));
        }

        for (int i = 0; i < getConditions().size(); i++) {
            Condition condition = getConditions().get(i);
            Filter filter = getFilters().get(i);

            if (condition.isDateCondition() != filter.isDateFilter()) {
                return false;
            }

            filter.getAttributesViewer().setSelection(new StructuredSelection(condition.getField()), true);
            filter.getContstraintViewer().setSelection(new StructuredSelection(condition.getConstraint()), true);

            Control control = filter.getValueViewer().getControl();
            // For a field filter whose field has an options map, the value is matched by display
            // value; date filters and fields without options get the raw text instead.
            Map<String, String> options = getOptions(condition.getField());
            if (!filter.isDateFilter() && options != null) {
                setSelectedValue(filter, condition.getValue(), condition.getField(), options);
            } else {
                if (control instanceof CCombo) {
                    filter.getValueViewer().getCCombo().setText(condition.getValue());
                } else {
                    filter.getValueViewer().getCombo().setText(condition.getValue());
                }
            }

            // restore the AND/OR choice joining this filter to the next one
            String andOrNext = condition.getAndOrNext();
            // Selects the AND or OR button whose label equals the saved text, ignoring case; any
            // other text leaves both buttons as they were.
            if (andOrNext != null && filter.getAndButton() != null && filter.getOrButton() != null) {
                if (andOrNext.equalsIgnoreCase(filter.getAndButton().getText())) {
                    filter.getAndButton().setSelection(true);
                    filter.getOrButton().setSelection(false);
                } else if (andOrNext.equalsIgnoreCase(filter.getOrButton().getText())) {
                    filter.getAndButton().setSelection(false);
                    filter.getOrButton().setSelection(true);
                }
            }
        }
        return true;
    }

    /**
     * Selects a NameValuePair built from the first option whose value equals searchKey; with no
     * match the selection is left unchanged. Example: options {"1"="Open"} and searchKey "Open"
     * select the pair ("1", "Open").
     */
    public void setSelectedValue(Filter filter, String searchKey, Field field, Map<String, String> options) {
        for (String key : options.keySet()) {
            if (key != null && options.get(key) != null && options.get(key).equals(searchKey)) {
                filter.getValueViewer().setSelection(new StructuredSelection(new NameValuePair(key, options.get(key))),
                        true);
                break;
            }
        }
    }

    protected boolean canRestoreState() {
        return true;
    }

    public O getSelectedTypeObject() {
        // Returns the first selected element, or null when the selection is not structured.
        if (typeComboViewer.getSelection() != null && typeComboViewer.getSelection() instanceof IStructuredSelection) {
            @SuppressWarnings("unchecked")
            O selected = ((O) ((IStructuredSelection) typeComboViewer.getSelection()).getFirstElement());
            return selected;
        }
        return null;
    }

    public T getSelectedType() {
        return selectedType;
    }

    private void setSelectedType(T selectedType) {
        this.selectedType = selectedType;
    }


    /**
     * Compares with the help prompt ignoring case; a null text throws NullPointerException.
     */
    public static boolean isHelpText(String text) {
        return text.equalsIgnoreCase(Messages.BooleanQueryEditor_Select_Enter_value);
    }

    /**
     * Returns the live list, not a copy; addFilterControl, createFilter and removeFilter change it
     * in place.
     */
    public LinkedList<Filter> getFilters() {
        return filters;
    }

    /**
     * By default every Constraint is offered for any field; subclasses can narrow this.
     */
    protected Constraint[] getConstraints(Field field, boolean dateField) {
        return Constraint.values();
    }

    public List<Field> getFields(boolean dateFields) {
        List<Field> fields = getRepositoryFields(dateFields);
        // For the date list, an entry with empty strings and null values is appended as the last
        // choice.
        if (dateFields) {
            fields.add(new Field("", "", "", null, null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return fields;
    }

    protected abstract String getTypeSelectionLabel();

    protected abstract T getTypeFromTypeObject(O typeObject);

    protected abstract String getTypeLabel(O typeObject);

    abstract public List<Field> getRepositoryFields(boolean dateFields);

    protected abstract List<? extends Condition> getConditions();

    abstract public O[] getTypeObjects();

    abstract public void queryChanged();

    /**
     * A null result makes restoreState set the raw condition text instead of matching an option.
     */
    public abstract Map<String, String> getOptions(Field field);
}
