/*
 * Shows and edits a single attribute handler from the mapping editor: the attribute it targets and
 * the location of its script. selectionChanged takes the handler from the master part's selection
 * and calls refresh. refresh fills the attribute combo with metadata from both repositories,
 * selects the handler's attribute and decides whether a warning is shown. User edits go back to
 * the handler through a combo listener, a text modify listener and a browse dialog, and each of
 * them marks the editor input dirty. The inRefresh flag stops those listeners from treating widget
 * updates made by refresh as user edits. initialize must run before createContents, which reads
 * the form's toolkit and input.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.AttributeHandler;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.TaskMapping.Position;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.ide.IDE;

public class AttributeHandlerDetailsPage extends AbstractDetailsPage {
	private static final int WIDTH_HINT = 100;
	private IManagedForm form;
	private AttributeHandler currentHandler;
	private ComboViewer attributeViewer;
	private Text scriptLocationText;
	private FormToolkit toolkit;
	/**
	 * True only while refresh is writing to the widgets. The modify and selection listeners return
	 * early when it is set; without it, setting the text would clear the embedded script and mark
	 * the editor dirty.
	 */
	private boolean inRefresh;
	private CLabel warningLabel;
	private Label locationLabel;
	private Button browseButton;
	private Button openScriptButton;

	private boolean isTemplate() {
		return getEditorInput().getTaskMapping().isTemplate();
	}

	/**
	 * A template mapping, or an input created from one, makes the page read-only. This disables
	 * the combo, text and buttons, keeps the edit listeners from being attached, and suppresses
	 * the warning.
	 */
	private boolean isReadOnly() {
		return isTemplate() || getEditorInput().isFromTemplate();
	}

	@Override
	public void initialize(IManagedForm form) {
		this.form = form;
	}

	/**
	 * Expects currentHandler to have been set by selectionChanged before it is called.
	 */
	@Override
	public void refresh() {
		inRefresh = true;
		attributeViewer.getControl().setEnabled(!isReadOnly());
		refreshAttributeViewer();

		String scriptLocation = currentHandler.getScript();
		String embeddedScript = currentHandler.getValue();
		// This is the embedded case: a value is present and no script path is set. For example,
		// value "x + 1" with script null shows the placeholder message and disables the text and
		// Open button even on an editable page. Once disabled, the text can only be re-enabled
		// through Browse.
		if (!Strings.isNullOrEmpty(embeddedScript) && Strings.isNullOrEmpty(scriptLocation)) {
			// This is an embedded script
			scriptLocationText.setText(Messages.AttributeHandlerDetailsPage_EmbedddScript);
			scriptLocationText.setEnabled(false);
			openScriptButton.setEnabled(false);
		} else {
			// A null script path is shown as an empty field.
			scriptLocationText.setText(Strings.nullToEmpty(scriptLocation));
			scriptLocationText.setEnabled(!isReadOnly());
			openScriptButton.setEnabled(!isReadOnly());
		}
		inRefresh = false;
	}

	/**
	 * Checks whether the attribute id exists in the source list and in the target list separately.
	 * The warning appears only when both contain it and the page is editable. When neither
	 * repository has a schema, getMetadatas returns the same handler-derived list for both sides,
	 * so any id found there counts as present on both.
	 */
	private void updateWarning(String attributeId) {
		boolean hasSource = !FluentIterable.from(
				getMetadatas(getEditorInput().getTaskMapping(), TaskMapping.Position.FIRST)).filter(
				new HasId(attributeId)).isEmpty();
		boolean hasTarget = !FluentIterable.from(
				getMetadatas(getEditorInput().getTaskMapping(), TaskMapping.Position.SECOND)).filter(
				new HasId(attributeId)).isEmpty();

		if (!isReadOnly() && hasSource && hasTarget) {
			showWarning(Messages.AttributeHandlerDetailsPage_MultipleAttributes);
		} else {
			hideWarning();
		}

	}

	private void refreshAttributeViewer() {
		// The handler's id is preferred; the key is used only when the id is null or empty.
		String attributeId = currentHandler.getId();
		if (Strings.isNullOrEmpty(attributeId)) {
			attributeId = currentHandler.getKey();
		}
		// Source entries come before target entries, and an id found in both repositories appears
		// twice. MetadataLabelProvider tells the two apart by adding a repository suffix.
		ImmutableList.Builder<AttributeMetaData> attributeMetaDatas = ImmutableList.builder();
		attributeMetaDatas.addAll(getMetadatas(getEditorInput().getTaskMapping(), TaskMapping.Position.FIRST));
		attributeMetaDatas.addAll(getMetadatas(getEditorInput().getTaskMapping(), TaskMapping.Position.SECOND));
		Collection<AttributeMetaData> metaDatas = attributeMetaDatas.build();
		attributeViewer.setInput(metaDatas);

		// Searches the unsorted list, so when an id is present on both sides the source entry is
		// the one selected.
		AttributeMetaData attributeMetaData = getMetadataForAttribute(metaDatas, attributeId);
		if (attributeMetaData != null) {
			attributeViewer.setSelection(new StructuredSelection(attributeMetaData));
			updateWarning(attributeMetaData.getAttributeId());
		} else {
			// When nothing matches, the read-only combo shows a prompt instead of a selection.
			attributeViewer.getCCombo().setText(Messages.AttributeHandlerDetailsPage_SelectAttribute);
			hideWarning();
		}
	}

	private Collection<AttributeMetaData> getMetadatas(TaskMapping taskMapping, Position position) {
		Repository repository = taskMapping.getRepository(position);
		RepositorySchema schema = SyncModelUtil.getSchema(getEditorInput(), repository);
		if (schema != null) {
			return schema.getAttributeMetaDatas();
		} else {
			Collection<AttributeMetaData> metadatas = new ArrayList<AttributeMetaData>();
			for (AttributeHandler handler : taskMapping.getAttributeHandler()) {
				AttributeMetaData metadata = new AttributeMetaData(handler.getId(), handler.getKey(), null, null, null,
						null, null, Collections.emptyList());
				metadatas.add(metadata);
			}
			return metadatas;
		}
	}

	private AttributeMetaData getMetadataForAttribute(Collection<AttributeMetaData> metaDatas, String attributeId) {
		for (AttributeMetaData attributeMetaData : metaDatas) {
			// Returns the first entry whose non-null id equals attributeId. A null attributeId
			// never matches, so the result is null.
			if (attributeMetaData.getAttributeId() != null && attributeMetaData.getAttributeId().equals(attributeId)) {
				return attributeMetaData;
			}
		}
		return null;
	}

	private void showWarning(String text) {
		warningLabel.setText(text);
		warningLabel.setVisible(true);
	}

	private void hideWarning() {
		warningLabel.setVisible(false);
	}

	@Override
	public void selectionChanged(IFormPart part, ISelection selection) {
		AttributeHandler handler = SyncUiUtil.getAttributeHandler(selection);
		// A selection that holds no handler leaves the page showing the previous handler.
		if (handler != null) {
			currentHandler = handler;
			refresh();
		}
	}

	private SyncMappingEditorInput getEditorInput() {
		// Assumes the managed form's input is a SyncMappingEditorInput.
		return (SyncMappingEditorInput) form.getInput();
	}

	/**
	 * Builds the parts in this order: warning label, attribute combo, then script section. The
	 * order determines their vertical placement in the one-column layout.
	 */
	public void createContents(Composite parent) {
		toolkit = form.getToolkit();
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 5, 0).applyTo(parent);

		Section section = toolkit.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
		section.setText(Messages.AttributeHandlerDetailsPage_Handler);
		GridDataFactory.fillDefaults().grab(true, true).minSize(500, SWT.DEFAULT).applyTo(section);
		Composite composite = toolkit.createComposite(section, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);
		toolkit.paintBordersFor(composite);
		section.setClient(composite);

		createWarningLabel(composite);
		attributeViewer = createAttributeViewer(composite);
		createScriptDetailsPart(composite);
	}

	private ComboViewer createAttributeViewer(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(2).margins(2, 2).extendedMargins(0, 0, 0, 20).applyTo(composite);
		toolkit.paintBordersFor(composite);

		Label attributeLabel = new Label(composite, SWT.NONE);
		GridDataFactory.swtDefaults().applyTo(attributeLabel);
		attributeLabel.setText(Messages.AttributeHandlerDetailsPage_Attribute);

		ComboViewer viewer = new ComboViewer(createCCombo(composite));
		GridDataFactory.fillDefaults().grab(true, false).hint(WIDTH_HINT, SWT.DEFAULT).applyTo(viewer.getCCombo());
		viewer.setContentProvider(new ArrayContentProvider());

		TaskMapping taskMapping = getEditorInput().getTaskMapping();

		String sourceRepositoryLabel = SyncModelUtil.getShortRepositoryLabelHandleTemplates(taskMapping,
				Position.FIRST);
		String targetRepositoryLabel = SyncModelUtil.getShortRepositoryLabelHandleTemplates(taskMapping,
				Position.SECOND);
		// The label provider keeps the metadata collections obtained here and matches elements by
		// identity. A combo entry gets a repository suffix only if it is the same instance as one
		// in these collections.
		viewer.setLabelProvider(new MetadataLabelProvider(getMetadatas(taskMapping, Position.FIRST), getMetadatas(
				taskMapping, Position.SECOND), sourceRepositoryLabel, targetRepositoryLabel));
		// The default ViewerSorter orders entries by their label text.
		viewer.setSorter(new ViewerSorter());

		// Read-only pages never write the selection back to the handler.
		if (!isReadOnly()) {
			viewer.addSelectionChangedListener(new UpdateAttributeIdListener());
		}
		return viewer;
	}

	/**
	 * Falls back to the connector kind itself when no connector is registered for that kind.
	 */
	protected String getRepositoryShortLabel(String connectorKind) {
		AbstractRepositoryConnector repositoryConnector = TasksUi.getRepositoryConnector(connectorKind);
		if (repositoryConnector != null) {
			return repositoryConnector.getShortLabel();
		}
		return connectorKind;
	}

	private void createScriptDetailsPart(Composite parent) {
		Section scriptDetailsSection = toolkit.createSection(parent, Section.EXPANDED | Section.TITLE_BAR
				| Section.TWISTIE);
		GridDataFactory.fillDefaults().applyTo(scriptDetailsSection);
		scriptDetailsSection.setText(Messages.AttributeHandlerDetailsPage_ScriptDetails);
		Composite scriptDetailsComposite = toolkit.createComposite(scriptDetailsSection);
		scriptDetailsSection.setClient(scriptDetailsComposite);
		GridLayoutFactory.fillDefaults().margins(2, 2).applyTo(scriptDetailsComposite);
		toolkit.paintBordersFor(scriptDetailsComposite);

		locationLabel = toolkit.createLabel(scriptDetailsComposite, Messages.AttributeHandlerDetailsPage_ScriptLocation);
		GridDataFactory.swtDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(locationLabel);
		scriptLocationText = createScriptLocationText(scriptDetailsComposite);
	}

	/**
	 * The dialog opens in the config directory. A chosen file is accepted only if its absolute
	 * path starts with that directory's absolute path; for example, a file at cfg/scripts/a.groovy
	 * is accepted and anything outside cfg is rejected with an error. An accepted file is mapped
	 * to a workspace file, and its project-relative path is stored, with an empty path becoming
	 * null.
	 */
	private void chooseScriptLocation(Text text) {
		FileDialog scriptSelectionDialog = new FileDialog(WorkbenchUtil.getShell(), SWT.OPEN);
		File baseDir = SyncCore.getConfigDirFile();
		scriptSelectionDialog.setFilterPath(baseDir.getAbsolutePath());
		String selectedFile = scriptSelectionDialog.open();
		if (selectedFile != null) {
			if (!selectedFile.startsWith(baseDir.getAbsolutePath())) {
				MessageDialog.openError(WorkbenchUtil.getShell(), Messages.AttributeHandlerDetailsPage_Title,
						Messages.AttributeHandlerDetailsPage_UnableToSelectScript);
			} else {
				IFile iFile = ResourcesPlugin.getWorkspace().getRoot()
						.getFileForLocation(Path.fromOSString(selectedFile));
				String relativePath = Strings.emptyToNull(iFile.getProjectRelativePath().toOSString());
				// On an editable page, setText also fires the modify listener, which stores the
				// same path again and clears the value.
				text.setText(relativePath);
				currentHandler.setScript(relativePath);
				// Make sure embedded script is cleared
				currentHandler.setValue(null);
				// Re-enables the text and Open button, because refresh disables them while an
				// embedded script is shown.
				text.setEnabled(!isReadOnly());
				openScriptButton.setEnabled(!isReadOnly());
				markEditorDirty();
			}
		}
	}

	private Text createScriptLocationText(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		GridLayoutFactory.fillDefaults().margins(2, 2).numColumns(3).extendedMargins(0, 0, 0, 20).applyTo(composite);
		toolkit.paintBordersFor(composite);

		final Text text = new Text(composite, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(text);

		openScriptButton = toolkit.createButton(composite, Messages.AttributeHandlerDetailsPage_Open, SWT.FLAT
				| SWT.PUSH);
		openScriptButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Resolves the entered path under the directory that holds the synchronizer file.
				// For example, "scripts/a.groovy" becomes <that dir>/scripts/a.groovy.
				File baseDir = SyncCore.getSynchronizerFile().getParentFile();
				File fileToOpen = new File(baseDir, File.separator + text.getText());
				// A missing path or a directory produces the "File not found" error rather than an
				// attempt to open it.
				if (fileToOpen.exists() && fileToOpen.isFile()) {
					IFileStore fileStore = EFS.getLocalFileSystem().getStore(fileToOpen.toURI());
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					try {
						IDE.openInternalEditorOnFileStore(page, fileStore);
					} catch (PartInitException ex) {
						MessageDialog.openError(WorkbenchUtil.getShell(), Messages.AttributeHandlerDetailsPage_Title,
								NLS.bind(Messages.AttributeHandlerDetailsPage_UnableToOpenScript, ex.getMessage()));
					}
				} else {
					MessageDialog.openError(WorkbenchUtil.getShell(), Messages.AttributeHandlerDetailsPage_Title, NLS
							.bind(Messages.AttributeHandlerDetailsPage_UnableToOpenScript, "File not found")); //$NON-NLS-1$
				}
			}
		});
		GridDataFactory.fillDefaults().hint(50, SWT.DEFAULT).applyTo(openScriptButton);

		// Browse is disabled on read-only pages, while Open stays available there until refresh
		// adjusts it.
		browseButton = toolkit.createButton(composite, "", SWT.FLAT | SWT.PUSH); //$NON-NLS-1$
		browseButton.setText(Messages.AttributeHandlerDetailsPage_Browse);
		GridDataFactory.fillDefaults().hint(80, SWT.DEFAULT).applyTo(browseButton);
		browseButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				chooseScriptLocation(text);
			}
		});

		browseButton.setEnabled(!isReadOnly());

		if (!isReadOnly()) {
			// Runs on every keystroke. It stores the text as the script path (empty becomes null),
			// drops any embedded script value and marks the editor dirty.
			text.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					if (inRefresh) {
						return;
					}
					currentHandler.setScript(Strings.emptyToNull(text.getText()));
					// Make sure embedded script is cleared
					currentHandler.setValue(null);
					markEditorDirty();
				}

			});
		}
		return text;
	}

	private CCombo createCCombo(Composite composite) {
		// READ_ONLY limits the choice to listed attributes, and the popup shows at most 10 rows
		// before scrolling.
		CCombo combo = new CCombo(composite, SWT.FLAT | SWT.READ_ONLY);
		combo.setVisibleItemCount(10);
		// The FormToolkit's paintBordersFor looks for this data key to draw a text-style border
		// around the flat combo.
		combo.setData("FormWidgetFactory.drawBorder", "textBorder"); //$NON-NLS-1$ //$NON-NLS-2$
		form.getToolkit().adapt(combo, false, false);
		return combo;
	}

	private void createWarningLabel(Composite composite) {
		warningLabel = new CLabel(composite, SWT.NONE);
		GridDataFactory.fillDefaults().span(3, 1).applyTo(warningLabel);
		warningLabel.setBackground(warningLabel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		warningLabel.setForeground(warningLabel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		warningLabel.setData("FormWidgetFactory.drawBorder", "treeBorder"); //$NON-NLS-1$ //$NON-NLS-2$
		FieldDecoration deco = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_WARNING);
		warningLabel.setImage(deco.getImage());
		// Stays hidden until showWarning is called.
		warningLabel.setVisible(false);
	}

	/**
	 * Writes the chosen attribute id to the handler; an empty selection stores null. It clears the
	 * key so that the id alone identifies the attribute, and defaults the language to groovy when
	 * none is set. It then refreshes the widgets and marks the editor dirty.
	 */
	private final class UpdateAttributeIdListener implements ISelectionChangedListener {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			if (inRefresh) {
				return;
			}
			String attributeId = null;
			if (!event.getSelection().isEmpty()) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				AttributeMetaData metadata = (AttributeMetaData) selection.getFirstElement();
				attributeId = metadata.getAttributeId();
			}

			currentHandler.setId(attributeId);
			// Make sure key is not set
			currentHandler.setKey(null);
			if (Strings.isNullOrEmpty(currentHandler.getLanguage())) {
				currentHandler.setLanguage("groovy"); //$NON-NLS-1$
			}
			updateWarning(attributeId);
			refresh();
			markEditorDirty();
		}
	}

	/**
	 * Labels each entry as "<attribute label> - <repository label>", for example "Priority -
	 * Source". The source side is checked first, so an instance that appears in both lists gets
	 * the source label. An instance found in neither list shows the bare attribute label.
	 */
	private final class MetadataLabelProvider extends LabelProvider {
		private final Collection<AttributeMetaData> sourceAttributes;
		private final Collection<AttributeMetaData> targetAttributes;

		private final String sourceRepositoryLabel;
		private final String targetRepositoryLabel;

		public MetadataLabelProvider(Collection<AttributeMetaData> sourceAttributes,
				Collection<AttributeMetaData> targetAttributes, String sourceRepositoryLabel,
				String targetRepositoryLabel) {
			this.sourceAttributes = sourceAttributes;
			this.targetAttributes = targetAttributes;
			this.sourceRepositoryLabel = sourceRepositoryLabel;
			this.targetRepositoryLabel = targetRepositoryLabel;

		}

		@Override
		public String getText(Object element) {
			AttributeMetaData metadata = (AttributeMetaData) element;
			String repositoryLabel = null;
			if (!FluentIterable.from(sourceAttributes).filter(new HasExactly(metadata)).isEmpty()) {
				repositoryLabel = sourceRepositoryLabel;
			} else if (!FluentIterable.from(targetAttributes).filter(new HasExactly(metadata)).isEmpty()) {
				repositoryLabel = targetRepositoryLabel;
			}
			return repositoryLabel != null ? String.format("%s - %s", SyncUiUtil.getLabel(metadata), repositoryLabel) //$NON-NLS-1$
					: SyncUiUtil.getLabel(metadata);
		}
	}

	/**
	 * Matches by reference identity, not equals, so two metadata objects with the same id on
	 * different sides stay distinguishable.
	 */
	private class HasExactly implements Predicate<AttributeMetaData> {
		private final AttributeMetaData metadata;

		public HasExactly(AttributeMetaData metadata) {
			this.metadata = metadata;
		}

		@Override
		public boolean apply(AttributeMetaData metadataToMatch) {
			if (metadata == metadataToMatch) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Matches on attribute id. Metadata with a null id never matches, and a null attributeId
	 * matches nothing.
	 */
	private class HasId implements Predicate<AttributeMetaData> {
		private final String attributeId;

		public HasId(String attributeId) {
			this.attributeId = attributeId;
		}

		@Override
		public boolean apply(AttributeMetaData metadataToMatch) {
			if (metadataToMatch.getAttributeId() != null && metadataToMatch.getAttributeId().equals(attributeId)) {
				return true;
			}
			return false;
		}
	}

	private void markEditorDirty() {
		getEditorInput().markDirty();
	}

	@Override
	public void setFocus() {
	}
}
