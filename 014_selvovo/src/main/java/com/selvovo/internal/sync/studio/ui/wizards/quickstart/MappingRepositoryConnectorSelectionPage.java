/*
 * Wizard page where the user picks two sync adapters, one per side, from two tree lists built from
 * the installed repository connectors. Both lists start empty and are refilled from the connector
 * registry whenever the page becomes visible or the legacy checkbox is toggled. Each list's
 * selection listener stores its choice in a field. The page counts as complete only when both
 * fields are non-null. Moving forward first asks the owning wizard to update its pages, then looks
 * up the next page.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.base.Preconditions;
import com.selvovo.client.ui.TasktopUiUtil;
import com.selvovo.commons.ui.util.StyledTextBuilder;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.CollectionContentProvider;
import com.selvovo.internal.sync.studio.ui.SyncCommandLineArgs;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.migration.sdk.UpgradableConnectors;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.ui.compatibility.CommonColors;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MappingRepositoryConnectorSelectionPage extends WizardPage {

	@Inject
	private Tasks tasks;
	@Inject
	private SyncAdapterManager syncAdapterManager;
	@Inject
	private UpgradableConnectors upgradableConnectors;

	/**
	 * Choice from the left list. It stays null until a BrandedSyncAdapter is selected, and goes
	 * back to null when the selection is cleared.
	 */
	private BrandedSyncAdapter firstSyncAdapter;
	private TreeViewer firstSyncConnectorList;
	private BrandedSyncAdapter secondSyncAdapter;
	private TreeViewer secondSyncConnectorList;
	/**
	 * Owning wizard. The constructor rejects null, and getNextPage relies on it.
	 */
	private final SyncQuickStartWizard quickStartWizard;
	/**
	 * Created only when legacy connectors may be offered, so it can be null. The fill method
	 * treats null the same as unchecked.
	 */
	private Button showLegacyConnectors;

	protected MappingRepositoryConnectorSelectionPage(SyncQuickStartWizard wizard) {
		super(Messages.MappingRepositoryConnectorSelectionPage_Select_repositories_to_sync);
		this.quickStartWizard = Preconditions.checkNotNull(wizard);
		setTitle(Messages.MappingRepositoryConnectorSelectionPage_Select_repositories_to_sync);
		setDescription(Messages.MappingRepositoryConnectorSelectionPage_Please_Select_2_kinds);
		// Fills the @Inject fields inside the constructor, so tasks, syncAdapterManager and
		// upgradableConnectors are set before createControl or setVisible touch them.
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		// One equal-width column per connector list. The bottom composite spans both columns.
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).applyTo(composite);

		firstSyncConnectorList = createSyncConnectorSelectionList(composite,
				Messages.MappingRepositoryConnectorSelectionPage_First_repository);
		// Starts with nothing selected, so both adapters stay null and the page begins incomplete.
		firstSyncConnectorList.setSelection(StructuredSelection.EMPTY);
		firstSyncConnectorList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				firstSyncAdapter = getSelectedSyncAdapter(event);
				// Recomputes completion on every selection change and refreshes the wizard buttons
				// so Next reflects it immediately.
				setPageComplete(isPageComplete());
				getContainer().updateButtons();

			}
		});
		secondSyncConnectorList = createSyncConnectorSelectionList(composite,
				Messages.MappingRepositoryConnectorSelectionPage_Second_repository);
		secondSyncConnectorList.setSelection(StructuredSelection.EMPTY);

		secondSyncConnectorList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				secondSyncAdapter = getSelectedSyncAdapter(event);
				setPageComplete(isPageComplete());
				getContainer().updateButtons();

			}
		});

		Composite bottomComposite = new Composite(composite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).align(SWT.BEGINNING, SWT.END)
				.applyTo(bottomComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(bottomComposite);
		// The legacy checkbox appears when the command line allows legacy connectors, or when an
		// existing strategy already uses one, so those users can still see them.
		if (SyncCommandLineArgs.canUseLegacyConnectors() || isUsingLegacyConnectors()) {
			showLegacyConnectors = new Button(bottomComposite, SWT.CHECK);
			showLegacyConnectors.setText(Messages.MappingRepositoryConnectorSelectionPage_ShowLegacyConnectors);
			showLegacyConnectors.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Both lists are rebuilt, so checking or unchecking immediately adds or
					// removes legacy entries.
					fillSyncConnectorSelectionList(firstSyncConnectorList);
					fillSyncConnectorSelectionList(secondSyncConnectorList);
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					// ignored
				}
			});
			GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(showLegacyConnectors);
		}

		Label image = new Label(bottomComposite, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).applyTo(image);
		image.setImage(CommonImages.getImage(CommonImages.INFORMATION));
		StyledText text = new StyledText(bottomComposite, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
		text.setCursor(text.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		StyledTextBuilder stb = new StyledTextBuilder();
		stb.append(Messages.MappingRepositoryConnectorSelectionPage_If_you_do_not_see_connectors);
		// Appended as a hyperlink-coloured run. Clicking it runs the Runnable, which opens the
		// mail application with a preset subject.
		stb.append("info@sync-vendor.example", CommonColors.HYPERLINK_WIDGET, true, 0, new Runnable() { //$NON-NLS-1$
					@Override
					public void run() {
						TasktopUiUtil
								.openEmailApplicationFromMailToCommand("mailto:info@sync-vendor.example?subject=Sync Connector Availability"); //$NON-NLS-1$
					}
				});
		stb.append(Messages.MappingRepositoryConnectorSelectionPage_requesting_information_about_connectors);
		stb.applyTo(text);
		// Matches the parent's background so the read-only text reads as a label rather than an
		// input field.
		text.setBackground(composite.getBackground());
		// A width hint of 500 gives SWT.WRAP a width to wrap at; SWT.DEFAULT keeps the default height.
		GridDataFactory.fillDefaults().hint(500, SWT.DEFAULT).grab(true, false).applyTo(text);
		setControl(composite);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Refills on every show, not just once, so the lists reflect the connectors registered at
		// that moment.
		if (visible) {
			fillSyncConnectorSelectionList(firstSyncConnectorList);
			fillSyncConnectorSelectionList(secondSyncConnectorList);
		}
	}

	/**
	 * Returns the first element of a non-empty structured selection if it is a BrandedSyncAdapter.
	 * It returns null for anything else, which leaves the page incomplete.
	 */
	private BrandedSyncAdapter getSelectedSyncAdapter(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			Object firstElement = ss.getFirstElement();
			if (firstElement instanceof BrandedSyncAdapter) {
				return (BrandedSyncAdapter) firstElement;
			}
		}

		return null;
	}

	/**
	 * Builds a labelled, single-selection tree in its own composite, with a 200-pixel height hint.
	 * The ViewerSorter orders entries by their label text.
	 */
	private TreeViewer createSyncConnectorSelectionList(Composite parent, String labelText) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().applyTo(composite);

		Label label = new Label(composite, SWT.NONE);
		label.setText(labelText);
		GridDataFactory.fillDefaults().applyTo(label);

		TreeViewer viewer = new TreeViewer(composite,
				SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 200).applyTo(viewer.getControl());
		viewer.setContentProvider(new CollectionContentProvider());
		viewer.setLabelProvider(new BrandingAwareSyncAdapterLabelProvider(upgradableConnectors));
		viewer.setSorter(new ViewerSorter());
		// Empty placeholder input until fillSyncConnectorSelectionList supplies the real set.
		viewer.setInput(new HashSet<BrandedSyncAdapter>());
		viewer.expandAll();

		return viewer;
	}

	/**
	 * Each eligible connector contributes one unbranded entry (null branding id) plus one entry
	 * per branding id. For example, a connector with two brandings yields three rows.
	 */
	private void fillSyncConnectorSelectionList(TreeViewer viewer) {

		Set<Object> quickStartConnectors = new HashSet<Object>();
		for (AbstractRepositoryConnector connector : tasks.getRepositoryConnectors()) {
			// The built-in "local" connector kind is never offered as a sync side.
			if (connector.getConnectorKind().equals("local")) { //$NON-NLS-1$
				continue;
			}
			SyncAdapter syncAdapter = syncAdapterManager.getSyncAdapter(connector.getConnectorKind());
			// Legacy kinds are skipped unless the checkbox exists and is checked.
			if (isLegacyConnector(syncAdapter.getConnectorKind())
					&& (showLegacyConnectors == null || !showLegacyConnectors.getSelection())) {
				continue;
			}
			quickStartConnectors.add(new BrandedSyncAdapter(syncAdapter, null));

			for (String brandingId : syncAdapter.getConnectorAdapter().getConnectorBrandings()) {
				quickStartConnectors.add(new BrandedSyncAdapter(syncAdapter, brandingId));
			}

		}
		// Replaces the viewer's whole input with the freshly built set.
		viewer.setInput(quickStartConnectors);
	}

	/**
	 * Tests if either side of an existing sync strategy has a legacy connector.
	 */
	private boolean isUsingLegacyConnectors() {
		// Scans every sync strategy and returns true at the first one whose source or target kind
		// is legacy.
		for (TaskSyncStrategy syncStrategy : SyncCore.getTaskSyncModel().getSynchronizationStrategies()) {
			if (isLegacyConnector(syncStrategy.getSourceMetadata().getRepositoryConnectorKind())
					|| isLegacyConnector(syncStrategy.getTargetMetadata().getRepositoryConnectorKind())) {
				return true;
			}
		}
		return false;
	}

	private boolean isLegacyConnector(String connectorKind) {
		// A kind counts as legacy when upgradableConnectors has an upgrade mapping for it as an
		// old repository.
		return upgradableConnectors.forOldRepo(connectorKind).isPresent();
	}

	@Override
	public boolean isPageComplete() {
		// Both sides must be chosen; either null makes the page incomplete.
		if (getFirstSyncAdapter() == null || getSecondSyncAdapter() == null) {
			return false;
		}
		return true;
	}

	/**
	 * Next is enabled under exactly the same rule as completion.
	 */
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	@Override
	public IWizardPage getNextPage() {
		// The wizard updates its pages from the current choices before super.getNextPage resolves
		// which page follows.
		quickStartWizard.updatePages();
		return super.getNextPage();
	}

	/**
	 * Null until the left list has an adapter selected.
	 */
	public BrandedSyncAdapter getFirstSyncAdapter() {
		return firstSyncAdapter;
	}

	public BrandedSyncAdapter getSecondSyncAdapter() {
		return secondSyncAdapter;
	}

}
