/*
 * Builds the connector's task editor page. It adjusts the toolbar, swaps or adds editor part
 * descriptors, supplies attribute editors for several connector types, and checks fields before
 * submit. createPartDescriptors takes the parent's descriptors and passes each through
 * getNewPartDescriptor. It also inserts one NotesPartDescriptor per note-kind attribute just
 * before the descriptions part, so each note gets its own rich HTML section. doSubmit clears the
 * header message and submits only when validateFields passes; any failure is reported through that
 * same message. getWorkflowProperties collects user, group, domain and project values for workflow
 * use.
 */
package com.selvovo.internal.hp.qc.ui.editor;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.tasks.ui.editors.RichTextNoBrowserHandler;
import com.selvovo.commons.tasks.ui.editors.TasktopRichHtmlAttributeEditor;
import com.selvovo.commons.tasks.ui.parts.TasktopRichHtmlDescriptionPart;
import com.selvovo.internal.hp.qc.core.QCRepositoryConnector;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCAttributeType;
import com.selvovo.internal.hp.qc.core.model.QCUser;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCServerVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.QCUiPlugin;
import com.selvovo.internal.hp.qc.ui.editor.actions.NewQCSubTaskAction;
import com.selvovo.internal.hp.qc.ui.editor.attributes.MultiSelectTreeAttributeEditor;
import com.selvovo.internal.hp.qc.ui.editor.attributes.QCCommentAttributeEditor;
import com.selvovo.internal.hp.qc.ui.editor.attributes.QCInformationHyperlinkAttributeEditor;
import com.selvovo.internal.hp.qc.ui.editor.parts.QCRichHtmlAttributePart;
import com.selvovo.tasks.workflow.core.IWorkflowConnector;
import com.selvovo.tasks.workflow.core.Script;
import com.selvovo.tasks.workflow.ui.WorkflowEnabledAttributePart;
import com.selvovo.tasks.workflow.ui.WorkflowEnabledTaskEditorPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.editors.IntegerAttributeEditor;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.mylyn.tasks.ui.editors.AttributeEditorFactory;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorPartDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Custom Task Editor Page
 * 
 */
@SuppressWarnings("restriction")
public class QCTaskEditorPage extends WorkflowEnabledTaskEditorPage {
	/**
	 * Preference key read before the customize link is built and on every section expansion. The
	 * toggle dialog writes ALWAYS here when the user checks its box and presses OK, and from then
	 * on the link stays hidden.
	 */
	private static final String PREF_DO_NOT_SHOW_WORKFLWOW_CLIENTSIDE_LINK = "do.not.show.clientside.workflow.link";
	/**
	 * Keys of the map built by getWorkflowProperties; only the domain and project keys are always
	 * present.
	 */
	private static final String PROP_USER_ID = "USER_ID";
	private static final String PROP_DISPLAY_NAME = "DISPLAY_NAME";
	private static final String PROP_DOMAIN = "DOMAIN";
	private static final String PROP_PROJECT = "PROJECT";
	private static final String PROP_USER_GROUPS = "USER_GROUPS";

	/**
	 * Describes a rich HTML part for a single task attribute. The part id and the attribute id can
	 * differ: the descriptions part is bound to the DESCRIPTION attribute, and the new-comment
	 * part to COMMENT_NEW.
	 */
	public class NotesPartDescriptor extends TaskEditorPartDescriptor {
		private final String attributeId;
		private final TaskData taskData;
		/**
		 * When true, the part opens expanded even if its attribute holds no text;
		 * getNewPartDescriptor sets it only for the new-comment part.
		 */
		private final boolean forceExpand;

		public NotesPartDescriptor(TaskData taskData, String id, String attributeId) {
			// Defaults forceExpand to false, so the part opens only when its attribute has visible
			// text.
			this(taskData, id, attributeId, false);
		}

		public NotesPartDescriptor(TaskData taskData, String id, String attributeId, boolean forceExpand) {
			super(id);
			this.taskData = taskData;
			this.attributeId = attributeId;
			this.forceExpand = forceExpand;
		}

		@Override
		public AbstractTaskEditorPart createPart() {
			// The boolean passed here is true when the task's server version is unknown (null) or
			// equals ALM_11. The same test is repeated for the note and comment editors in
			// getAttributeEditorFactory.
			TasktopRichHtmlDescriptionPart tasktopRichHtmlDescriptionPart = new QCRichHtmlAttributePart(
					getEditorSite(), QCTaskEditorPage.this, attributeId,
					null == QCUtil.getServerVersionFromTask(getModel().getTask())
							|| QCServerVersion.ALM_11 == QCUtil.getServerVersionFromTask(getModel().getTask()),
					new TasktopRichHtmlAttributeEditor.IHTMLAttributeCleaner() {
						@Override
						public String clean(String value) {
							// When the repository provides a new-comment attribute and this part
							// edits COMMENT_NEW, the value is returned unchanged and none of the
							// steps below run.
							if (QCUtil.shouldProvideNewCommentAttribute(getTaskRepository(), taskData)
									&& NotesPartDescriptor.this.attributeId.equals(TaskAttribute.COMMENT_NEW)) {
								return value;
							}

							String html = value;

							// Reads the attribute from the model's current task data rather than
							// the captured taskData. Its IMAGE_BASE_PATH_PLACEHOLDER metadata
							// value is the image base handed to
							// getRichContentFieldWithPlaceholder.
							if (NotesPartDescriptor.this.getAttribute() != null) {
								String imageBase = NotesPartDescriptor.this.getAttribute().getMetaData()
										.getValue("[IMAGE_BASE_PATH_PLACEHOLDER]");
								html = QCUtil.getRichContentFieldWithPlaceholder(html, imageBase);
							}

							// Every value that reaches this point is finally passed through
							// fixHtml for the task's server version.
							html = QCUtil.fixHtml(QCUtil.getServerVersionFromTask(getModel().getTask()), html);

							return html;
						}

					});

			// The descriptions part always opens expanded; the other parts depend on their
			// content.
			if ("org.eclipse.mylyn.tasks.ui.editors.parts.descriptions".equals(getId())) {
				/**
				 * Don't allow non-tasks to collapse their description parts
				 */

				tasktopRichHtmlDescriptionPart.setShouldExpand(true);
			} else {
				// Each null check short-circuits to false, so a missing task data, root, attribute
				// or value leaves the part collapsed. Otherwise the part expands only when the
				// plain-text form of the value is non-empty.
				boolean shouldExpand = (taskData != null
						&& taskData.getRoot() != null
						&& taskData.getRoot().getAttribute(attributeId) != null
						&& taskData.getRoot().getAttribute(attributeId).getValue() != null && QCUtil.getPlainText(
							taskData.getRoot().getAttribute(attributeId).getValue(), taskData.getTaskId()).length() > 0);
				// forceExpand overrides an empty attribute, which keeps the new-comment part open
				// even when nothing has been typed yet.
				tasktopRichHtmlDescriptionPart.setShouldExpand(shouldExpand || forceExpand);
			}
			// Applied on both branches, so every notes part can grow vertically.
			tasktopRichHtmlDescriptionPart.setExpandVertically(true);
			return tasktopRichHtmlDescriptionPart;
		}

		/**
		 * Returns null when the model, its task data or the attribute id is missing. Otherwise it
		 * looks the id up on the current root, and that lookup may also return null.
		 */
		private TaskAttribute getAttribute() {
			if (getModel() == null || getModel().getTaskData() == null || attributeId == null) {
				return null;
			}
			return getModel().getTaskData().getRoot().getAttribute(attributeId);
		}
	}

	public QCTaskEditorPage(TaskEditor editor) {
		// Registers the page under the id com.selvovo.hp.qc, with a submit button and a private
		// section.
		super(editor, "com.selvovo.hp.qc");
		setNeedsSubmitButton(true);
		setNeedsPrivateSection(true);
	}

	@Override
	public void fillToolBar(IToolBarManager toolBarManager) {
		// Everything in this block is skipped for new, unsubmitted tasks, so they get neither the
		// subtask action nor the browser action.
		if (getModel() != null && getModel().getTask() != null) {
			final String url = getModel().getTask().getAttribute("com.selvovo.hp.qc.testdirector.url");

			if (!getModel().getTaskData().isNew()) {

				if (QCUtil.canCreateSubTask(getModel().getTaskRepository(), getModel().getTask())) {
					NewQCSubTaskAction newSubTaskAction = new NewQCSubTaskAction();
					// The action is given the current task as its selection, so the subtask it
					// creates uses this task as its parent.
					newSubTaskAction.selectionChanged(new StructuredSelection(getModel().getTask()));
					toolBarManager.appendToGroup("new", newSubTaskAction);
				}

				// The stock open-in-browser action is replaced only on Windows, for a URL accepted
				// by isTestDirectorUrl or isTDUrl, and only when isAgileManager is false for the
				// repository.
				if ((QCUtil.isTestDirectorUrl(url) || QCUtil.isTDUrl(url)) && TasktopCommonsUtil.isWindows()
						&& !QCUtil.isAgileManager(getTaskRepository())) {
					IContributionItem openWithWebBrowserAction = findAction(toolBarManager,
							"org.eclipse.mylyn.tasklist.actions.open.browser");
					if (openWithWebBrowserAction != null) {
						toolBarManager.remove(openWithWebBrowserAction);
					}
					// The version is computed once from the repository and captured for the label,
					// tooltip and error text.
					final QCServerVersion version = QCUtil.getServerVersionFromRepositoryVersion(getModel()
							.getTaskRepository());

					Action openWithBrowserAction = new Action() {
						@Override
						public void run() {
							// Program.launch returns false when no program could open the URL; the
							// user is then shown an information dialog naming the version and the
							// URL.
							boolean opened = Program.launch(url);
							if (!opened) {
								MessageDialog.openInformation(WorkbenchUtil.getShell(),
										Messages.QCTaskEditorPage_Unable_to_open_task, NLS.bind(
												Messages.QCTaskEditorPage_Failed_opening_X_for_Y, version.getFullName(),
												url));
							}
						}
					};
					openWithBrowserAction.setImageDescriptor(CommonImages.WEB);
					openWithBrowserAction.setText(NLS.bind(Messages.QCTaskEditorPage_Open_X, version.getFullName()));
					openWithBrowserAction.setToolTipText(NLS.bind(Messages.QCTaskEditorPage_Open_X,
							version.getFullName()));
					toolBarManager.appendToGroup("open", openWithBrowserAction);
				}
			}
		}

		// The parent adds its items only after the additions above. Its stock new-subtask item is
		// then removed, so the connector's own action, added only when canCreateSubTask allows it,
		// is the only subtask entry.
		super.fillToolBar(toolBarManager);

		IContributionItem newSubtaskAction = findAction(toolBarManager,
				"org.eclipse.mylyn.tasks.ui.new.subtask");
		if (newSubtaskAction != null) {
			toolBarManager.remove(newSubtaskAction);
		}

	}

	/**
	 * Linear scan that matches only ActionContributionItem entries whose action id equals id. It
	 * returns the first match, or null if there is none; id must not be null.
	 */
	protected IContributionItem findAction(IToolBarManager toolBarManager, String id) {
		for (IContributionItem item : toolBarManager.getItems()) {
			if (item instanceof ActionContributionItem) {
				ActionContributionItem aci = (ActionContributionItem) item;
				if (aci.getAction() != null && id.equals(aci.getAction().getId())) {
					return aci;
				}
			}
		}
		return null;
	}

	@Override
	protected Set<TaskEditorPartDescriptor> createPartDescriptors() {
		// attributes of note kind each get their own section, placed right before the description section

		// identify editors
		List<TaskAttribute> noteEditors = new ArrayList<TaskAttribute>();
		// Note sections appear in the iteration order of the root attribute map.
		Map<String, TaskAttribute> attributes = getModel().getTaskData().getRoot().getAttributes();
		for (TaskAttribute attribute : attributes.values()) {
			TaskAttributeMetaData properties = attribute.getMetaData();
			if ("com.selvovo.hp.qc.note.attribute.kind".equals(properties.getKind())) {
				noteEditors.add(attribute);
			}
		}

		// predefined parts
		Set<TaskEditorPartDescriptor> superDescriptors = super.createPartDescriptors();
		// LinkedHashSet keeps the parent's order, with the note descriptors placed directly before
		// the descriptions descriptor.
		Set<TaskEditorPartDescriptor> descriptors = new LinkedHashSet<TaskEditorPartDescriptor>();
		for (TaskEditorPartDescriptor descriptor : superDescriptors) {

			TaskEditorPartDescriptor newPartDescriptor = getNewPartDescriptor(descriptor, getTaskRepository());
			// Tests the id of the possibly replaced descriptor. Every replacement keeps the
			// original id, so the descriptions part is still found here. The notes inserted before
			// it share its path.
			if ("org.eclipse.mylyn.tasks.ui.editors.parts.descriptions".equals(newPartDescriptor.getId())) {
				for (TaskAttribute attribute : noteEditors) {
					TaskEditorPartDescriptor noteDescriptor = new NotesPartDescriptor(getModel().getTaskData(),
							attribute.getId(), attribute.getId());
					noteDescriptor.setPath(descriptor.getPath());
					descriptors.add(noteDescriptor);
				}
			}
			// The path is copied because the replacement descriptors from getNewPartDescriptor are
			// created without one.
			newPartDescriptor.setPath(descriptor.getPath());
			descriptors.add(newPartDescriptor);
		}
		return descriptors;
	}

	/**
	 * Produces the attributes part, whose section header carries the page toolbar and, when
	 * allowed, the customize link.
	 */
	protected TaskEditorPartDescriptor createAttributesDescriptor(TaskEditorPartDescriptor originalDescriptor) {

		return new TaskEditorPartDescriptor(ID_PART_ATTRIBUTES) {
			@Override
			public AbstractTaskEditorPart createPart() {

				WorkflowEnabledAttributePart attributesPart = new WorkflowEnabledAttributePart() {
					@Override
					protected void setSection(FormToolkit toolkit, Section section) {
						// The header is built only when the section has no text client yet; an
						// existing one is left as it is.
						if (section.getTextClient() == null) {
							// tool bar composite gets a transparent background and the customize link
							final ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);
							// Calls the page's own fillToolBar on a fresh manager, so the section
							// header shows the same actions as the editor toolbar.
							fillToolBar(toolBarManager);

							// An empty toolbar creates no composite, so the customize link is not
							// shown either.
							if (toolBarManager.getSize() > 0) {
								Composite toolbarComposite = toolkit.createComposite(section);
								toolbarComposite.setBackground(null);
								RowLayout rowLayout = new RowLayout();
								rowLayout.marginLeft = 0;
								rowLayout.marginRight = 0;
								rowLayout.marginTop = 0;
								rowLayout.marginBottom = 0;
								rowLayout.center = true;
								toolbarComposite.setLayout(rowLayout);

								// The link is created before the toolbar control, so the row
								// layout places it to the left of the toolbar.
								createCustomizeSectionLink(toolkit, section, toolbarComposite);
								toolBarManager.createControl(toolbarComposite);
								section.clientVerticalSpacing = 0;
								section.descriptionVerticalSpacing = 0;
								section.setTextClient(toolbarComposite);
							}
						}

						// setControl runs whether or not a header was built.
						setControl(section);
					}

				};

				// Registers the part with the page before it is returned.
				setAttributesPart(attributesPart);
				return attributesPart;
			}
		}.setPath(PATH_ATTRIBUTES);
	}

	/**
	 * Return an appropriate part descriptor to be used for this TaskEditorPageDecorator
	 * 
	 * @param descriptor
	 *            the original part descriptor
	 * @return an appropriate part descriptor. Could be the same as the given descriptor if no change is needed.
	 */
	public TaskEditorPartDescriptor getNewPartDescriptor(TaskEditorPartDescriptor descriptor, TaskRepository repository) {
		// Handles three cases. For a task kind other than TASK, descriptions becomes a
		// NotesPartDescriptor over DESCRIPTION. When shouldParseComments is false, comments
		// becomes a QCCommentsPart. New comment always becomes a force-expanded
		// NotesPartDescriptor. Any other descriptor, including descriptions for TASK kind, is
		// returned unchanged.
		if (descriptor.getId().equals("org.eclipse.mylyn.tasks.ui.editors.parts.descriptions")
				&& QCUtil.getTaskKind(getTask()) != QCTaskKind.TASK) {
			return new NotesPartDescriptor(getModel().getTaskData(),
					"org.eclipse.mylyn.tasks.ui.editors.parts.descriptions", TaskAttribute.DESCRIPTION);
		} else if (descriptor.getId().equals("org.eclipse.mylyn.tasks.ui.editors.parts.comments")
				&& !QCUtil.shouldParseComments(repository)) {
			return new TaskEditorPartDescriptor("org.eclipse.mylyn.tasks.ui.editors.parts.comments") {
				@Override
				public AbstractTaskEditorPart createPart() {
					return new QCCommentsPart(QCTaskEditorPage.this, "com.selvovo.hp.qc.attribute.comments");
				}
			};
		} else if (descriptor.getId().equals("org.eclipse.mylyn.tasks.ui.editors.parts.newComment")) {
			return new NotesPartDescriptor(getModel().getTaskData(),
					"org.eclipse.mylyn.tasks.ui.editors.parts.newComment", TaskAttribute.COMMENT_NEW, true);
		}

		return descriptor;
	}

	@Override
	public AttributeEditorFactory getAttributeEditorFactory() {
		// A new factory is built on every call. Types not handled below fall through to the parent
		// factory.
		return new AttributeEditorFactory(getModel(), getTaskRepository(), getEditorSite()) {
			@Override
			public AbstractAttributeEditor createEditor(String type, final TaskAttribute taskAttribute) {
				if (TaskAttribute.TYPE_INTEGER.equals(type)) {
					IntegerAttributeEditor editor = new IntegerAttributeEditor(getModel(), taskAttribute);
					// Only TSK_ESTIMATED gets layout priority 11; other integer fields keep the
					// editor's default hint.
					if ("TSK_ESTIMATED".equals(taskAttribute.getId())) {
						editor.setLayoutHint(new LayoutHint() {
							@Override
							public int getPriority() {
								return 11;
							}
						});
					}
					return editor;
				} else if (QCAttributeType.NOTE.getMylynType().equals(type)) {
					TasktopRichHtmlAttributeEditor tasktopRichHtmlAttributeEditor = new TasktopRichHtmlAttributeEditor(
							getModel(), taskAttribute, getEditorSite(), QCTaskEditorPage.this,
							null == QCUtil.getServerVersionFromTask(getModel().getTask())
									|| QCServerVersion.ALM_11 == QCUtil.getServerVersionFromTask(getModel().getTask()),
							new TasktopRichHtmlAttributeEditor.IHTMLAttributeCleaner() {
								@Override
								public String clean(String value) {
									return QCUtil.fixHtml(QCUtil.getServerVersionFromTask(getModel().getTask()), value);
								}
							});
					tasktopRichHtmlAttributeEditor.setNoBrowserUrlHandler(new RichTextNoBrowserHandler());
					return tasktopRichHtmlAttributeEditor;
				} else if (QCAttributeType.COMMENT.getMylynType().equals(type)) {
					QCCommentAttributeEditor qcCommentAttributeEditor = new QCCommentAttributeEditor(getModel(),
							taskAttribute, getEditorSite(), QCTaskEditorPage.this, null == QCUtil
									.getServerVersionFromTask(getModel().getTask())
									|| QCServerVersion.ALM_11 == QCUtil.getServerVersionFromTask(getModel().getTask()),
							new TasktopRichHtmlAttributeEditor.IHTMLAttributeCleaner() {
								@Override
								public String clean(String value) {
									return QCUtil.fixHtml(QCUtil.getServerVersionFromTask(getModel().getTask()), value);
								}
							});
					qcCommentAttributeEditor.setNoBrowserUrlHandler(new RichTextNoBrowserHandler());
					return qcCommentAttributeEditor;
				} else if ("com.selvovo.hp.qc.multi.select.tree".equals(type)) {
					return new MultiSelectTreeAttributeEditor(getModel(), taskAttribute);
				} else if ("com.selvovo.hp.qc.type.has.rich.content".equals(type)) {
					return new QCInformationHyperlinkAttributeEditor(getModel(), taskAttribute);
				}

				return super.createEditor(type, taskAttribute);
			}
		};
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);

		// Authorization is checked only after the parent has built the form.
		if (!QCUtil.isQCAuthorized(getTaskRepository()).isValid()) {
			// show the warning once the editor header is available
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (getEditor().getHeaderForm().getForm().isDisposed()) {
						return;
					}
					getEditor().setMessage(QCUtil.getQCNotAuthorizedMessage(), IMessageProvider.WARNING, null);
				}
			});
		}
	}

	/**
	 * The link is added only when four conditions hold: isAgileManager is false, the hide
	 * preference is not ALWAYS, the connector implements IWorkflowConnector, and the repository
	 * has no workflow script.
	 */
	protected void createCustomizeSectionLink(final FormToolkit toolkit, Section section, Composite toolbarComposite) {
		if (QCUtil.isAgileManager(getTaskRepository())) {
			return;
		}

		final IPreferenceStore store = QCUiPlugin.getDefault().getPreferenceStore();

		if (MessageDialogWithToggle.ALWAYS.equals(store.getString(PREF_DO_NOT_SHOW_WORKFLWOW_CLIENTSIDE_LINK))) {
			return;
		}

		if (!(getConnector() instanceof IWorkflowConnector)) {
			return;
		}
		Script workflowScript = ((QCRepositoryConnector) getConnector()).getWorkflowScript(getTaskRepository());
		if (workflowScript != null) {
			// clientside workflow is defined, so clientside customization should not be available
			return;
		}

		final Hyperlink customizeLink = toolkit.createHyperlink(toolbarComposite,
				Messages.QCTaskEditorPage_Customize_this_Section, SWT.NONE);
		customizeLink.setBackground(null);
		customizeLink.setToolTipText(Messages.QCTaskEditorPage_Define_Task_Editor_Workflow);

		customizeLink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Information dialog with a single OK button and a toggle; the custom area below
				// adds a help link.
				MessageDialogWithToggle dialog = new MessageDialogWithToggle(customizeLink.getShell(),
						Messages.QCTaskEditorPage_There_is_No_Task_Editor_Workflow_Defined, null,
						Messages.QCTaskEditorPage_create_workflow_msg, MessageDialog.INFORMATION, new String[] {
								IDialogConstants.OK_LABEL }, 0, Messages.QCTaskEditorPage_Do_not_show_this_link_anymore,
						false) {

					@Override
					protected Control createCustomArea(Composite parent) {

						Composite area = new Composite(parent, SWT.NONE);
						area.setBackground(null);
						// Leaves a 5-pixel bottom margin under the help link.
						GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 5).applyTo(area);

						final ImageHyperlink link = toolkit.createImageHyperlink(area, SWT.NONE);
						GridDataFactory.fillDefaults().indent(40, 0).applyTo(link);
						link.setBackground(null);
						link.setText(Messages.QCTaskEditorPage_Open_Workflow_Help_Documentation);
						link.setImage(CommonImages.getImage(CommonImages.QUESTION));
						link.addHyperlinkListener(new HyperlinkAdapter() {
							@Override
							public void linkActivated(HyperlinkEvent e) {
								PlatformUI.getWorkbench().getHelpSystem()
										.displayHelpResource("/com.selvovo.hp.qc.help.ui/userguide/HP+ALM+Server+Configuration.html");
							}
						});
						return area;
					}

				};
				// With the store and key set, pressing OK while the toggle is checked makes
				// MessageDialogWithToggle store ALWAYS under this key, and the checks before link
				// creation and on expansion read that value.
				dialog.setPrefStore(store);
				dialog.setPrefKey(PREF_DO_NOT_SHOW_WORKFLWOW_CLIENTSIDE_LINK);
				dialog.open();
				// Hides the link at once in this editor. The dispose check is needed because the
				// editor may have closed while the modal dialog was open.
				if (dialog.getToggleState() && !customizeLink.isDisposed()) {
					customizeLink.setVisible(false);
				}
			}
		});

		// Link visibility follows the section's expansion state. On expansion the link reappears
		// only if the preference is not ALWAYS, so a dismissed link stays hidden.
		section.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				if (!customizeLink.isDisposed()) {
					if (e.getState()) {
						if (!MessageDialogWithToggle.ALWAYS.equals(store
								.getString(PREF_DO_NOT_SHOW_WORKFLWOW_CLIENTSIDE_LINK))) {
							customizeLink.setVisible(true);
						}
					} else {
						customizeLink.setVisible(false);
					}
				}
			}
		});
		// initial state
		customizeLink.setVisible(section.isExpanded());
	}

	@Override
	public void doSubmit() {
		// Clears any earlier warning so a stale message does not remain; validateFields may set a
		// new one.
		getEditor().setMessage(null, IMessageProvider.NONE, null);
		if (validateFields()) {
			super.doSubmit();
		}
	}

	/**
	 * @return true fields are valid
	 */
	public boolean validateFields() {
		// Missing task data counts as valid.
		TaskData taskData = getModel().getTaskData();
		if (taskData == null) {
			return true;
		}

		QCTaskKind taskKind = QCUtil.getTaskKind(taskData);
		// Only the TASK kind is validated; every other kind passes.
		if (QCTaskKind.TASK == taskKind) {

			QCRepositoryConfiguration repoConfig = getRepositoryConfiguration();

			// validate length of description
			TaskAttribute description = taskData.getRoot().getMappedAttribute(TaskAttribute.DESCRIPTION);
			// Allows at most 256 characters. For example, a 300-character description shows a
			// warning with the count 300 and blocks submit, while exactly 256 passes.
			if (description != null && description.getValue() != null && description.getValue().length() > 256) {
				getEditor().setMessage(
						NLS.bind(Messages.QCTaskEditorPage_Task_description_only_256_characters_currently_0,
								description.getValue().length()), IMessageProvider.WARNING, null);
				return false;
			}

			// validate assignee
			TaskAttribute assigneeAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.USER_ASSIGNED);
			if (assigneeAttribute != null && assigneeAttribute.getValue() != null) {
				String assignee = assigneeAttribute.getValue();
				// A whitespace-only assignee trims to empty and passes without a lookup. A
				// non-empty trimmed value is written back before the lookup, so it stays trimmed
				// even when validation fails.
				assignee = assignee.trim();
				if (assignee.length() > 0) {
					// strip leading and trailing white space
					assigneeAttribute.setValue(assignee);
					// When the configuration or its user map is unavailable, any non-empty
					// assignee is accepted.
					if (repoConfig != null && repoConfig.getUsers() != null) {
						// The lookup uses the trimmed name, so " jdoe " is checked as "jdoe".
						QCUser qcUser = repoConfig.getUsers().get(assignee);
						if (qcUser == null) {
							getEditor().setMessage(
									NLS.bind(Messages.QCTaskEditorPage_Invalid_User_0, assignee),
									IMessageProvider.WARNING, null);
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	protected QCRepositoryConfiguration getRepositoryConfiguration() {
		// Gets the client for this repository from the connector's client manager; the result is
		// null when no client is returned.
		IQCClient client = ((QCRepositoryConnector) getConnector()).getClientManager().getClient(getTaskRepository());
		if (client != null) {
			return client.getRepositoryConfiguration();
		}

		return null;
	}

	protected Map<String, Object> getWorkflowProperties() {
		Map<String, Object> properites = new HashMap<String, Object>();

		String userName = getTaskRepository().getUserName();
		QCRepositoryConfiguration repoConfig = getRepositoryConfiguration();
		// Without a configuration the map holds only domain and project. The display name is added
		// only when the repository user name is found among the configured users.
		if (repoConfig != null) {
			if (repoConfig.getUsers() != null) {
				QCUser user = repoConfig.getUsers().get(userName);
				if (user != null) {
					properites.put(PROP_DISPLAY_NAME, user.getDisplayName());
				}
			}
			properites.put(PROP_USER_ID, userName);
			List<String> groups = repoConfig.getUserGroups();
			if (groups != null) {
				// Groups are stored as an Object array, not as the list.
				properites.put(PROP_USER_GROUPS, groups.toArray());
			}
		}
		// Domain and project come from the repository URL in every case.
		properites.put(PROP_DOMAIN, QCUtil.getDomain(getTaskRepository().getRepositoryUrl()));
		properites.put(PROP_PROJECT, QCUtil.getProject(getTaskRepository().getRepositoryUrl()));

		return properites;
	}
}
