/*
 * Shows Mylyn task-list elements (queries and tasks) in an Eclipse view built on a filtered tree
 * that has no progress, active-task or working-set areas. createPartControl wires everything in a
 * fixed order: it activates a context, creates the actions and the selection provider, and builds
 * the tree. It then attaches the label provider, gradient painter, sorter, menus, decoration
 * drawer, content provider and input, and creates the refresh job last. The context menu is
 * rebuilt on every show from a SelectionType, which sorts the current selection into tasks,
 * queries and other elements. Most AbstractTaskListView hooks return fixed values because the view
 * has no focused, scheduled or active-task mode.
 */
package com.selvovo.internal.sync.studio.ui.views;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.mylyn.commons.ui.PlatformUiUtil;
import org.eclipse.mylyn.commons.ui.SelectionProviderAdapter;
import org.eclipse.mylyn.commons.workbench.GradientDrawer;
import org.eclipse.mylyn.internal.tasks.ui.AbstractTaskListFilter;
import org.eclipse.mylyn.internal.tasks.ui.TaskArchiveFilter;
import org.eclipse.mylyn.internal.tasks.ui.search.SearchUtil;
import org.eclipse.mylyn.internal.tasks.ui.views.AbstractTaskListView;
import org.eclipse.mylyn.internal.tasks.ui.views.CustomTaskListDecorationDrawer;
import org.eclipse.mylyn.internal.tasks.ui.views.PresentationFilter;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskListContentProvider;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskListFilteredTree;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskListRefreshJob;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskListSorter;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskTableLabelProvider;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskContainer;
import org.eclipse.mylyn.tasks.ui.TaskElementLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.themes.IThemeManager;

/**
 * The view passes itself to TaskListContentProvider and TaskListRefreshJob as the
 * AbstractTaskListView they ask for its viewer, filters and presentation flags; the deprecation
 * suppression covers calls such as setSorter.
 */
@SuppressWarnings("deprecation")
public class SyncArtifactsView extends AbstractTaskListView {

    /**
     * Activated through the view site's context service in createPartControl, so it is tied to
     * this part rather than to the whole window.
     */
    public static final String CONTEXT = "com.selvovo.sync.server.ui.tasktopSyncContext";

    public static final String ID = "com.selvovo.sync.tasklist";

    /**
     * Assigned only in createPartControl; getViewer, setFocus and getFilteredTree dereference it,
     * so they need the part control to exist first.
     */
    private TaskListFilteredTree filteredTree;

    /**
     * Package-visible adapter that is registered as the site's selection provider; it receives
     * every tree selection change and is refreshed again when the tree gains focus.
     */
    SelectionProviderAdapter selectionProvider;

    private TaskTableLabelProvider taskListTableLabelProvider;

    /**
     * Each factory hook below returns null, so the base tree gets no composite for the progress,
     * active-task or working-set areas.
     */
    private static final class SyncArtifactsFilteredTree extends TaskListFilteredTree {

        private SyncArtifactsFilteredTree(Composite parent, int treeStyle, IWorkbenchWindow window) {
            super(parent, treeStyle, SearchUtil.createSearchHandler(), window);
        }

        @Override
        protected Composite createProgressComposite(Composite container) {
            return null;
        }

        @Override
        protected Composite createActiveTaskComposite(Composite container) {
            return null;
        }

        @Override
        protected Composite createActiveWorkingSetComposite(Composite container) {
            return null;
        }
    }

    /**
     * Filled once in the constructor with the archive filter and the shared presentation filter.
     * getFilters returns this same set rather than a copy, so any change a caller makes is seen by
     * the content provider.
     */
    private final Set<AbstractTaskListFilter> filters = new HashSet<AbstractTaskListFilter>();

    /**
     * Stays null until the end of createPartControl, which is why dispose checks it before
     * disposing.
     */
    private TaskListRefreshJob refreshJob;

    /**
     * Must exist before the toolbar, context menu and double-click listener are set up, because
     * all three read their actions from it.
     */
    private SyncArtifactsActions actions;

    public SyncArtifactsView() {
        super();
        filters.add(new TaskArchiveFilter());
        filters.add(PresentationFilter.getInstance());
    }

    @SuppressWarnings("restriction")
    @Override
    public void createPartControl(Composite parent) {
        IContextService contextService = getViewSite().getService(IContextService.class);
        contextService.activateContext(CONTEXT);

        // The adapter is created before the tree because it is handed to both the site and the
        // tree before any selection listener can fire.
        selectionProvider = new SelectionProviderAdapter();
        actions = new SyncArtifactsActions(this);

        getSite().setSelectionProvider(selectionProvider);

        // SWT.MULTI lets several elements be selected at once, which is why the context menu has
        // to handle mixed selections.
        filteredTree = new SyncArtifactsFilteredTree(parent, SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION,
                getViewSite().getWorkbenchWindow());
        filteredTree.setActiveTaskSelectionProvider(selectionProvider);

        // Forwarding each change keeps the site's selection in step with the tree, and the focus
        // listener publishes the current selection again when the user returns to the tree.
        getViewer().addSelectionChangedListener(selectionProvider);
        getViewer().getControl().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                selectionProvider.setSelection(getViewer().getSelection());
            }
        });

        IThemeManager themeManager = getSite().getWorkbenchWindow().getWorkbench().getThemeManager();
        // If the theme does not define this colour key, the registry returns null and the label
        // provider gets a null category colour.
        Color categoryBackgroundColor = themeManager.getCurrentTheme().getColorRegistry()
                .get("org.eclipse.mylyn.tasks.ui.colors.category.gradient.end");
        // Returning null from getForeground discards the element provider's own foreground colour,
        // leaving the viewer's default.
        TaskElementLabelProvider taskElementLabelProvider = new TaskElementLabelProvider(true) {
            @Override
            public Color getForeground(Object object) {
                return null;
            }
        };
        taskListTableLabelProvider = new TaskTableLabelProvider(taskElementLabelProvider, PlatformUI.getWorkbench()
                .getDecoratorManager()
                .getLabelDecorator(), categoryBackgroundColor);
        getViewer().setLabelProvider(taskListTableLabelProvider);
        // The drawer is created only for its side effect of hooking into the viewer, so no
        // reference is kept. The gradient is painted only for containers that are not also tasks,
        // so a query row gets it and a task row does not.
        new GradientDrawer(themeManager, getViewer()) {
            @Override
            protected boolean shouldApplyGradient(Event event) {
                return event.item.getData() instanceof ITaskContainer && !(event.item.getData() instanceof ITask);
            }
        };
        getViewer().setSorter(new TaskListSorter());

        // Menu and toolbar are configured after actions is set and before the viewer receives
        // content.
        configureContextMenu();
        configureToolbar();

        // Adds the single column the tree layout needs; without it the tree has no column data.
        addIncomingStateDrawer();

        // Hash lookup speeds up mapping elements to tree items, but it relies on elements having
        // consistent equals and hashCode.
        getViewer().setUseHashlookup(true);

        // The content provider receives this view so it can consult getFilters and the mode flags.
        // Setting the input next, with the view site as root, starts the first population, so the
        // provider must already be in place.
        getViewer().setContentProvider(new TaskListContentProvider(this));

        getViewer().setInput(getViewSite());

        // Created last, once the viewer has its content provider and input.
        refreshJob = new TaskListRefreshJob(this, getViewer(), "Refresh Sync Artifacts View");

        // A double-click runs the same action that the context menu marks as default for task-only
        // selections, whatever kind of element is selected.
        getViewer().addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                actions.openTaskDataEditorAction.run();
            }
        });
    }

    /**
     * Installs the decoration drawer (without activation images) and a single full-width column.
     */
    private void addIncomingStateDrawer() {
        // The empty drawActivationImage override paints nothing where the base drawer would draw
        // its activation image; other decorations are still drawn.
        CustomTaskListDecorationDrawer customDrawer = new CustomTaskListDecorationDrawer(
                PlatformUiUtil.getTreeImageOffset(), false) {

            @Override
            protected void drawActivationImage(int activationImageOffset, Event event, Image image) {
            }

        };
        // Registering for both EraseItem and PaintItem lets the drawer act in both phases of SWT
        // custom drawing for each row.
        getViewer().getTree().addListener(SWT.EraseItem, customDrawer);
        getViewer().getTree().addListener(SWT.PaintItem, customDrawer);

        TreeColumn column = new TreeColumn(getViewer().getTree(), SWT.NONE);
        // The cast requires the tree's parent to use a TreeColumnLayout. A weight of 100 on the
        // only column gives it the full width.
        TreeColumnLayout layout = (TreeColumnLayout) getViewer().getTree().getParent().getLayout();
        layout.setColumnData(column, new ColumnWeightData(100));
    }

    private void configureToolbar() {
        getViewSite().getActionBars().getToolBarManager().add(actions.newQueryAction);
        getViewSite().getActionBars().getToolBarManager().add(actions.collapseAllAction);
    }

    private void configureContextMenu() {

        // With remove-all-when-shown, the manager is emptied before each show, so menuAboutToShow
        // rebuilds the menu from scratch every time.
        MenuManager menuManager = new MenuManager("#PopupMenu");
        menuManager.setRemoveAllWhenShown(true);
        Menu menu = menuManager.createContextMenu(getViewer().getControl());
        getViewer().getControl().setMenu(menu);
        // The menu is registered with the site, but the listener below runs after the site has
        // added its contributions and replaces them with the view's own entries.
        getSite().registerContextMenu(menuManager, getViewer());
        menuManager.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                manager.removeAll();
                manager.add(actions.newQueryAction);
                manager.add(new Separator());
                // The cast relies on a TreeViewer always returning a structured selection. An
                // empty selection leaves all three flags false, so no branch matches and the menu
                // holds only the new-query action and a separator.
                IStructuredSelection selection = (IStructuredSelection) getViewer().getSelection();
                SelectionType selectionType = new SelectionType(selection);
                // Matches task-only selections; for example, two selected tasks give tasks=true,
                // queries=false and other=false.
                if (selectionType.selectionIncludesTasks() && !selectionType.selectionIncludesQueries()
                        && !selectionType.selectionIncludesOther()) {
                    // it's all tasks

                    // Mark-menu
                    manager.add(actions.markAction);

                    // separator
                    manager.add(new Separator());
                    // open tool
                    manager.add(actions.openTaskDataEditorAction);
                    manager.add(actions.syncLogAction);

                    // copy details sub-menu
                    createCopyDetailsSubmenu(manager);

                    // separator
                    manager.add(new Separator());

                    // advanced sub-menu
                    createAdvancedSubmenu(manager, selectionType.selectionIncludesTasks(),
                            selectionType.selectionIncludesQueries(), selectionType.selectionIncludesOther(),
                            selection.size());

                    manager.add(new Separator());
                    manager.add(actions.refreshAction);
                    // set the default object
                    setDefaultItem(manager, "com.selvovo.sync.ui.OpenTaskDataEditorAction");

                } else if (selectionType.selectionIncludesQueries() && !selectionType.selectionIncludesTasks()
                        && !selectionType.selectionIncludesOther()) {
                    // queries
                    manager.add(actions.markAllAction);

                    // Only a single query also gets the properties action, added to the Advanced
                    // submenu that createAdvancedSubmenu returns.
                    if (selection.size() == 1) {
                        // single query
                        manager.add(new Separator());
                        MenuManager advancedSubmenu = createAdvancedSubmenu(manager,
                                selectionType.selectionIncludesTasks(), selectionType.selectionIncludesQueries(),
                                selectionType.selectionIncludesOther(), selection.size());
                        advancedSubmenu.add(actions.propertiesAction);

                    } else {
                        // multiple queries

                        createAdvancedSubmenu(manager, selectionType.selectionIncludesTasks(),
                                selectionType.selectionIncludesQueries(), selectionType.selectionIncludesOther(),
                                selection.size());
                    }

                    manager.add(new Separator());
                    manager.add(actions.refreshAction);
                } else if (!selection.isEmpty()) {
                    // There's something in the selection we're not prepared to handle

                    if (selectionType.selectionIncludesTasks() || selectionType.selectionIncludesQueries()) {
                        // we have tasks or queries
                        manager.add(actions.markAllAction);
                        manager.add(new Separator());
                        createCopyDetailsSubmenu(manager);
                    }
                    manager.add(new Separator());
                    manager.add(actions.refreshAction);
                }
            }

            // marks the menu item with the given contribution id as default once the menu exists
            private void setDefaultItem(IMenuManager manager, final String id) {
                // Only a concrete MenuManager exposes its SWT menu. The search is deferred with
                // asyncExec because MenuManager creates the SWT items from the contributions after
                // this listener returns.
                if (manager instanceof MenuManager) {
                    PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                        public void run() {
                            Menu menu = ((MenuManager) manager).getMenu();
                            if (menu != null) {
                                // Stops at the first item whose contribution id matches; if no
                                // item matches, the menu keeps no default.
                                for (MenuItem item : menu.getItems()) {
                                    Object data = item.getData();
                                    if (data instanceof IContributionItem) {
                                        if (id.equals(((IContributionItem) data).getId())) {
                                            menu.setDefaultItem(item);
                                            return;
                                        }
                                    }
                                }
                            }

                        }
                    });
                }
            }

            private void createCopyDetailsSubmenu(IMenuManager manager) {
                // A new submenu is built on each show because the parent manager was emptied
                // beforehand.
                MenuManager copyDetailsMenu = new MenuManager("Copy Details");
                copyDetailsMenu.add(actions.copyIdAction);
                copyDetailsMenu.add(actions.copyUrlAction);
                copyDetailsMenu.add(actions.copySummaryUrlAction);
                manager.add(copyDetailsMenu);

            }

            // Returns the submenu so the single-query case can add to it. Tasks only gives
            // mark-as-synchronized, and any query gives mark-all-as-synchronized. The
            // configuration update appears for exactly one element with no other kind; delete is
            // always added; the task editor action only for tasks only. For example, one query
            // gives mark all, update configuration and delete.
            private MenuManager createAdvancedSubmenu(IMenuManager manager, boolean selectionIncludesTasks,
                    boolean selectionIncludesQueries, boolean selectionIncludesOther, int size) {
                MenuManager advancedMenu = new MenuManager("Advanced");

                if (selectionIncludesTasks && !selectionIncludesQueries && !selectionIncludesOther) {
                    advancedMenu.add(actions.markAsSynchronizedAction);
                } else if (selectionIncludesQueries) {
                    advancedMenu.add(actions.markAllAsSynchronizedAction);
                }
                // Update repository configuration only for a single selected query or task
                if (size == 1 && !selectionIncludesOther) {
                    advancedMenu.add(actions.updateRepositoryConfigurationAction);
                }
                advancedMenu.add(actions.deleteAction);
                if (selectionIncludesTasks && !selectionIncludesQueries && !selectionIncludesOther) {
                    advancedMenu.add(actions.openTaskEditorAction);
                }
                manager.add(advancedMenu);
                return advancedMenu;
            }

        });
    }

    @Override
    public TreeViewer getViewer() {
        // Delegates to the filtered tree, so it can be used only after createPartControl has run.
        return filteredTree.getViewer();
    }

    @Override
    public void setFocus() {
        filteredTree.getViewer().getControl().setFocus();
    }

    @Override
    public Set<AbstractTaskListFilter> getFilters() {
        return filters;
    }

    @Override
    public TaskListFilteredTree getFilteredTree() {
        return filteredTree;
    }

    /**
     * No active task is tracked, so there is nothing to expand to.
     */
    @Override
    public void expandToActiveTasks() {
        // NOOP
    }

    @Override
    public void refresh() {
        // Refreshes the viewer directly and synchronously instead of going through refreshJob.
        getViewer().refresh();
    }

    @Override
    public boolean isFocusedMode() {
        // Fixed answers: never focused or scheduled, always auto-expand, so the content provider
        // sees one unchanging presentation.
        return false;
    }

    @Override
    public void updateToolTip(boolean force) {

    }

    @Override
    public boolean isAutoExpandMode() {
        return true;
    }

    @Override
    public boolean isScheduledPresentation() {
        return false;
    }

    @Override
    public void dispose() {
        // The base class is disposed first; refreshJob is null if the control was never created.
        super.dispose();

        if (refreshJob != null) {
            refreshJob.dispose();
        }
    }

    /**
     * Sorts a selection into three flags in one pass; any element that is neither an ITask nor an
     * IRepositoryQuery counts as other. For example, a task plus a non-query container gives
     * tasks=true and other=true.
     */
    final static class SelectionType {
        private final boolean hasTasks;

        private final boolean hasQueries;

        private final boolean hasOther;

        SelectionType(IStructuredSelection selection) {
            boolean hasTasks = false;
            boolean hasQueries = false;
            boolean hasOther = false;
            for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
                Object element = iterator.next();
                if (element instanceof ITask) {
                    hasTasks = true;
                } else if (element instanceof IRepositoryQuery) {
                    hasQueries = true;
                } else {
                    hasOther = true;
                }
            }
            this.hasTasks = hasTasks;
            this.hasQueries = hasQueries;
            this.hasOther = hasOther;
        }

        boolean selectionIncludesTasks() {
            return hasTasks;
        }

        boolean selectionIncludesQueries() {
            return hasQueries;
        }

        boolean selectionIncludesOther() {
            return hasOther;
        }
    }

    /**
     * Package-visible access to the actions; it returns null before createPartControl.
     */
    SyncArtifactsActions getActions() {
        return actions;
    }

}
