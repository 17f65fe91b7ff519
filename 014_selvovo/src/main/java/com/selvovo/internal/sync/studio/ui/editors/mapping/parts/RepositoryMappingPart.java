/*
 * Builds an SWT form section that edits one side of a task mapping: incoming attachments with an
 * optional size filter, incoming comments with an auto-comment user and content type, and incoming
 * time-worked entries. Widgets are filled from the input's current mapping, while user changes are
 * written into the mapping returned for editing and then mark the input dirty. The isRefreshing
 * flag is raised whenever code pushes model values into widgets, so the listeners ignore those
 * changes. createControl must run before refresh, because refresh and every listener use the
 * widget fields it assigns, and controls are disabled when the input comes from a template.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.commons.tasks.core.TimeWorkedSupport;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.commons.tasks.core.util.MediaTypeUtil;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.util.ContentType;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.AttachmentFilesizeFilter;
import com.selvovo.sync.core.persistence.AttachmentFilterStrategy;
import com.selvovo.sync.core.persistence.AttachmentMapping;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.TimeWorked;
import com.selvovo.sync.core.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.wikitext.core.osgi.OsgiServiceLocator;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The repository mapping part of the Task mapping editor
 * 
 */
public class RepositoryMappingPart {
	/**
	 * Assigned in createControl and used afterwards by every create method to build labels and
	 * text fields.
	 */
	private FormToolkit toolkit;

	/**
	 * Selects which of the mapping's two repositories this part edits; enabledInboundTimeWorked
	 * also looks at its complement.
	 */
	private final TaskMapping.Position repositoryPosition;
	private final SyncMappingEditorInput input;
	/**
	 * True while createControl or refresh writes model values into widgets; each listener returns
	 * early when it is set, so programmatic setSelection or setText calls neither write back into
	 * the model nor mark the input dirty.
	 */
	private boolean isRefreshing;
	private Button attachmentsButton;
	/**
	 * The combo shows these exact string instances, and resolveFilesizeFilterStrategy and
	 * updateAttachmentsSizeFilterComponents compare labels with == against the same Messages
	 * constants, so the entries must stay those objects.
	 */
	private static final String[] AttachmentFilterStrategies = {
			Messages.RepositoryMappingPart_AttachmentFilterSizeStrategy_Disabled,
			Messages.RepositoryMappingPart_AttachmentFilterSizeStrategy_Ignore,
			Messages.RepositoryMappingPart_AttachmentFilterSizeStrategy_Error };
	private Text attachmentFilterSize;
	private ComboViewer attachmentFilterStrategy;
	private Button commentsButton;
	private ComboViewer commentContentType;
	private Text autoCommentUser;
	private Button timeWorkedButton;
	/**
	 * Error marker on the time-worked checkbox; it stays hidden until refresh finds error messages
	 * to show.
	 */
	private ControlDecoration timeWorkedViewerDecoration;

	public RepositoryMappingPart(SyncMappingEditorInput input, TaskMapping.Position repositoryPosition) {
		this.input = input;
		this.repositoryPosition = repositoryPosition;
	}

	public void createControl(FormToolkit toolkit, Composite parent) {
		// Raised before any widget exists so the initial setSelection and setText calls below do
		// not trigger model writes.
		isRefreshing = true;
		this.toolkit = toolkit;

		Composite composite = toolkit.createComposite(parent);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).spacing(2, 4).applyTo(composite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(composite);

		Composite sectionClient = AbstractMappingEditorPage.createSection(toolkit, composite,
				Messages.RepositoryMappingPart_Title, 3, 1, 320);
		// The checkbox must exist before updateAttachmentsSizeFilterComponents runs, because that
		// method decides from its selection whether the filter controls are enabled.
		attachmentsButton = createAttachmentsButton(sectionClient);
		attachmentFilterStrategy = createAttachmentsSizeFilterStrategyCombo(sectionClient);
		attachmentFilterSize = createAttachmentsSizeFilterText(sectionClient);

		if (isReadOnly()) {
			attachmentsButton.setEnabled(false);
			attachmentFilterStrategy.getCCombo().setEnabled(false);
			attachmentFilterSize.setEnabled(false);
		} else {
			// Only an editable part gets its strategy and size filled from the model here; in
			// read-only mode the combo is left without a selection and the size text stays empty.
			updateAttachmentsSizeFilterComponents(getAttachmentsRepository(), true);
		}

		commentsButton = createCommentsButton(sectionClient);
		autoCommentUser = createAutoCommentUserViewer(sectionClient);
		commentContentType = createCommentContentTypeViewer(sectionClient);

		if (isReadOnly()) {
			commentsButton.setEnabled(false);
			autoCommentUser.setEnabled(false);
			commentContentType.getControl().setEnabled(false);
		}

		timeWorkedButton = createTimeWorkedButton(sectionClient);

		if (isReadOnly()) {
			timeWorkedButton.setEnabled(false);
		}

		isRefreshing = false;
	}

	private Button createAttachmentsButton(Composite composite) {
		final Button button = createCheckbox(composite, Messages.RepositoryMappingPart_Attachments);
		// Initial state comes from the current mapping; the listener below writes into the mapping
		// to edit.
		button.setSelection(getAttachmentsRepository().isSyncIncomingAttachments());
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (isRefreshing) {
					return;
				}
				getAttachmentsRepositoryToEdit().setSyncIncomingAttachments(button.getSelection());

				// Re-derives the enabled state and contents of the filter widgets from the edited
				// repository after the checkbox changed.
				updateAttachmentsSizeFilterComponents(getAttachmentsRepositoryToEdit(), true);
				// Unchecking removes any size filter from the model and clears both filter
				// widgets, so a later re-check starts from the Disabled label.
				if (!button.getSelection()) {
					getAttachmentsRepositoryToEdit().setAttachmentFilesizeFilter(null);
					attachmentFilterSize.setText("");
					attachmentFilterStrategy.setSelection(null);
				}

				// Marks the input dirty only on the first change.
				if (!input.isDirty()) {
					input.markDirty();
				}
			}
		});
		return button;
	}

	private ComboViewer createAttachmentsSizeFilterStrategyCombo(Composite composite) {
		AbstractMappingEditorPage.createLabel(toolkit, composite,
				Messages.RepositoryMappingPart_AttachmentFilterSizeStrategy);
		ComboViewer viewer = new ComboViewer(AbstractMappingEditorPage.createCCombo(toolkit, composite));

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).indent(5, 0).grab(true, false).hint(0, SWT.DEFAULT)
				.applyTo(viewer.getCCombo());

		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(AttachmentFilterStrategies);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (isRefreshing) {
					return;
				}
				// The model is rewritten from the current combo and text first, then the widgets
				// are re-enabled without touching their content (false), then the size text is
				// aligned with what the model now holds.
				AttachmentMapping.Repository repository = getAttachmentsRepositoryToEdit();
				updateAttachmentSizeFilterInModel(repository);
				updateAttachmentsSizeFilterComponents(getAttachmentsRepositoryToEdit(), false);

				// For example, choosing Ignore while the size text is empty creates a filter with
				// limit 0, so the text then shows "0"; choosing Disabled removes the filter and
				// clears the text.
				if (repository.getAttachmentFilesizeFilter() == null) {
					attachmentFilterSize.setText("");
				} else if (!Objects.equal(Long.toString(repository.getAttachmentFilesizeFilter().getSizeLimit()),
						attachmentFilterSize.getText())) {
					attachmentFilterSize.setText(Long.toString(repository.getAttachmentFilesizeFilter().getSizeLimit()));
				}

				if (!input.isDirty()) {
					input.markDirty();
				}
			}

		});

		return viewer;
	}

	private Text createAttachmentsSizeFilterText(Composite composite) {

		AbstractMappingEditorPage.createLabel(toolkit, composite, Messages.RepositoryMappingPart_AttachmentFilterSize);
		Text text = toolkit.createText(composite, null);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).indent(4, 0).grab(true, false).hint(0, SWT.DEFAULT)
				.applyTo(text);
		text.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// A character of 0 means text was inserted without a keystroke, such as a paste;
				// only digits are kept, so pasting "12a3" inserts "123", and an insertion with no
				// digits at all is cancelled.
				if (e.character <= 0) {
					// was something pasted?
					// eat all non-digit characters
					StringBuffer result = new StringBuffer();
					for (char c : e.text.toCharArray()) {
						if (Character.isDigit(c)) {
							result.append(c);
						}
					}
					if (result.length() > 0) {
						e.text = result.toString();
					} else {
						e.doit = false;
					}
				} else if (!Character.isDigit(e.character) && !isBackspaceOrDelete(e.character)) {
					e.doit = false;
				}

			}
		});
		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (isRefreshing) {
					return;
				}
				// Each edit of the size text rebuilds the filter in the edited model from the text
				// and the selected strategy.
				updateAttachmentSizeFilterInModel(getAttachmentsRepositoryToEdit());
				if (!input.isDirty()) {
					input.markDirty();
				}
			}

		});

		return text;
	}

	private boolean isBackspaceOrDelete(char c) {
		// Backspace and the ASCII DEL character, which SWT reports for the delete key.
		return c == '\b' || c == 0x7F;
	}

	private Button createCommentsButton(Composite composite) {
		final Button button = createCheckbox(composite, Messages.RepositoryMappingPart_Comments);
		// The stored flag is a nullable Boolean; null is shown as unchecked.
		button.setSelection(getRepository().isSyncIncomingComments() != null
				&& getRepository().isSyncIncomingComments().booleanValue());
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (isRefreshing) {
					return;
				}
				getRepositoryToEdit().setSyncIncomingComments(button.getSelection() ? Boolean.TRUE : Boolean.FALSE);

				if (!input.isDirty()) {
					input.markDirty();
				}
			}
		});
		return button;
	}

	private ComboViewer createCommentContentTypeViewer(Composite composite) {
		AbstractMappingEditorPage.createLabel(toolkit, composite, Messages.RepositoryMappingPart_Comment_content_type);
		ComboViewer viewer = new ComboViewer(AbstractMappingEditorPage.createCCombo(toolkit, composite));
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new CommentContentTypeLabelProvider());
		viewer.setSorter(new ViewerSorter());
		// A set collapses duplicates, so a markup language whose media type equals plain text or
		// HTML appears only once; the ViewerSorter then orders entries by their label.
		Set<MediaType> possibleContentTypes = new HashSet<MediaType>();
		possibleContentTypes.add(MediaType.TEXT_PLAIN);
		possibleContentTypes.add(MediaType.TEXT_HTML);
		// One media type is added for each markup language the WikiText service locator finds.
		Set<MarkupLanguage> allMarkupLanguages = OsgiServiceLocator.getApplicableInstance().getAllMarkupLanguages();
		for (MarkupLanguage markupLanguage : allMarkupLanguages) {
			possibleContentTypes.add(MediaTypeUtil.forMarkupLanguage(markupLanguage));
		}
		viewer.setInput(possibleContentTypes);
		viewer.setSelection(getRepository().getCommentContentType() == null ? StructuredSelection.EMPTY
				: new StructuredSelection(getRepository().getCommentContentType()));
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (isRefreshing) {
					return;
				}
				IStructuredSelection selection = ((IStructuredSelection) event.getSelection());
				// Only the first selected element is used, and the model stores its name rather
				// than the MediaType object.
				MediaType type = (MediaType) selection.getFirstElement();
				Repository repository = getRepositoryToEdit();
				repository.setCommentContentType(type.getName());
				// Unlike the other listeners, this one marks the input dirty without first
				// checking isDirty.
				input.markDirty();
			}
		});

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).indent(4, 0).grab(true, false).hint(0, SWT.DEFAULT)
				.applyTo(viewer.getControl());
		return viewer;
	}

	private Text createAutoCommentUserViewer(Composite composite) {
		AbstractMappingEditorPage.createLabel(toolkit, composite, Messages.RepositoryMappingPart_Auto_comment_user);
		final Text text = toolkit.createText(composite, null);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).indent(4, 0).grab(true, false).hint(0, SWT.DEFAULT)
				.applyTo(text);
		// Every change is stored as typed, including an empty string; refresh shows a null value
		// as empty.
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (isRefreshing) {
					return;
				}
				String value = text.getText();
				Repository repository = getRepositoryToEdit();
				repository.setAutoCommentUser(value);
				if (!input.isDirty()) {
					input.markDirty();
				}
			}
		});
		return text;
	}

	private Button createTimeWorkedButton(Composite composite) {
		final Button button = createCheckbox(composite, Messages.RepositoryMappingPart_TimeWorked);
		// The checkbox is wired to the model only when this side can write time-worked entries and
		// the other side can read them; otherwise it is disabled and has no listener.
		if (enabledInboundTimeWorked()) {
			button.setSelection(getTimeWorkedRepository().isSyncIncomingEntries());
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (isRefreshing) {
						return;
					}
					getTimeWorkedRepositoryToEdit().setSyncIncomingEntries(button.getSelection());
					if (!input.isDirty()) {
						input.markDirty();
					}
				}
			});
		} else {
			button.setEnabled(false);
		}

		// The decoration is created in both branches so refresh can always show or hide it.
		timeWorkedViewerDecoration = new ControlDecoration(button, SWT.TOP | SWT.LEFT);
		timeWorkedViewerDecoration.hide();
		timeWorkedViewerDecoration.setMarginWidth(2);
		timeWorkedViewerDecoration.setImage(FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());

		return button;
	}

	/**
	 * Re-reads the current mapping into all widgets under isRefreshing, so no listener writes back
	 * while it runs.
	 */
	protected void refresh() {
		isRefreshing = true;
		//attachments
		attachmentsButton.setSelection(getAttachmentsRepository().isSyncIncomingAttachments());
		updateAttachmentsSizeFilterComponents(getAttachmentsRepository(), true);

		//comments
		commentsButton.setSelection(getRepository().isSyncIncomingComments() != null
				&& getRepository().isSyncIncomingComments().booleanValue());
		autoCommentUser.setText(Strings.nullToEmpty(getRepository().getAutoCommentUser()));
		// If ContentType.parse throws IllegalArgumentException for the stored string, the catch
		// leaves the combo with its previous selection.
		try {
			String commentContentTypeString = getRepository().getCommentContentType();
			MediaType contentType;
			if (commentContentTypeString == null) {
				contentType = null;
			} else {
				contentType = ContentType.parse(getRepository().getCommentContentType());
			}
			commentContentType.setSelection(contentType == null ? StructuredSelection.EMPTY : new StructuredSelection(
					contentType));
		} catch (IllegalArgumentException e) {
		}

		//time worked
		if (timeWorkedButton != null) {
			timeWorkedButton.setSelection(getTimeWorkedRepository().isSyncIncomingEntries());

			// Errors of the whole time-worked block and of this side are joined with newlines; an
			// empty result hides the marker.
			String errorMessages = getTimeWorkedErrorMessages();
			if (errorMessages.isEmpty()) {
				timeWorkedViewerDecoration.hide();
			} else {
				timeWorkedViewerDecoration.setDescriptionText(errorMessages);
				timeWorkedViewerDecoration.show();
			}
		}
		isRefreshing = false;
	}

	protected Button createCheckbox(Composite composite, String label) {
		AbstractMappingEditorPage.createLabel(toolkit, composite, label);
		Button button = new Button(composite, SWT.CHECK);
		GridDataFactory.fillDefaults().indent(2, 0).applyTo(button);
		return button;
	}

	private boolean isReadOnly() {
		// in this context "Fixed" (aka "read-only") applies to selections from template only
		return input.isFromTemplate();
	}

	/**
	 * Both connector kinds are resolved first; if either cannot be resolved the feature is
	 * unavailable, and otherwise this side's adapter must support writing and the other side's
	 * must support reading.
	 */
	private boolean enabledInboundTimeWorked() {
		String thisConnectorKind = computeConnectorKind(getRepository());
		// The complement position names the other repository in the same mapping.
		String otherConnectorKind = computeConnectorKind(input.getTaskMapping().getRepository(
				TaskMapping.Position.getComplement(repositoryPosition)));

		if (thisConnectorKind == null || otherConnectorKind == null) {
			return false;
		}
		TimeWorkedSupport thisWorkedSupport = SyncCore.getSyncAdapter(thisConnectorKind).getTimeWorkedSupport();
		TimeWorkedSupport otherWorkedSupport = SyncCore.getSyncAdapter(otherConnectorKind).getTimeWorkedSupport();
		if (thisWorkedSupport.supportsWrite() && otherWorkedSupport.supportsRead()) {
			return true;
		}
		return false;
	}

	/**
	 * A template mapping stores the connector kind on the repository itself, while a concrete
	 * mapping resolves it from the repository URL through the Tasks service.
	 */
	private String computeConnectorKind(Repository repository) {
		if (input.getTaskMapping().isTemplate()) {
			return repository.getConnectorKind();
		} else {
			Tasks tasks = SyncModuleContainer.getTasks();

			return tasks.getConnectorKind(repository.getUrl());
		}
	}

	/**
	 * Reads from the current mapping; use getRepositoryToEdit for any change so edits go into the
	 * mapping the input tracks.
	 */
	private Repository getRepository() {
		return input.getTaskMapping().getRepository(repositoryPosition);
	}

	private Repository getRepositoryToEdit() {
		return input.getTaskMappingToEdit().getRepository(repositoryPosition);
	}

	private AttachmentMapping.Repository getAttachmentsRepository() {
		return getAttachmentsMapping(input.getTaskMapping()).getRepository(repositoryPosition);
	}

	/**
	 * Same lookup as getAttachmentsRepository, but on the mapping to edit.
	 */
	private AttachmentMapping.Repository getAttachmentsRepositoryToEdit() {
		return getAttachmentsMapping(input.getTaskMappingToEdit()).getRepository(repositoryPosition);
	}

	private TimeWorked.Repository getTimeWorkedRepository() {
		return getTimeWorked(input.getTaskMapping()).getRepository(repositoryPosition);
	}

	private TimeWorked.Repository getTimeWorkedRepositoryToEdit() {
		return getTimeWorked(input.getTaskMappingToEdit()).getRepository(repositoryPosition);
	}

	private AttachmentMapping getAttachmentsMapping(TaskMapping taskMapping) {
		// A null mapping fails here with a NullPointerException; ensureAttachmentMapping is called
		// before the getter so the attachment mapping exists when it is read.
		Preconditions.checkNotNull(taskMapping);
		taskMapping.ensureAttachmentMapping();
		return taskMapping.getAttachmentMapping();
	}

	/**
	 * Creates a missing TimeWorked block and pads its repository list to at least two entries, so
	 * getRepository works for either position; this adds objects even when called on the current
	 * mapping rather than the one to edit.
	 */
	private TimeWorked getTimeWorked(TaskMapping taskMapping) {
		TimeWorked timeWorked = taskMapping.getTimeWorked();
		if (timeWorked == null) {
			timeWorked = new TimeWorked();
			taskMapping.setTimeWorked(timeWorked);
		}
		// For example, an empty list gets two new entries and a list with one entry gets one more.
		while (timeWorked.getRepository().size() < 2) {
			timeWorked.getRepository().add(new TimeWorked.Repository());
		}
		return timeWorked;
	}

	private String getTimeWorkedErrorMessages() {
		String separator = "\n"; //$NON-NLS-1$
		// The notNullOrEmpty filter drops empty message parts, so a block without errors adds
		// nothing to the result.
		StringUtil.AppendableJoiner<String> result = new StringUtil.AppendableJoiner<String>(separator,
				StringUtil.notNullOrEmpty);
		TimeWorked timeWorked = getTimeWorked(input.getTaskMapping());
		if (timeWorked != null) {
			result.append(StatusUtils.computeMessage(timeWorked.getErrors(), new int[] { IStatus.ERROR }, separator));
			TimeWorked.Repository repository = getTimeWorkedRepository();
			result.append(StatusUtils.computeMessage(repository.getErrors(), new int[] {IStatus.ERROR}, separator));
			
		}
		return result.toString();
	}

	/**
	 * Maps the selected combo label to a strategy by reference; the Disabled label or an empty
	 * selection yields null, which updateAttachmentSizeFilterInModel treats as removing the
	 * filter.
	 */
	protected AttachmentFilterStrategy resolveFilesizeFilterStrategy() {

		IStructuredSelection selection = ((IStructuredSelection) attachmentFilterStrategy.getSelection());
		String string = (String) selection.getFirstElement();
		if (string != null) {
			if (string == Messages.RepositoryMappingPart_AttachmentFilterSizeStrategy_Ignore) {
				return AttachmentFilterStrategy.IGNORE;
			} else if (string == Messages.RepositoryMappingPart_AttachmentFilterSizeStrategy_Error) {
				return AttachmentFilterStrategy.ERROR;
			}

		}

		return null;
	}

	/**
	 * Derives the combo label and size text from the model: no filter, or a filter without a known
	 * strategy, gives Disabled with an empty size. For example, a filter with limit 1024 and ERROR
	 * shows the Error label and "1024", enabled unless read-only.
	 */
	private void updateAttachmentsSizeFilterComponents(AttachmentMapping.Repository repository, boolean updateContent) {
		if (attachmentsButton.getSelection()) {

			String size = "";
			String strategy = Messages.RepositoryMappingPart_AttachmentFilterSizeStrategy_Disabled;
			AttachmentFilesizeFilter filter = repository.getAttachmentFilesizeFilter();
			if (filter != null) {
				size = Long.toString(filter.getSizeLimit());
				if (filter.getFilterStrategy() != null) {
					if (filter.getFilterStrategy().equals(AttachmentFilterStrategy.ERROR)) {
						strategy = Messages.RepositoryMappingPart_AttachmentFilterSizeStrategy_Error;
					} else if (filter.getFilterStrategy().equals(AttachmentFilterStrategy.IGNORE)) {
						strategy = Messages.RepositoryMappingPart_AttachmentFilterSizeStrategy_Ignore;
					}
				}
			}

			attachmentFilterStrategy.getCCombo().setEnabled(!isReadOnly());
			// The == test holds because strategy is only ever assigned one of the Messages
			// constants.
			if (strategy == Messages.RepositoryMappingPart_AttachmentFilterSizeStrategy_Disabled) {
				attachmentFilterSize.setEnabled(false);
				if (updateContent) {
					attachmentFilterSize.setText("");
				}
			} else {
				attachmentFilterSize.setEnabled(!isReadOnly());
				if (updateContent) {
					attachmentFilterSize.setText(size);
				}
			}
			// With updateContent false, as called from the strategy listener, the user's current
			// combo and text values are left untouched and only the enabled states change.
			if (updateContent) {
				attachmentFilterStrategy.setSelection(new StructuredSelection(strategy));
			}
		} else {
			// With attachments unchecked both filter widgets are disabled, but their contents are
			// not cleared here.
			attachmentFilterSize.setEnabled(false);
			attachmentFilterStrategy.getCCombo().setEnabled(false);
		}
	}

	/**
	 * A filter is kept only while attachments are checked and Ignore or Error is selected; an
	 * existing filter object is reused and updated in place.
	 */
	private void updateAttachmentSizeFilterInModel(AttachmentMapping.Repository repository) {
		AttachmentFilterStrategy strategy = resolveFilesizeFilterStrategy();
		String size = attachmentFilterSize.getText();

		if (attachmentsButton.getSelection() && strategy != null) {
			AttachmentFilesizeFilter filter = repository.getAttachmentFilesizeFilter();
			if (filter == null) {
				filter = new AttachmentFilesizeFilter();
				repository.setAttachmentFilesizeFilter(filter);
			}
			try {
				// An empty size becomes 0, and a digit string too large for a long, such as
				// "99999999999999999999", throws NumberFormatException and is also stored as 0.
				filter.setSizeLimit(Strings.isNullOrEmpty(size) ? 0L : Long.parseLong(size));
			} catch (NumberFormatException e) {
				filter.setSizeLimit(0L);
			}

			filter.setFilterStrategy(strategy);

		} else {
			repository.setAttachmentFilesizeFilter(null);
		}
	}

	/**
	 * Shows the media type's "markup" parameter when it has one, otherwise the type's name.
	 */
	private static class CommentContentTypeLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			MediaType type = (MediaType) element;

			String markup = type.getParameter("markup");
			if (markup != null) {
				return markup;
			}
			return type.getName();
		}
	}

}
