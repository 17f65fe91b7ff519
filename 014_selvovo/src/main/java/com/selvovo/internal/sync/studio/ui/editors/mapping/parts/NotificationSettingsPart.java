/*
 * Edits the per-type e-mail recipient lists of a sync model in a four-column table: one row per
 * address, plus one checkbox column each for STATS, ERROR and USAGE_METRICS. refresh() copies the
 * model's Notification entries into the notifications map. Every edit (checkbox toggle, add,
 * delete) changes that map and then calls updateSyncModel(), which rebuilds the model's
 * notification list from the map and marks the editor input dirty. refresh() must run before any
 * edit or label update, because those read notifications.get(type) for each type and
 * updateSyncModel() needs syncModel. Input from a template gets a view-only table without Add and
 * Delete buttons.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.google.common.collect.Lists;
import com.selvovo.client.ui.TasktopImages;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.AbstractSyncFormPart;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.dashboard.actions.SendStatsAction;
import com.selvovo.internal.sync.studio.ui.dashboard.actions.SendUsageMetricsEmailAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.Email;
import com.selvovo.sync.core.persistence.Notification;
import com.selvovo.sync.core.persistence.NotificationType;
import com.selvovo.sync.core.persistence.SyncModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class NotificationSettingsPart extends AbstractSyncFormPart {

	/**
	 * Removes the selected address from every type list and from unusedPersons, so its row
	 * disappears, then writes the change back to the model. The table is single-selection, so the
	 * first element is the whole selection, and the button is enabled only while a row is
	 * selected.
	 */
	private final class DeletePersonSelectionListener extends SelectionAdapter {
		private final TableViewer viewer;

		private DeletePersonSelectionListener(TableViewer viewer) {
			this.viewer = viewer;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
			String user = (String) selection.getFirstElement();
			for (NotificationType t : NotificationType.values()) {
				notifications.get(t).remove(user);
			}
			unusedPersons.remove(user);
			viewer.refresh();
			updateSyncModel();
			input.markDirty();
		}
	}

	/**
	 * Returns null for an acceptable address and a message otherwise, as IInputValidator requires.
	 * An address already present in any type list is reported as a duplicate before its syntax is
	 * checked; otherwise javax.mail parses and validates it, and an AddressException becomes the
	 * invalid-address message.
	 */
	public final class EmailInputValidator implements IInputValidator {
		@Override
		public String isValid(String newText) {
			for (List<String> emails : notifications.values()) {
				if (emails.contains(newText)) {
					return Messages.NotificationSettingsPart_MailAlreadyAdded;
				}
			}

			try {
				InternetAddress emailAddress = new InternetAddress(newText);
				emailAddress.validate();
			} catch (AddressException e) {
				return Messages.NotificationSettingsPart_MailNotValid;
			}
			return null;
		}
	}

	/**
	 * Checkbox editing for one notification column; one instance is created per editable column,
	 * each bound to its own type.
	 */
	private final class NotificationEditingSupport extends EditingSupport {

		private final NotificationType type;

		private NotificationEditingSupport(ColumnViewer viewer, NotificationType type) {
			super(viewer);
			this.type = type;
		}

		/**
		 * A cleared box removes the address from this type's list and records it in unusedPersons,
		 * so the row stays visible when no box is checked. Example: an address that is only in
		 * ERROR and has its ERROR box cleared is in no list afterwards, but it still appears as a
		 * row through unusedPersons.
		 */
		@Override
		protected void setValue(Object element, Object value) {
			List<String> list = notifications.get(type);
			if (((Boolean) value).booleanValue()) {
				list.add((String) element);
			} else {
				list.remove(element);
				if (!unusedPersons.contains(element)) {
					unusedPersons.add((String) element);
				}
			}
			updateSyncModel();
			getViewer().refresh();
		}

		@Override
		protected Object getValue(Object element) {
			// The autoboxed Boolean is the value type CheckboxCellEditor works with.
			return notifications.get(type).contains(element);
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return new CheckboxCellEditor();
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

	}

	/**
	 * Address lists keyed by notification type. This map is the viewer's input and the only source
	 * from which updateSyncModel() rebuilds the model; readNotifications() gives it one list per
	 * NotificationType.
	 */
	private final Map<NotificationType, List<String>> notifications = new HashMap<NotificationType, List<String>>();
	/**
	 * Addresses kept on screen after all their boxes were cleared; addNotification() never reads
	 * this list, so they are not written to the model.
	 */
	private final List<String> unusedPersons = new ArrayList<String>();
	/**
	 * Set by refresh(); updateSyncModel() writes into it.
	 */
	private SyncModel syncModel;
	private TableViewer notificationsViewer;
	private final SyncMappingEditorInput input;

	public NotificationSettingsPart(SyncMappingEditorInput input) {
		super(Messages.NotificationSettingsPart_Notifications);
		this.input = input;
	}

	/**
	 * When true, the section gets no editing support and no Add or Delete buttons.
	 */
	public boolean isReadOnly() {
		return input.isFromTemplate();
	}

	private final class NotificationContentProvider implements IStructuredContentProvider {
		@Override
		public void dispose() {
			// ignore

		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// ignore

		}

		/**
		 * Merges every type's list with unusedPersons into a set, so an address listed under
		 * several types yields a single row. HashSet has no defined order, so row order may change
		 * between refreshes.
		 */
		@Override
		public Object[] getElements(Object inputElement) {
			@SuppressWarnings("unchecked")
			Map<NotificationType, List<String>> notificationsMap = (Map<NotificationType, List<String>>) inputElement;
			HashSet<String> users = new HashSet<String>();
			for (NotificationType type : NotificationType.values()) {
				List<String> user = notificationsMap.get(type);
				if (user != null) {
					users.addAll(user);
				}
			}
			users.addAll(unusedPersons);
			return users.toArray();
		}

	}

	private final class NotificationPersonLabelProvider extends CellLabelProvider {

		@Override
		public void update(ViewerCell cell) {
			String user = (String) cell.getElement();
			// Column indexes follow the creation order in createSectionContents: 0 is the address,
			// 1 STATS, 2 ERROR, 3 USAGE_METRICS. Reordering the columns there needs the same
			// change here.
			switch (cell.getColumnIndex()) {
			case 0: {
				cell.setText(user);
				break;
			}
			case 1: {
				boolean stats = notifications.get(NotificationType.STATS).contains(user);
				if (stats) {
					cell.setImage(CommonImages.getImage(CommonImages.CHECKBOX_SELECTED));
				} else {
					cell.setImage(CommonImages.getImage(CommonImages.CHECKBOX_CLEARED));
				}
				break;
			}
			case 2: {
				boolean errors = notifications.get(NotificationType.ERROR).contains(user);
				if (errors) {
					cell.setImage(CommonImages.getImage(CommonImages.CHECKBOX_SELECTED));
				} else {
					cell.setImage(CommonImages.getImage(CommonImages.CHECKBOX_CLEARED));
				}
				break;
			}
			case 3: {
				boolean metrics = notifications.get(NotificationType.USAGE_METRICS).contains(user);
				if (metrics) {
					cell.setImage(CommonImages.getImage(CommonImages.CHECKBOX_SELECTED));
				} else {
					cell.setImage(CommonImages.getImage(CommonImages.CHECKBOX_CLEARED));
				}
				break;
			}
			default:
				break;
			}
		}

	}

	private final class NewPersonSelectionListener extends SelectionAdapter {
		private final TableViewer viewer;

		private NewPersonSelectionListener(TableViewer viewer) {
			this.viewer = viewer;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			// This dialog keeps OK enabled while the validator reports a message, so a duplicate
			// or malformed value can still be confirmed.
			InputDialog dialog = new InputDialogWithWarning(WorkbenchUtil.getShell(),
					Messages.NotificationSettingsPart_AddNewRecipient, Messages.NotificationSettingsPart_PleaseEnterEMail,
					"", new EmailInputValidator()); //$NON-NLS-1$
			dialog.open();
			if (dialog.getReturnCode() == Window.OK) {
				for (NotificationType t : NotificationType.values()) {
					// The contains check keeps each list free of duplicates. Re-entering an
					// address that is already in STATS only adds it to ERROR and USAGE_METRICS,
					// and a new address starts checked for every type.
					if (!notifications.get(t).contains(dialog.getValue())) {
						notifications.get(t).add(dialog.getValue());
					}
				}
			} else {
				return;
			}
			viewer.refresh();
			updateSyncModel();
			input.markDirty();
		}
	}

	/**
	 * Opens the preference dialog filtered to the one mail preference page.
	 */
	private static final class OpenPreferencePageListener extends HyperlinkAdapter {
		@Override
		public void linkActivated(HyperlinkEvent e) {
			Shell shell = WorkbenchUtil.getShell();
			String preferencePageId = "com.selvovo.sync.server.mail.ui.preferences"; //$NON-NLS-1$
			String[] displayedIds = { preferencePageId };
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell, preferencePageId, displayedIds,
					null);
			dialog.open();
		}
	}

	private final class InputDialogWithWarning extends InputDialog {
		public InputDialogWithWarning(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue,
				IInputValidator validator) {
			super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		}

		/**
		 * Button id 0 is the dialog's OK button, which InputDialog disables whenever an error
		 * message is set. Re-enabling it turns validator messages into warnings that do not block
		 * confirmation.
		 */
		@Override
		public void setErrorMessage(String errorMessage) {
			super.setErrorMessage(errorMessage);
			Control button = this.getButton(0);
			if (button != null) {
				button.setEnabled(true);
			}
		}
	}

	/**
	 * Replaces the model's notification list as a whole. After clear(), one Notification is added
	 * per type in the order STATS, ERROR, USAGE_METRICS, so the model matches the map the caller
	 * has just changed.
	 */
	public void updateSyncModel() {
		syncModel.getNotification().clear();
		addNotification(NotificationType.STATS, syncModel);
		addNotification(NotificationType.ERROR, syncModel);
		addNotification(NotificationType.USAGE_METRICS, syncModel);
		input.markDirty();
	}

	/**
	 * A type with an empty list still yields a Notification with no Email entries; addresses keep
	 * their list order.
	 */
	private void addNotification(NotificationType type, SyncModel model) {
		Notification notification = new Notification();
		notification.setType(type);
		List<String> list = notifications.get(type);
		for (String user : list) {
			Email mail = new Email();
			mail.setAddress(user);
			notification.getEmail().add(mail);
		}
		model.getNotification().add(notification);
	}

	/**
	 * A null list leaves the map unchanged. Otherwise every type first gets a fresh empty list, so
	 * later get() calls find a list even for types absent from the model. Entries with a null type
	 * are skipped, and several entries of the same type are merged into one list. unusedPersons is
	 * not reset here.
	 */
	private void readNotifications(List<Notification> notificationModel) {
		if (notificationModel == null) {
			return;
		}
		for (NotificationType t : NotificationType.values()) {
			notifications.put(t, Lists.<String> newArrayList());
		}
		for (Notification notification : notificationModel) {
			NotificationType type = notification.getType();
			if (type == null) {
				continue;
			}
			List<String> users = notifications.get(type);
			List<Email> emailModel = notification.getEmail();
			if (emailModel != null) {
				for (Email email : emailModel) {
					users.add(email.getAddress());
				}
			}
		}
	}

	@Override
	protected void createSectionContents(FormToolkit toolkit, Composite container) {

		// Three grid columns hold the table, the buttons and the hyperlinks.
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(container);

		Composite tableComposite = toolkit.createComposite(container);
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComposite.setLayout(tableColumnLayout);

		Table table = toolkit.createTable(tableComposite, SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		notificationsViewer = new TableViewer(table);

		GridDataFactory.fillDefaults().grab(false, false).hint(350, 80).span(1, 1).applyTo(tableComposite);

		TableViewerColumn emailColumn = new TableViewerColumn(notificationsViewer, SWT.LEFT);
		TableColumn column = emailColumn.getColumn();
		column.setText(Messages.NotificationSettingsPart_EMail);
		column.setToolTipText(Messages.NotificationSettingsPart_EMailOfRecipient);
		// TableColumnLayout weights are relative: 60 + 20 + 20 + 20 = 120, so the address column
		// gets half the width and each checkbox column a sixth.
		tableColumnLayout.setColumnData(column, new ColumnWeightData(60));

		TableViewerColumn statsColumn = new TableViewerColumn(notificationsViewer, SWT.CENTER);
		column = statsColumn.getColumn();
		column.setText(Messages.NotificationSettingsPart_Stats);
		tableColumnLayout.setColumnData(column, new ColumnWeightData(20));
		// Without editing support the checkbox images are display-only.
		if (!isReadOnly()) {
			statsColumn.setEditingSupport(new NotificationEditingSupport(notificationsViewer, NotificationType.STATS));
		}

		TableViewerColumn errorColumn = new TableViewerColumn(notificationsViewer, SWT.CENTER);
		column = errorColumn.getColumn();
		column.setText(Messages.NotificationSettingsPart_Errors);
		tableColumnLayout.setColumnData(column, new ColumnWeightData(20));
		if (!isReadOnly()) {
			errorColumn.setEditingSupport(new NotificationEditingSupport(notificationsViewer, NotificationType.ERROR));
		}

		TableViewerColumn metricsColumn = new TableViewerColumn(notificationsViewer, SWT.CENTER);
		column = metricsColumn.getColumn();
		column.setText(Messages.NotificationSettingsPart_UsageMetrics);
		tableColumnLayout.setColumnData(column, new ColumnWeightData(20));
		if (!isReadOnly()) {
			metricsColumn.setEditingSupport(new NotificationEditingSupport(notificationsViewer,
					NotificationType.USAGE_METRICS));
		}

		notificationsViewer.setContentProvider(new NotificationContentProvider());
		notificationsViewer.setLabelProvider(new NotificationPersonLabelProvider());
		// The map itself is the input, so after an edit viewer.refresh() reads it again through
		// the content provider without a new setInput.
		notificationsViewer.setInput(notifications);

		Composite buttonComposite = toolkit.createComposite(container);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(buttonComposite);
		GridDataFactory.fillDefaults().span(1, 1).applyTo(buttonComposite);

		if (!isReadOnly()) {
			Button addButton = toolkit.createButton(buttonComposite, Messages.NotificationSettingsPart_Add, SWT.PUSH);
			addButton.addSelectionListener(new NewPersonSelectionListener(notificationsViewer));

			final Button deleteButton = toolkit.createButton(buttonComposite, Messages.NotificationSettingsPart_Delete,
					SWT.PUSH);
			GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.TOP).applyTo(deleteButton);

			// Nothing is selected yet, so Delete starts disabled; the listener below follows the
			// selection.
			deleteButton.setEnabled(false);

			notificationsViewer.addSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					deleteButton.setEnabled(!selection.isEmpty());
				}
			});
			deleteButton.addSelectionListener(new DeletePersonSelectionListener(notificationsViewer));
		}

		// hyperlinks
		Composite hyperlinkComposite = toolkit.createComposite(container);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(hyperlinkComposite);

		ImageHyperlink preferenceLink = toolkit.createImageHyperlink(hyperlinkComposite, SWT.NONE);
		GridDataFactory.fillDefaults().span(1, 2).applyTo(preferenceLink);
		preferenceLink.setText(Messages.NotificationSettingsPart_OpenMailPreferences);
		preferenceLink.setImage(TasktopImages.getImage(TasktopSyncServerImages.EMAIL_NEW));
		preferenceLink.addHyperlinkListener(new OpenPreferencePageListener());

		ImageHyperlink sendMetricsEmailLink = toolkit.createImageHyperlink(hyperlinkComposite, SWT.NONE);
		GridDataFactory.fillDefaults().span(1, 2).applyTo(sendMetricsEmailLink);
		sendMetricsEmailLink.setText(NLS.bind(Messages.NotificationSettingsPart_SendNow,
				Messages.NotificationSettingsPart_UsageMetrics));
		sendMetricsEmailLink.setImage(TasktopImages.getImage(TasktopSyncServerImages.EMAIL_NEW));
		// The send-now links run actions taken from the synchronizer injector, and they appear
		// even for read-only input.
		sendMetricsEmailLink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				SyncModuleContainer.getSynchronizerInjector().getInstance(SendUsageMetricsEmailAction.class).run();
			};
		});
		ImageHyperlink sendStatisticsEmailLink = toolkit.createImageHyperlink(hyperlinkComposite, SWT.NONE);
		GridDataFactory.fillDefaults().span(1, 2).applyTo(sendStatisticsEmailLink);
		sendStatisticsEmailLink.setText(NLS.bind(Messages.NotificationSettingsPart_SendNow,
				Messages.NotificationSettingsPart_Stats));
		sendStatisticsEmailLink.setImage(TasktopImages.getImage(TasktopSyncServerImages.EMAIL_NEW));
		sendStatisticsEmailLink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				SyncModuleContainer.getSynchronizerInjector().getInstance(SendStatsAction.class).run();
			};
		});

		GridDataFactory.fillDefaults().span(1, 1).applyTo(hyperlinkComposite);
	}

	/**
	 * Reloads from the editor input. It may run before the section exists, hence the viewer null
	 * check.
	 */
	public void refresh() {
		this.syncModel = input.getSyncModel();
		List<Notification> notificationModel = syncModel.getNotification();
		readNotifications(notificationModel);
		if (notificationsViewer != null) {
			notificationsViewer.refresh();
		}
	}
}
