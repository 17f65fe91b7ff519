/*
 * Preference page for experimental options. It shows a warning header, a text field for the names
 * that address the user in comments, a text field for attribute IDs whose changes should not count
 * as incoming, and one checkbox row per entry in the preferences registry. Checkbox toggles are
 * held in a map until OK writes them, and Cancel or Restore Defaults clears the map first. The two
 * text fields are read from the plug-in preference store when built and written back on OK. The
 * ignored-ID text is also handed to the registry as one raw comma-separated string.
 */
package com.selvovo.internal.commons.ui.preferences;

import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class TasktopIAPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * Created for the current display in the constructor and disposed together with the page.
     */
    private final FormToolkit toolkit;

    /**
     * Checkbox per preference ID, kept so performDefaults can reset each box.
     */
    private final Map<String, Button> buttons = new HashMap<String, Button>();
    /**
     * Holds only the preferences changed since the last clear. Nothing reaches the registry until
     * saveChanges runs.
     */
    private final Map<String, Boolean> changedPreferences = new HashMap<String, Boolean>();

    private Text userNamesText;
    private Text ignoreIncomingsText;

    public static final String PREF_USER_NAMES = "com.selvovo.resources.user.names";
    public static final String PREF_IGNORED_INCOMINGS = "com.selvovo.resources.ignored.incomings";

    /**
     * Needs the plug-in to be started, since getDefault() provides the preference store.
     */
    public TasktopIAPreferencePage() {
        toolkit = new FormToolkit(Display.getCurrent());
        setPreferenceStore(TasktopCommonsPlugin.getDefault().getPreferenceStore());
    }

    @Override
    public void dispose() {
        toolkit.dispose();
        super.dispose();
    }

    /**
     * Nothing to do here, because the preference store is set in the constructor.
     */
    public void init(IWorkbench workbench) {

    }

    @Override
    protected Control createContents(Composite parent) {

        // Gives toolkit-made widgets the parent's background, so they blend into the dialog.
        toolkit.setBackground(parent.getBackground());

        Composite rootComposite = toolkit.createComposite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(rootComposite);

        Composite headerComposite = toolkit.createComposite(rootComposite);

        // Two columns hold the warning icon and the header text. The 110-pixel right margin
        // narrows the wrap width, with 10 pixels above and below.
        GridLayoutFactory.fillDefaults().numColumns(2).extendedMargins(0, 110, 10, 10).applyTo(headerComposite);

        GridDataFactory.fillDefaults().grab(true, false).applyTo(headerComposite);

        Display display = Display.getCurrent();
        Image warningImage = null;
        // Display.getCurrent() is null off the UI thread, and then the header label just has no
        // image.
        if (display != null) {
            warningImage = display.getSystemImage(SWT.ICON_WARNING);
        }

        toolkit.createLabel(headerComposite, "").setImage(warningImage);

        Label header = toolkit.createLabel(headerComposite,
                "This page controls UNRELEASED, EXPERIMENTAL features that are only available internally at Northwind Labs.",
                SWT.WRAP);

        // Sections are added in display order: header, names group, ignored-attributes group, then
        // the checkbox rows.
        createNamesSection(rootComposite);
        createIgnoreIncomingsSection(rootComposite);

        // A small width hint of 10 with horizontal grab lets the wrapping header take the width it
        // is given, instead of asking for one long line.
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).hint(10, 30).grab(true, false)
                .applyTo(header);

        createMainControls(rootComposite);

        applyDialogFont(rootComposite);
        return rootComposite;
    }

    private void createMainControls(Composite rootComposite) {
        // Null when no such repository is configured, and then no row gets a task link.
        TaskRepository devRepository = TasksUi.getRepositoryManager().getRepository("bugzilla",
                "https://devtracker.example/dev/bugs");
        for (final TasktopIAPreferences.Preference preference : TasktopIAPreferences.getPreferences().values()) {
            Composite row = toolkit.createComposite(rootComposite);
            GridLayoutFactory.fillDefaults().numColumns(2).applyTo(row);
            final Button button = toolkit.createButton(row, preference.getLabel(), SWT.CHECK);
            ImageDescriptor imageDescriptor = preference.getImageDescriptor();
            if (imageDescriptor != null) {
                button.setImage(TasktopCommonsImages.getImage(imageDescriptor));
            }
            button.setToolTipText(preference.getTooltip());
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Keeps the box's latest state, so toggling on and off stages false instead of
                    // removing the entry.
                    changedPreferences.put(preference.getId(), button.getSelection());
                }
            });
            // Each box starts from the value the registry currently holds.
            button.setSelection(TasktopIAPreferences.getValue(preference.getId()));
            buttons.put(preference.getId(), button);
            // A link appears only when the preference has a task ID and the repository lookup
            // succeeded.
            if (preference.getTaskID() != null && devRepository != null) {
                Hyperlink taskHyperlink = toolkit.createHyperlink(row, "(Task " + preference.getTaskID() + ")",
                        SWT.NONE);
                String tooltip = "Open corresponding dev task";
                // The summary is added only when the task is already in the local task list.
                ITask task = TasksUiPlugin.getTaskList().getTask(devRepository.getRepositoryUrl(), preference.getTaskID());
                if (task != null) {
                    tooltip += ": " + task.getSummary();
                }
                taskHyperlink.setToolTipText(tooltip);
                taskHyperlink.addHyperlinkListener(new HyperlinkAdapter() {
                    @Override
                    public void linkActivated(HyperlinkEvent e) {
                        TasksUiUtil.openTask(devRepository, preference.getTaskID());
                    }
                });
            }
        }
    }

    private void createNamesSection(Composite parent) {
        // Two-column group: the explanation spans both columns, and the icon and text field share
        // the row below it.
        Group container = new Group(parent, SWT.SHADOW_ETCHED_IN);
        GridLayout layout = new GridLayout(2, false);
        container.setLayout(layout);
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.FILL).applyTo(container);
        container.setText("User Identification In Comments");

        Label label = new Label(container, SWT.WRAP);
        label.setText("Enter the name(s) that others use to address you in comments. Separate multiple names with commas.\n\n"
                + "New comments containing any of these names will be indicated in the task list with the yellow person icon. Matching is whole word and case insensitive.");
        // Spanning both columns puts the text above the icon and field. A width hint of 380 sets
        // the wrap width, and SWT.DEFAULT leaves the height computed.
        GridDataFactory.fillDefaults().span(2, 1).hint(380, SWT.DEFAULT).applyTo(label);

        Label icon = toolkit.createLabel(container, "");
        icon.setImage(CommonImages.getImage(CommonImages.PERSON_ME));
        GridDataFactory.fillDefaults().applyTo(icon);

        userNamesText = new Text(container, SWT.BORDER);
        // Filled from the stored value, which is empty or the default when nothing has been saved.
        userNamesText.setText(getPreferenceStore().getString(PREF_USER_NAMES));
        GridDataFactory.fillDefaults().hint(380, SWT.DEFAULT).applyTo(userNamesText);
    }

    private void createIgnoreIncomingsSection(Composite parent) {
        Group container = new Group(parent, SWT.SHADOW_ETCHED_IN);
        // A single column, so the explanation sits directly above the text field.
        GridLayout layout = new GridLayout(1, false);
        container.setLayout(layout);
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.FILL).applyTo(container);
        container.setText("Suppress Incoming Notifications for Certain Attributes");

        Label label = new Label(container, SWT.WRAP);
        label.setText("Enter the IDs of attributes you do not want to see incomings for. Separate multiple IDs with commas. "
                + "Tasks with changes only to these attributes will not be marked as incoming.\n\n"
                + "You must enable \"Suppress unnecessary incomings\" below.");
        GridDataFactory.fillDefaults().hint(380, SWT.DEFAULT).applyTo(label);

        ignoreIncomingsText = new Text(container, SWT.BORDER);
        ignoreIncomingsText.setText(getPreferenceStore().getString(PREF_IGNORED_INCOMINGS));
        GridDataFactory.fillDefaults().hint(380, SWT.DEFAULT).applyTo(ignoreIncomingsText);
    }

    @Override
    public boolean performOk() {
        // Staged checkbox values are written first, then both text fields are stored exactly as
        // typed.
        saveChanges();
        getPreferenceStore().setValue(PREF_USER_NAMES, userNamesText.getText());
        getPreferenceStore().setValue(PREF_IGNORED_INCOMINGS, ignoreIncomingsText.getText());
        TasktopIAPreferences.setIgnoredAttributes(ignoreIncomingsText.getText());
        return super.performOk();
    }

    @Override
    public boolean performCancel() {
        // Drops staged toggles, so the registry keeps its earlier values.
        discardChanges();
        return super.performCancel();
    }

    @Override
    protected void performDefaults() {
        // Clears the staged map, then stages the default for every preference, so a later OK saves
        // every checkbox's default. Each registry ID must have a button from createMainControls,
        // or buttons.get returns null. The text fields show store defaults, which are saved only
        // on OK.
        discardChanges();
        for (TasktopIAPreferences.Preference preference : TasktopIAPreferences.getPreferences().values()) {
            String id = preference.getId();
            boolean defaultValue = TasktopIAPreferences.getDefaultValue(id);
            buttons.get(id).setSelection(defaultValue);
            changedPreferences.put(id, defaultValue);
        }
        userNamesText.setText(getPreferenceStore().getDefaultString(PREF_USER_NAMES));
        ignoreIncomingsText.setText(getPreferenceStore().getDefaultString(PREF_IGNORED_INCOMINGS));
        super.performDefaults();
    }

    private void discardChanges() {
        changedPreferences.clear();
    }

    /**
     * Writes only the staged IDs. The map is not cleared afterwards, so a later OK writes the same
     * values again.
     */
    private void saveChanges() {
        for (Map.Entry<String, Boolean> entry : changedPreferences.entrySet()) {
            String id = entry.getKey();
            Boolean value = entry.getValue();
            TasktopIAPreferences.setValue(id, value);
        }
    }
}
