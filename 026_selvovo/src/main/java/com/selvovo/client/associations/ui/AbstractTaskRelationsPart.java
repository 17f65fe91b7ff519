/*
 * Builds and runs the task-editor section that lists a task's links in a tree, with a link-kind
 * combo, a text field with task proposals, and an Add button. The subclass supplies the section,
 * the tree input, the editor page and the relation mapper, and createControl combines them with
 * shared content, label and filter providers. Adding a link goes through AddRelationAction, drag
 * and drop, or addRelation, and ends in update or relationsUpdated. Both of those reach
 * relationsChanged, which notifies listeners, schedules a delayed reflow and adds a browser tab
 * for each embedded link when a preference is on. Tree height clamping and scroll restoring are
 * done by listeners on the tree that share currentScrollPosition.
 */
package com.selvovo.client.associations.ui;

import com.selvovo.client.associations.core.CommentReference;
import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.client.associations.ui.actions.AddRelationAction;
import com.selvovo.client.associations.ui.actions.OpenAssociationAction;
import com.selvovo.client.associations.ui.actions.RemoveRelationAction;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.auth.AuthenticationUtil;
import com.selvovo.commons.ui.FocusActivatedContentAssistCommandAdapter;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.client.associations.BackLinkTypeSelectionDialog;
import com.selvovo.internal.client.associations.LinkTypesSelectionDialog;
import com.selvovo.internal.client.associations.TaskRelationDropAdapter;
import com.selvovo.internal.client.associations.actions.AddToTaskListAction;
import com.selvovo.internal.client.associations.actions.CreateAssociatedTaskAction;
import com.selvovo.internal.client.associations.actions.IRelationModel;
import com.selvovo.internal.client.associations.actions.OpenAddAssocationDialogAction;
import com.selvovo.internal.client.associations.core.TasktopAssociationsCorePlugin;
import com.selvovo.internal.client.associations.providers.content.AssociationsComparator;
import com.selvovo.internal.client.associations.providers.content.AssociationsContentProvider;
import com.selvovo.internal.client.associations.providers.content.CompletedAssociationsFilter;
import com.selvovo.internal.client.associations.providers.content.EmptyRelationFilter;
import com.selvovo.internal.client.associations.providers.content.ImplicitRelationsContentProvider;
import com.selvovo.internal.client.associations.providers.content.ParentTaskProvider;
import com.selvovo.internal.client.associations.providers.content.PrivateLinksProvider;
import com.selvovo.internal.client.associations.providers.content.SubtaskProvider;
import com.selvovo.internal.client.associations.providers.content.TaskRelationsContentProvider;
import com.selvovo.internal.client.associations.providers.label.RelationsDecoratingLabelProvider;
import com.selvovo.internal.client.associations.providers.label.TaskRelationLabelProvider;
import com.selvovo.internal.client.associations.providers.proposal.TaskProposalLabelProvider;
import com.selvovo.internal.client.associations.providers.proposal.TaskRelationsProposalProvider;
import com.selvovo.internal.client.associations.ui.TasktopAssociationsUiPlugin;
import com.selvovo.internal.client.associations.util.TasktopAssociationsUiUtil;
import com.selvovo.internal.commons.ui.preferences.TasktopIAPreferences;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.editors.EditorUtil;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskListToolTip;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.BrowserFormPage;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.fieldassist.ContentAssistCommandAdapter;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.themes.IThemeManager;

/**
 * Common logic of the task associations section.
 */
public abstract class AbstractTaskRelationsPart implements IRelationModel, IRelationControl {

    /**
     * Editor tab that shows a web page for an embedded link. Its id is fixed when it is built, so
     * taskEditor.findPage can find it again and the same link does not get a second tab.
     */
    private final class EmbeddedBrowserPage extends BrowserFormPage {
        private final String pageId;

        /**
         * Last value passed to setUrl, kept even when the browser control does not exist yet.
         */
        private String url;

        private EmbeddedBrowserPage(FormEditor editor, String title, String pageId) {
            super(editor, title);
            this.pageId = pageId;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Stores the url first. When the control already exists, it looks up
         * Browser.setUrl(String, String, String[]) by reflection to send a no-cache header. If the
         * lookup or the call throws anything, it falls back to the plain one-argument setUrl.
         * Before the control exists, only the field changes.
         */
        public void setUrl(String url) {
            this.url = url;
            if (getPartControl() != null) {
                try {
                    if (getBrowser() != null) {
                        try {
                            Class<Browser> clazz = Browser.class;
                            Method m = clazz.getDeclaredMethod("setUrl", String.class, String.class, String[].class);
                            m.invoke(getBrowser(), url, null, new String[] { "Cache-Control: no-cache" });
                        } catch (Throwable e) {
                            getBrowser().setUrl(url);
                        }
                    }
                } catch (NullPointerException e) {
                    // ignore
                }
            }
        }

        /**
         * After the superclass has made the browser, a title listener renames the page to the
         * document's title. Null titles, unchanged titles and titles starting with "about:" are
         * ignored. The rename fires PROP_PART_NAME, which openEmbeddedEditorPages listens for to
         * cache the title and relabel the tab.
         */
        @Override
        protected void createFormContent(IManagedForm managedForm) {
            super.createFormContent(managedForm);
            getBrowser().addTitleListener(new TitleListener() {
                public void changed(TitleEvent event) {
                    if (event.title != null && !event.title.equals(getPartName())) {
                        if (!event.title.startsWith("about:")) {
                            setPartName(event.title);
                        }
                    }
                }
            });
        }

        /**
         * Returns the id given at construction, computed per link by
         * TasktopAssociationsUiUtil.computeEditorPageId.
         */
        @Override
        public String getId() {
            return pageId;
        }
    }

    /**
     * Parties notified by fireRelationsUpdated. Because this is a set, adding the same listener
     * twice registers it only once.
     */
    private final Set<IRelationsPartListener> listeners = new HashSet<IRelationsPartListener>();

    /**
     * Created lazily by getRelationMapper and replaceable through setRelationMapper.
     * openEmbeddedEditorPages reads this field directly.
     */
    private TaskRelationsMapper relationMapper;

    /**
     * Stays true until the tree has once been expanded to level 2 by expandOnFirstOpen.
     */
    boolean firstOpen = true;

    private TreeViewer treeViewer;

    /**
     * The same instance sits in the filters array and is switched by the toolbar's
     * filter-completed checkbox.
     */
    private final CompletedAssociationsFilter completedFilter = new CompletedAssociationsFilter();

    private Section section;

    private RelationsDecoratingLabelProvider labelProvider;

    private Text urlText;

    /**
     * Both of these providers receive this part as their model, so they can call back into it.
     */
    private final TaskRelationsContentProvider relationsContentProvider = new TaskRelationsContentProvider(this);

    private final ImplicitRelationsContentProvider implicitRelationsProvider = new ImplicitRelationsContentProvider(
            this);
    private final SubtaskProvider subtaskProvider = new SubtaskProvider();

    private final ParentTaskProvider parentTaskProvider = new ParentTaskProvider();

    private RelationKindCombo relationKindCombo;

    /**
     * Reapplied after every resetFilters call in update, so the empty-relation filter and the
     * completed filter always come back together.
     */
    private final ViewerFilter[] filters = new ViewerFilter[] { new EmptyRelationFilter(), completedFilter };

    /**
     * Decides whether the subtask and parent providers are exposed by their getters. It is also
     * passed to AssociationsContentProvider.
     */
    private final boolean includeSubtasks;

    /**
     * Null unless setCustomRelationsContentProviders is called. The value is handed to
     * AssociationsContentProvider when the tree is built, so assigning it later does not reach the
     * tree. getSummaryText takes a different path when it is non-null.
     */
    private List<AbstractCustomRelationsProvider> customRelationsContentProviders;

    private AssociationsContentProvider contentProvider;

    /**
     * Vertical scroll position recorded on every expand or collapse, then restored after the
     * height clamp in the resize listener.
     */
    private int currentScrollPosition;

    /**
     * Null when the one-argument constructor is used. In that case no embedded pages are opened,
     * and the open actions receive null.
     */
    private final TaskEditor taskEditor;

    private ToolBarManager sectionToolBarManager;

    /**
     * True only while createAssociation runs and the combo asked for a backlink. update reads it
     * to decide whether to offer a backlink.
     */
    protected boolean createBacklink;
    /**
     * Set by initDragAndDrop during createControl. addRelations uses it, so that method needs
     * createControl to have run first.
     */
    private TaskRelationDropAdapter taskRelationDropAdapter;

    /**
     * Builds the part with no task editor, which disables embedded browser pages.
     */
    public AbstractTaskRelationsPart(boolean includeSubtasks) {
        this(null, includeSubtasks);
    }

    public AbstractTaskRelationsPart(TaskEditor taskEditor, boolean includeSubtasks) {
        this.taskEditor = taskEditor;
        this.includeSubtasks = includeSubtasks;
    }

    /**
     * Builds the whole section and its client area. The mapper is created before anything else so
     * that relationsMapper is non-null when later callbacks reach openEmbeddedEditorPages.
     */
    public void createControl(Composite parent, final FormToolkit toolkit) {
        getRelationMapper(); // init

        section = createSection(parent, toolkit, 2);
        EditorUtil.setTitleBarForeground(section, toolkit.getColors().getColor(IFormColors.TITLE));

        Composite composite = toolkit.createComposite(section);
        GridLayout gridLayout = EditorUtil.createSectionClientLayout();
        composite.setLayout(gridLayout);

        // createTreeViewer also assigns contentProvider, which is queried at the end of this
        // method to decide on expansion.
        treeViewer = createTreeViewer(toolkit, composite);
        section.addExpansionListener(getExpansionAdapter());

        // Expanding or collapsing a node changes the tree's height, so both events schedule a
        // delayed reflow of the editor page.
        Listener updateSizeListener = new Listener() {
            public void handleEvent(Event event) {
                updateSectionsize();
            }
        };
        treeViewer.getTree().addListener(SWT.Expand, updateSizeListener);
        treeViewer.getTree().addListener(SWT.Collapse, updateSizeListener);

        // The tooltip is tied to the tree's lifetime and is disposed together with it.
        final TaskListToolTip taskListToolTip = new TaskRelationsToolTip(treeViewer.getTree(), getLabelProvider());
        treeViewer.getTree().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                taskListToolTip.dispose();
            }
        });

        // Add menu
        addOpenAssociationAction(treeViewer);
        addContextMenu(treeViewer, getTaskEditorPage(), this);

        // Add text to type url
        Composite actionComp = toolkit.createComposite(composite);
        // Row that holds the link label, the link-kind combo, the text field and the Add button.
        GridLayoutFactory.fillDefaults()
                .numColumns(5)
                .equalWidth(false)
                .margins(1, 1)
                .extendedMargins(1, 1, 1, 1)
                .spacing(10, 2)
                .applyTo(actionComp);
        GridData gridData2 = new GridData(SWT.FILL, SWT.TOP, true, true);
        gridData2.minimumWidth = 300;
        actionComp.setLayoutData(gridData2);
        toolkit.createLabel(actionComp, Messages.AbstractTaskRelationsPart_Link);
        try {
            // The combo needs the task's data. A CoreException is rethrown unchecked, which stops
            // createControl before the rest of the controls are made.
            TaskData taskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(getTask());
            relationKindCombo = new RelationKindCombo(taskData, true);
            relationKindCombo.createControl(actionComp, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY, toolkit);
        } catch (CoreException e1) {
            throw new RuntimeException(e1);
        }
        GridData gridData3 = new GridData(SWT.FILL, SWT.CENTER, false, false);
        gridData3.widthHint = 200;
        urlText = toolkit.createText(actionComp, "", SWT.FLAT);
        urlText.setLayoutData(gridData3);
        urlText.setToolTipText(Messages.AbstractTaskRelationsPart_Enter_the_url_or);
        urlText.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);
        urlText.setEditable(true);
        // widgetDefaultSelected fires when Enter is pressed in the text. It creates the link only
        // when the user is authorized, matching the Add button, which is disabled otherwise.
        urlText.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                if (!AuthenticationUtil.isAuthorized(null)) {
                    return;
                }
                createAssociation();
            }
        });

        createContentProposal(urlText);

        Button addAssociationButton = toolkit.createButton(actionComp, Messages.AbstractTaskRelationsPart_Add, SWT.PUSH);
        if (!AuthenticationUtil.isAuthorized(null)) {
            addAssociationButton.setEnabled(false);
        }
        addAssociationButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                createAssociation();
            }
        });
        toolkit.paintBordersFor(actionComp);
        toolkit.paintBordersFor(composite);
        section.setClient(composite);

        // open sections if relations exist
        Object[] elements = contentProvider.getElements(null);
        // More than one top-level element counts as having links. A tree with a single top-level
        // element stays collapsed.
        boolean relationsExist = elements.length > 1;
        boolean extpandLinksSection = TasktopAssociationsUiPlugin.getDefault()
                .getPreferenceStore()
                .getBoolean("com.selvovo.associations.ui.expand.link.section");

        // The section opens on its own only when links exist and the expand-link-section
        // preference is set. It then gets its one-time level-2 expansion.
        if (relationsExist && extpandLinksSection) {
            section.setExpanded(true);
            expandOnFirstOpen();
        }
    }

    /**
     * Always reports backlink support.
     */
    @Deprecated
    protected boolean supportsBacklinks() {
        return true;
    }

    /**
     * Static helper that builds a standalone link-kind combo without a toolkit and returns its
     * CCombo. A failure to load task data is rethrown unchecked.
     */
    @Deprecated
    public static CCombo createRelationKindCombo(final AbstractTaskRelationsPart part, Composite composite, int style) {
        try {
            TaskData taskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(part.getTask());
            RelationKindCombo relationKindCombo = new RelationKindCombo(taskData, true);
            relationKindCombo.createControl(composite, style);
            return relationKindCombo.getCombo();
        } catch (CoreException e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * Returns a new adapter on each call. Opening the section runs expandOnFirstOpen, and closing
     * it does nothing.
     */
    public ExpansionAdapter getExpansionAdapter() {
        return new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                if (e.getState()) {
                    expandOnFirstOpen();
                }
            }
        };
    }

    /**
     * Expands to level 2 only on the first call. Later openings keep whatever nodes the user
     * expanded or collapsed, then the page is reflowed.
     */
    public void expandOnFirstOpen() {
        if (firstOpen) {
            treeViewer.expandToLevel(2);
            firstOpen = false;
            reflow();
        }
    }

    /**
     * Double-clicking any row runs a new OpenAssociationAction on the current selection.
     */
    protected void addOpenAssociationAction(final ColumnViewer viewer) {
        viewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                new OpenAssociationAction(taskEditor, viewer).run();
            }
        });
    }

    /**
     * Creates a virtual, multi-select, borderless-header tree, disabled for users who are not
     * authorized. It wires the listeners that handle height and scroll, then the content, filters,
     * labels, sort order, input and drop support.
     */
    public TreeViewer createTreeViewer(FormToolkit toolkit, Composite composite) {
        int style = SWT.VIRTUAL | SWT.FLAT | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.V_SCROLL | SWT.MULTI;
        final Tree tree = new Tree(composite, style);
        tree.setLayout(new GridLayout());
        tree.setLinesVisible(false);
        tree.setHeaderVisible(false);
        if (!AuthenticationUtil.isAuthorized(null)) {
            tree.setEnabled(false);
        } else {
            tree.setEnabled(true);
        }
        tree.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
        GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, true);
        // The tree is at least 100 by 300 pixels and prefers a width of 500.
        gridData.minimumHeight = 100;
        gridData.minimumWidth = 300;
        gridData.widthHint = 500;
        tree.setLayoutData(gridData);

        // Records the scroll position on both expand and collapse, so the resize clamp below can
        // put the view back where it was.
        tree.addTreeListener(new TreeListener() {
            public void treeExpanded(TreeEvent e) {
                ScrollBar verticalBar = tree.getVerticalBar();
                if (verticalBar != null) {
                    currentScrollPosition = verticalBar.getSelection();
                }
            }

            public void treeCollapsed(TreeEvent e) {
                ScrollBar verticalBar = tree.getVerticalBar();
                if (verticalBar != null) {
                    currentScrollPosition = verticalBar.getSelection();
                }
            }
        });
        // The ignore flag blocks re-entry, because setSize and layout inside this handler fire
        // controlResized again.
        tree.addControlListener(new ControlListener() {

            private boolean ignore;

            public void controlResized(ControlEvent event) {
                if (ignore) {
                    return;
                }
                // A tree taller than 525 pixels is clamped to 500 and the saved scroll position is
                // restored. At 525 or below, the height hint goes back to SWT.DEFAULT, so the
                // tree sizes to its content again.
                if (tree.getSize().y > 525) {
                    // The finally block clears ignore even if layout or reflow throws, so later
                    // resizes are still handled. The second reflow runs after the guard is lifted.
                    try {
                        ignore = true;
                        ((GridData) tree.getLayoutData()).heightHint = 500;
                        tree.setSize(tree.getSize().x, 500);
                        tree.getParent().layout();
                        getTaskEditorPage().reflow();
                        ScrollBar verticalBar = tree.getVerticalBar();
                        if (verticalBar != null) {
                            verticalBar.setSelection(currentScrollPosition);
                        }
                    } finally {
                        ignore = false;
                    }
                    getTaskEditorPage().reflow();
                } else {
                    ((GridData) tree.getLayoutData()).heightHint = SWT.DEFAULT;
                }
            }

            public void controlMoved(ControlEvent event) {
            }
        });

        // Hash lookup lets the viewer map elements to items quickly. This relies on the elements'
        // equals and hashCode.
        treeViewer = new TreeViewer(tree);
        treeViewer.setUseHashlookup(true);

        // A single content provider merges explicit links, subtasks, parents, implicit links and
        // any custom providers.
        contentProvider = new AssociationsContentProvider(relationsContentProvider, subtaskProvider,
                parentTaskProvider, implicitRelationsProvider, customRelationsContentProviders, includeSubtasks);
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setFilters(filters);
        treeViewer.setLabelProvider(getLabelProvider());
        treeViewer.setComparator(new AssociationsComparator());
        // The input comes from the subclass, and the drop adapter is attached only after it is
        // set.
        treeViewer.setInput(getTreeViewerInput());
        initDragAndDrop(treeViewer);

        return treeViewer;
    }

    /**
     * Does nothing before the tree exists. The filter flag changes only if it differs, but the
     * section is always resized and the tree always refreshed.
     */
    void setCompletedFilterEnabled(boolean enabled) {
        if (treeViewer == null || completedFilter == null) {
            return;
        }
        if (completedFilter.isEnabled() != enabled) {
            completedFilter.setEnabled(enabled);
        }
        updateSectionsize(); //Make sure the list grows or shrinks
        treeViewer.refresh();
    }

    /**
     * Accepts both workbench-local selections and dropped URLs, with copy, move and link
     * operations, all handled by one TaskRelationDropAdapter.
     */
    private void initDragAndDrop(TreeViewer treeViewer) {
        Transfer[] dropTypes = new Transfer[] { LocalSelectionTransfer.getTransfer(), URLTransfer.getInstance() };
        taskRelationDropAdapter = new TaskRelationDropAdapter(treeViewer, this, getTask());
        treeViewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_TARGET_MOVE, dropTypes,
                taskRelationDropAdapter);
    }

    /**
     * Created once and shared by the tree, the tooltip and relationsUpdated. It wraps the relation
     * labels with the workbench's label decorator.
     */
    private RelationsDecoratingLabelProvider getLabelProvider() {
        if (labelProvider == null) {
            labelProvider = new RelationsDecoratingLabelProvider(new TaskRelationLabelProvider(), PlatformUI
                    .getWorkbench()
                    .getDecoratorManager()
                    .getLabelDecorator());
        }
        return labelProvider;
    }

    /**
     * Attaches task proposals to the given text. They open through the standard content-assist
     * command, and an accepted proposal replaces the whole text.
     */
    public ContentAssistCommandAdapter createContentProposal(Text addCollaboratorText) {
        IContentProposalProvider contentProposalProvider = new TaskRelationsProposalProvider();
        ILabelProvider labelPropsalProvider = new TaskProposalLabelProvider();
        FocusActivatedContentAssistCommandAdapter collaboratorsTextContentProposalAdapter = new FocusActivatedContentAssistCommandAdapter(
                addCollaboratorText, new TextContentAdapter(), contentProposalProvider,
                "org.eclipse.ui.edit.text.contentAssist.proposals", null, true, true);

        collaboratorsTextContentProposalAdapter
                .setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
        collaboratorsTextContentProposalAdapter.setLabelProvider(labelPropsalProvider);
        return collaboratorsTextContentProposalAdapter;
    }

    public Section getSection() {
        return section;
    }

    /**
     * Returns null when subtasks are excluded, even though the provider object always exists.
     */
    protected SubtaskProvider getSubtaskProvider() {
        if (includeSubtasks) {
            return subtaskProvider;
        } else {
            return null;
        }
    }

    /**
     * Same rule as getSubtaskProvider: null unless includeSubtasks is true.
     */
    protected ParentTaskProvider getParentTaskProvider() {
        if (includeSubtasks) {
            return parentTaskProvider;
        } else {
            return null;
        }
    }

    @Deprecated
    protected abstract boolean isRelationsEnabled();

    protected abstract Section createSection(Composite parent, FormToolkit toolkit, int style);

    protected abstract Object getTreeViewerInput();

    protected abstract AbstractTaskEditorPage getTaskEditorPage();

    /**
     * Defaults to null. reflow uses it only when getTaskEditorPage returns null.
     */
    protected Composite getParent() {
        return null;
    }

    protected abstract TaskRelationsMapper createRelationMapper();

    public abstract void updateTaskRelations();

    /**
     * Default handling for private-link changes is a full updateTaskRelations. addRelation calls
     * this for PRIVATE links.
     */
    public void updateTaskRelationsLocalChange() {
        updateTaskRelations();
    }

    /**
     * Runs later on the UI thread. It collapses the implicit-links node, resets that top-level
     * item's text to the provider's label, and then runs relationsChanged.
     */
    public void relationsUpdated() {
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                // Collapse under to the top level of the tree to avoid the management of the scrollbar
                treeViewer.collapseToLevel(implicitRelationsProvider, TreeViewer.ALL_LEVELS);

                // Default back to the label of Comments
                final Tree tree = treeViewer.getTree();
                if (tree.isDisposed()) {
                    return;
                }
                // Only top-level items are searched, matched by equality with the implicit
                // provider object.
                TreeItem commentsItem = null;
                for (TreeItem item : tree.getItems()) {
                    if (item.getData().equals(implicitRelationsProvider)) {
                        commentsItem = item;
                        break;
                    }
                }
                if (commentsItem != null) {
                    commentsItem.setText(getLabelProvider().getText(implicitRelationsProvider));
                }
                relationsChanged();
            }
        });
    }

    /**
     * Lazily creates the mapper through the subclass on first use and returns the same instance
     * afterwards.
     */
    public TaskRelationsMapper getRelationMapper() {
        if (relationMapper == null) {
            relationMapper = createRelationMapper();
        }
        return relationMapper;
    }

    /**
     * @return the url text, or empty if there is no text.
     */
    @Override
    public String getUrl() {
        // Returns an empty string before createControl has run or after the text has been
        // disposed.
        if (urlText == null || urlText.isDisposed()) {
            return "";
        }
        return urlText.getText();
    }

    public void setRelationMapper(TaskRelationsMapper mapper) {
        relationMapper = mapper;
    }

    /**
     * @return the dependency attributeId, or empty if there is no dependency attributeId.
     */
    @Override
    public String getDependencyKind() {
        // Returns an empty string before the combo has been created.
        return relationKindCombo == null ? "" : relationKindCombo.getRelationKind();
    }

    /**
     * @param newRelation
     *            relation to be added
     */
    @Override
    public void update(TaskRelation newRelation) {
        // When a backlink was requested, it is offered only if the linked task resolves to a local
        // task. Otherwise a warning is shown. In either case the text is cleared, the filters are
        // reapplied, and the tree is refreshed with the new link selected and revealed.
        if (createBacklink) {
            ITask relatedTask = TaskRelationsMapper.getTaskForRelation(newRelation);
            if (relatedTask == null) {
                MessageDialog.openWarning(WorkbenchUtil.getShell(),
                        Messages.AbstractTaskRelationsPart_Cannot_Create_Backlink,
                        Messages.AbstractTaskRelationsPart_No_Backlink_Not_In_Task_List);
            } else {
                promptToCreateBackLink(relatedTask);
            }
        }
        urlText.setText("");
        treeViewer.resetFilters();
        treeViewer.setFilters(filters);
        treeViewer.refresh(true);
        treeViewer.setSelection(new StructuredSelection(newRelation), true);

        relationsChanged();
    }

    /**
     * Refuses to create a backlink while the related task has outgoing changes, and the warning
     * names it by key or, when the key is null, by id. Otherwise it asks for a link type. If the
     * current task is local or email, the backlink is stored as a private link; if not, the choice
     * goes to the associations submitter. A CoreException is only logged.
     */
    public void promptToCreateBackLink(ITask relatedTask) {
        if (relatedTask.getSynchronizationState().isOutgoing()) {
            String key = relatedTask.getTaskKey();
            if (key == null) {
                key = relatedTask.getTaskId();
            }
            MessageDialog.openWarning(
                    WorkbenchUtil.getShell(),
                    Messages.AbstractTaskRelationsPart_Cannot_Create_Backlink,
                    NLS.bind(Messages.AbstractTaskRelationsPart_Cannot_create_backlink_X_Y_has_ougoing_changes,
                            relatedTask.getTaskKind(), key));
            return;
        }

        try {
            final TaskData relatedTaskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(relatedTask);
            final ITask task = getTask();
            final TaskData taskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(task);

            LinkTypesSelectionDialog dialog = new BackLinkTypeSelectionDialog(WorkbenchUtil.getShell(), relatedTask,
                    task, relatedTaskData, taskData);
            // getCombo1 can be null, so the private-only restriction is set only when that combo
            // exists.
            if (dialog.getCombo1() != null
                    && (LinkTypesSelectionDialog.isLocalOrEmailTask(relatedTask) || LinkTypesSelectionDialog
                            .isLocalOrEmailTask(getTask()))) {
                // only private link types are offered when either task is local or email
                dialog.getCombo1().setShowPrivateOnly(true);
            }
            // When validateSettings fails, an error is shown and no dialog opens. Cancelling the
            // dialog also leaves everything unchanged.
            if (!dialog.validateSettings()) {
                TasktopAssociationsUiUtil.displayLinksNotSupportedErrorMessage(relatedTask, task);
                return;
            }
            if (dialog.open() != Window.OK) {
                return;
            }
            if (LinkTypesSelectionDialog.isLocalOrEmailTask(getTask())) {
                PrivateLinksProvider.addBacklink(task, relatedTask, getTask().getConnectorKind());
            } else {
                TasktopAssociationsUiPlugin.getDefault()
                        .getAssociationsSubmitter()
                        .addAssociation(task, dialog.getRelationKind1(), getTask().getConnectorKind(), relatedTask, task);
            }
        } catch (CoreException e) {
            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.ui", e.getMessage(), e));
        }
    }

    /**
     * Same refresh as update(TaskRelation), but with no backlink prompt, text clearing or
     * selection.
     */
    public void update() {
        treeViewer.resetFilters();
        treeViewer.setFilters(filters);
        treeViewer.refresh(true);

        relationsChanged();
    }

    /**
     * Order: listeners first, then a reflow scheduled 100 ms later, then any new embedded tabs.
     */
    private void relationsChanged() {
        // update UI
        fireRelationsUpdated();
        updateSectionsize();
        openEmbeddedEditorPages();
    }

    /**
     * Needs a task editor and the embedded-documents preference. For each EMBEDDED link it
     * computes a page id and skips ids that already have a page, so repeated calls add each tab
     * only once. A new tab takes its first title from the web-document cache.
     */
    private void openEmbeddedEditorPages() {
        if (taskEditor == null) {
            // embedded pages can only be added to a task editor
            return;
        }
        if (!TasktopIAPreferences.getValue("com.selvovo.client.associations.embeddedDocuments")) {
            return;
        }
        Set<TaskRelation> relations = relationMapper.getRelations(TaskRelationKind.EMBEDDED);
        for (final TaskRelation relation : relations) {
            final String pageId = TasktopAssociationsUiUtil.computeEditorPageId(relation);
            IFormPage page = taskEditor.findPage(pageId);
            if (page == null) {
                String title = TasktopAssociationsUiPlugin.getDefault()
                        .getWebDocumentCache()
                        .getTitle(relation.getUrl());
                final EmbeddedBrowserPage browserPage = new EmbeddedBrowserPage(taskEditor, title, pageId);
                browserPage.setUrl(relation.getUrl());
                try {
                    // addPage's returned index is captured so the listener below can later relabel
                    // exactly this tab.
                    final int pageIndex = taskEditor.addPage(browserPage);
                    // When the browser renames the page, the new name is cached for the link's URL
                    // and written to the tab text.
                    browserPage.addPropertyListener(new IPropertyListener() {
                        public void propertyChanged(Object source, int propId) {
                            if (propId == IWorkbenchPartConstants.PROP_PART_NAME) {
                                String partName = browserPage.getPartName();

                                TasktopAssociationsUiPlugin.getDefault()
                                        .getWebDocumentCache()
                                        .putTitle(relation.getUrl(), partName);

                                // MultiPageEditorPart.setPageText is not public, so the tab label is updated reflectively
                                try {
                                    Method method = MultiPageEditorPart.class.getDeclaredMethod("setPageText",
                                            new Class[] { int.class, String.class });
                                    method.setAccessible(true);
                                    method.invoke(taskEditor, pageIndex, partName);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (PartInitException e) {
                    StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.ui",
                            "Failed to create editor page", e));
                }
            }
        }
    }

    /**
     * Waits 100 ms so the tree has its new size before reflowing, and does nothing if the section
     * has been disposed by then. Each call schedules its own reflow.
     */
    private void updateSectionsize() {
        PlatformUI.getWorkbench().getDisplay().timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (section != null && !section.isDisposed()) {
                    reflow();
                }
            }
        });
    }

    /**
     * Reflows the editor page when there is one. Otherwise it lays out getParent(), and if both
     * are null it does nothing.
     */
    private void reflow() {
        if (getTaskEditorPage() != null) {
            getTaskEditorPage().reflow();
        } else if (getParent() != null) {
            getParent().layout();
        }
    }

    /**
     * Tells every registered listener that the links changed. It runs on each relationsChanged
     * call.
     */
    private void fireRelationsUpdated() {
        for (IRelationsPartListener listener : listeners) {
            listener.relationsUpdated();
        }
    }

    /**
     * PRIVATE links are stored by PrivateLinksProvider and refreshed as a local change. All other
     * kinds go into the mapper, followed by a full updateTaskRelations.
     */
    @Override
    public void addRelation(TaskRelation newRelation) {
        if (TaskRelationKind.PRIVATE == newRelation.getKind()) {
            PrivateLinksProvider.addRelation(getTask(), newRelation);
            updateTaskRelationsLocalChange();
        } else {
            getRelationMapper().addRelation(newRelation);
            updateTaskRelations();
        }
    }

    /**
     * Opens the section, expands it to level 2 and gives the whole tree the theme's
     * incoming-changes background.
     */
    public void expandForIncomings() {
        section.setExpanded(true);
        treeViewer.expandToLevel(2);
        IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
        Color colorIncoming = themeManager.getCurrentTheme()
                .getColorRegistry()
                .get("org.eclipse.mylyn.tasks.ui.colors.incoming.background");
        treeViewer.getTree().setBackground(colorIncoming);
    }

    /**
     * Compares the current links with those last read. If the last-read set is fully contained,
     * only the difference counts as new. For example, old {A,B} and current {A,B,C} highlights
     * only C's row, while old {A,B} and current {A,C} colors the whole tree. With no last-read
     * attribute, the section opens but nothing is colored.
     */
    public void expandForIncomings(TaskDataModel model) {
        section.setExpanded(true);
        treeViewer.expandToLevel(2);
        IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
        Color colorIncoming = themeManager.getCurrentTheme()
                .getColorRegistry()
                .get("org.eclipse.mylyn.tasks.ui.colors.incoming.background");
        TaskData taskData = model.getTaskData();
        TaskAttribute relationsAttribute = TaskAssociationsUtil.getRelationsAttribute(taskData);
        Set<TaskRelation> currentRelations = TaskRelationsMapper.createFrom(relationsAttribute, null).getRelations();
        TaskAttribute attribute = model.getLastReadAttribute(relationsAttribute);
        if (attribute != null) {
            Set<TaskRelation> oldRelations = TaskRelationsMapper.createFrom(attribute, null).getRelations();
            if (currentRelations.containsAll(oldRelations)) {
                currentRelations.removeAll(oldRelations);
                boolean foundNewAssociation = false;
                // Only second-level items are checked. If no new link is visible there, the whole
                // tree is colored instead.
                for (TreeItem item : treeViewer.getTree().getItems()) {
                    for (TreeItem item2 : item.getItems()) {
                        if (currentRelations.contains(item2.getData())) {
                            foundNewAssociation = true;
                            item2.setBackground(colorIncoming);
                        }
                    }
                }
                if (!foundNewAssociation) {
                    treeViewer.getTree().setBackground(colorIncoming);
                }
            } else {
                treeViewer.getTree().setBackground(colorIncoming);
            }
        }
    }

    /**
     * Must be called before createControl for the tree to use these providers. The summary and the
     * remove action read the field when they run.
     */
    public void setCustomRelationsContentProviders(List<AbstractCustomRelationsProvider> customRelationsProviders) {
        this.customRelationsContentProviders = customRelationsProviders;
    }

    /**
     * The menu is rebuilt every time it opens. Tasks and comment references get only Open. Links
     * get Open, an optional Add to Task List, and Remove unless proxy links are selected. An empty
     * selection gets only the additions separator.
     */
    private void addContextMenu(final ColumnViewer viewer, final AbstractTaskEditorPage taskEditorPage,
            final AbstractTaskRelationsPart part) {
        MenuManager relationsMenuMgr = new MenuManager("#RelationsPopupMenu"); //$NON-NLS-1$
        relationsMenuMgr.setRemoveAllWhenShown(true);
        relationsMenuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                if (!viewer.getSelection().isEmpty()) {
                    ISelection selection = viewer.getSelection();
                    if ((selection instanceof StructuredSelection)) {
                        StructuredSelection structuredSelection = (StructuredSelection) selection;
                        if ((structuredSelection.getFirstElement() instanceof ITask)
                                || (structuredSelection.getFirstElement() instanceof CommentReference)) {
                            manager.add(new OpenAssociationAction(taskEditor, viewer));
                            manager.add(new Separator("additions"));
                        } else if ((structuredSelection.getFirstElement() instanceof TaskRelation)) {
                            TaskRelation relation = (TaskRelation) structuredSelection.getFirstElement();
                            // Add to Task List appears only for non-web links whose task is not
                            // already in the local task list.
                            if (!relation.getConnectorKind().equals("web")) {
                                // web links cannot be added to the task list
                                if (TaskRelationsMapper.getTaskForRelation(relation) == null) {
                                    manager.add(new AddToTaskListAction(viewer));
                                }
                            }
                            manager.add(new OpenAssociationAction(taskEditor, viewer));
                            // Remove is hidden when any selected item is a PROXY link, unless
                            // super-user mode is on.
                            if (!hasProxyRelationAssociation(structuredSelection)
                                    || TasktopAssociationsCorePlugin.isSuperUserMode()) {
                                manager.add(new RemoveRelationAction(viewer, part, part.getRelationMapper(),
                                        customRelationsContentProviders));
                            }
                            manager.add(new Separator("additions"));
                        }
                    }
                } else {
                    manager.add(new Separator("additions"));
                }
            }
        });
        Menu menu = relationsMenuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        // Registering with the page's site lets other plug-ins contribute to the "additions"
        // group. This is skipped when there is no editor page.
        if (taskEditorPage != null) {
            taskEditorPage.getSite().registerContextMenu(relationsMenuMgr, viewer);
        }
    }

    /**
     * Checks every selected element, not just the first one, and returns true at the first PROXY
     * link.
     */
    private boolean hasProxyRelationAssociation(StructuredSelection selection) {
        for (Iterator<Object> i = selection.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof TaskRelation && TaskRelationKind.PROXY == ((TaskRelation) obj).getKind()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds text such as "2 <parents label>, 1 <subtask label>". It counts parents, subtasks and
     * each link kind without custom providers, or only the custom providers when they are set. An
     * empty result returns "".
     */
    public String getSummaryText() {
        StringBuilder sb = new StringBuilder();
        if (customRelationsContentProviders == null) {
            Object[] parents = parentTaskProvider.getElements(null);
            if (parents != null && parents.length > 0) {
                addSummary(sb, parents.length, Messages.AbstractTaskRelationsPart_Parents,
                        Messages.AbstractTaskRelationsPart_Parent);
            }
            Object[] subtasks = subtaskProvider.getElements(null);
            if (subtasks != null && subtasks.length > 0) {
                addSummary(sb, subtasks.length, Messages.AbstractTaskRelationsPart_Subtasks,
                        Messages.AbstractTaskRelationsPart_Subtask);
            }
            for (TaskRelationKind kind : TaskRelationKind.values()) {
                Object[] children = relationsContentProvider.getChildren(kind);
                if (children != null && children.length > 0) {
                    addSummary(sb, children.length, kind.plural(), kind.singular());
                }
            }
        } else {
            // Sorts a copy of the list by each provider's getRelationCategoryLabel(false), with
            // null providers last, so the caller's list keeps its order.
            List<AbstractCustomRelationsProvider> sortedProviders = new ArrayList<AbstractCustomRelationsProvider>(
                    customRelationsContentProviders);
            Collections.sort(sortedProviders, new Comparator<AbstractCustomRelationsProvider>() {
                @Override
                public int compare(AbstractCustomRelationsProvider first, AbstractCustomRelationsProvider second) {
                    if (first == null) {
                        return 1;
                    }
                    if (second == null) {
                        return -1;
                    }
                    return first.getRelationCategoryLabel(false).compareTo(second.getRelationCategoryLabel(false));
                }
            });
            for (AbstractCustomRelationsProvider provider : sortedProviders) {
                Object[] elements = provider.getElements(null);
                if (elements != null && elements.length > 0) {
                    addSummary(sb, elements.length, provider.getRelationCategoryLabel(elements.length > 1));
                }
            }
        }

        // remove last ", "
        if (sb.length() > 2) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.toString();
    }

    /**
     * A count of 1 or 0 gets the singular label, and 2 or more gets the plural.
     */
    private void addSummary(StringBuilder sb, int number, String pluralLabel, String singularLabel) {
        addSummary(sb, number, number > 1 ? pluralLabel : singularLabel);
    }

    /**
     * Every entry ends with ", ", which getSummaryText trims from the last one.
     */
    private void addSummary(StringBuilder sb, int number, String label) {
        sb.append(number);
        sb.append(' ');
        sb.append(label);
        sb.append(", ");
    }

    /**
     * Returns false when the listener was already registered.
     */
    public boolean addListener(IRelationsPartListener listener) {
        return listeners.add(listener);
    }

    public boolean removeListener(IRelationsPartListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Built once, and fillToolBar runs only on the first call, so subclasses that override it add
     * their items a single time.
     */
    ToolBarManager getSectionToolbarManager() {
        if (sectionToolBarManager == null) {
            sectionToolBarManager = new ToolBarManager(SWT.FLAT);
            fillToolBar(sectionToolBarManager);
        }
        return sectionToolBarManager;
    }

    /**
     * Adds the filter-completed checkbox, a separator, the add-link dialog action and the
     * create-associated-task action. The dialog action is left out, and the error logged, if task
     * data cannot be loaded.
     */
    protected void fillToolBar(ToolBarManager toolBarManager) {
        // Create the "filter completed" action
        Action filterCompletedAction = new Action(Messages.AbstractTaskRelationsPart_Filter_Completed, Action.AS_CHECK_BOX) {
            public void run() {
                setCompletedFilterEnabled(isChecked());
            }
        };
        filterCompletedAction.setText("Filter Completed");
        filterCompletedAction.setToolTipText(Messages.AbstractTaskRelationsPart_Filter_Completed);
        filterCompletedAction.setImageDescriptor(TasktopCommonsImages.FILTER_COMPLETED_12);
        toolBarManager.add(filterCompletedAction);

        toolBarManager.add(new Separator());

        try {
            TaskData taskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(getTask());
            Action addAssociationAction = new OpenAddAssocationDialogAction(this, taskData, true);
            toolBarManager.add(addAssociationAction);
        } catch (CoreException e) {
            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.ui", e.getMessage(), e));
        }

        toolBarManager.add(new CreateAssociatedTaskAction(getTask()));
    }

    public TreeViewer getViewer() {
        return treeViewer;
    }

    public List<AbstractCustomRelationsProvider> getCustomRelationsContentProviders() {
        return customRelationsContentProviders;
    }

    /**
     * Takes a pending backlink request from the combo and clears it there, so it applies to one
     * add only. The finally block resets createBacklink even when the action throws, so only
     * update calls made during this run see it.
     */
    private void createAssociation() {
        if (relationKindCombo != null && relationKindCombo.shouldCreateBacklink()) {
            createBacklink = true;
            relationKindCombo.setShouldCreateBacklink(false);
        }
        try {
            new AddRelationAction(treeViewer, this, this, getTask(), customRelationsContentProviders).run();
        } finally {
            createBacklink = false;
        }
    }

    /**
     * Delegates to the editor page, so it must not be called when getTaskEditorPage returns null.
     */
    public ITask getTask() {
        return getTaskEditorPage().getTask();
    }

    /**
     * Lets the drop adapter add links for the given tasks. If that was not aborted and the section
     * was closed, it opens the section, expands it to level 2 and collapses the first expanded
     * implicit-links node. It returns the adapter's result.
     */
    public boolean addRelations(List<ITask> tasks) {
        boolean notAborted = taskRelationDropAdapter.addRelations(tasks);
        if (notAborted && !section.isExpanded()) {
            section.setExpanded(true);
            treeViewer.expandToLevel(2);
            for (TreePath path : treeViewer.getExpandedTreePaths()) {
                if (path.getFirstSegment() instanceof ImplicitRelationsContentProvider) {
                    treeViewer.collapseToLevel(path, 1);
                    return notAborted;
                }
            }
        }
        return notAborted;
    }

}
