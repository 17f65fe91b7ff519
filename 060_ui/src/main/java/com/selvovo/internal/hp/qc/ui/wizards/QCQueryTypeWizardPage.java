/*
 * Lets the user pick how to build a query: from predefined queries, from favorites, or with the
 * custom form. The first two are offered only when the repository has such queries. The
 * constructor builds the follow-on pages, createControl adds a radio button for each available
 * choice plus controls from extension-point providers, and getNextPage turns the selected button
 * into the next page. Provider widgets are built only when the page becomes visible and the
 * client's ALI version is known, fetching it under the wizard's progress monitor if needed.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.internal.hp.qc.core.QCRepositoryConnector;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.QCImages;
import com.selvovo.internal.hp.qc.ui.QCRepositoryConnectorUi;
import com.selvovo.internal.hp.qc.ui.QCUiPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class QCQueryTypeWizardPage extends WizardPage {

	private static final String ID_QUERY_TYPE_PAGE_EXTENSION = "queryTypePage";

	private Button buttonPreDefined;
	private Button buttonFavorite;
	private Button buttonCustom;
	private Composite composite;

	private final QCCustomQueryPage customPage;
	private final QCFavoritesQueryPage favoritesPage;
	private final QCPreDefinedQueryPage preDefinedPage;
	private final TaskRepository repository;
	/**
	 * Filled once by loadProviders; as a HashSet it gives the provider controls no fixed order.
	 */
	private Set<IQueryTypePageControlProvider> providers;
	private List<IQueryTypePageControlProvider.IQueryTypePageControl> controls;
	/**
	 * Guards createControls so provider widgets are added to composite at most once, even if the
	 * page is shown repeatedly.
	 */
	private boolean controlsCreated;

	public QCQueryTypeWizardPage(TaskRepository repository) {
		super(Messages.QCQueryTypeWizardPage_Choose_query_type);

		this.repository = repository;
		setTitle(Messages.QCQueryTypeWizardPage_Choose_query_type);
		setDescription(Messages.QCQueryTypeWizardPage_Select_from_available_query_types);
		setImageDescriptor(QCImages.HP_WIZBAN);

		// The custom page is always built because getNextPage falls back to it; the other two stay
		// null when the repository has no matching queries.
		customPage = QCRepositoryConnectorUi.getQCCustomQueryPage(repository, null);
		favoritesPage = QCUtil.hasFavouriteQueries(repository) ? new QCFavoritesQueryPage(repository, null) : null;
		preDefinedPage = QCUtil.hasPredefinedQueries(repository) ? new QCPreDefinedQueryPage(repository, null) : null;
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NULL);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessVerticalSpace = false;
		composite.setLayoutData(gridData);

		composite.setLayout(new GridLayout(1, false));
		if (QCUtil.hasPredefinedQueries(repository)) {
			buttonPreDefined = new Button(composite, SWT.RADIO);
			buttonPreDefined.setText(Messages.QCQueryTypeWizardPage_Choose_From_Pre_Defined);
			// Predefined is the default choice whenever it is offered.
			buttonPreDefined.setSelection(true);
		}

		if (QCUtil.hasFavouriteQueries(repository)) {
			buttonFavorite = new Button(composite, SWT.RADIO);
			buttonFavorite.setText(Messages.QCQueryTypeWizardPage_Create_from_favorite);
			// Favorites is the default only when there is no predefined button; if neither exists,
			// no button starts selected and getNextPage still routes to the custom page.
			buttonFavorite.setSelection(buttonPreDefined == null);
		}

		buttonCustom = new Button(composite, SWT.RADIO);
		buttonCustom.setText(Messages.QCQueryTypeWizardPage_Create_using_form);


		loadProviders();
		controls = new ArrayList<IQueryTypePageControlProvider.IQueryTypePageControl>();
		for (IQueryTypePageControlProvider provider : providers) {
			// Providers return control handles here, but their widgets are built later by
			// createControls.
			controls.add(provider.createControl(this, repository));
		}
		
		controlsCreated = false;
		
		setPageComplete(true);
		setControl(composite);
		Dialog.applyDialogFont(composite);

	}

	private void loadProviders() {
		if (providers == null) {
			providers = new HashSet<IQueryTypePageControlProvider>();
			ExtensionPointReader<IQueryTypePageControlProvider> reader = new ExtensionPointReader<IQueryTypePageControlProvider>(
					"com.selvovo.hp.qc.ui", ID_QUERY_TYPE_PAGE_EXTENSION, "ControlProvider",
					IQueryTypePageControlProvider.class);
			reader.read();
			providers.addAll(reader.getItems());
		}

	}
	

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		if (visible) {
			final QCRepositoryConnector connector = (QCRepositoryConnector) TasksUi
					.getRepositoryConnector("com.selvovo.hp.qc");
			final IQCClient client = connector.getClientManager().getClient(repository);
			// When the version is unknown it is fetched first; otherwise the controls can be built
			// right away.
			if (client.getALIVersion() == null) {
				// retrieve the ALI version first, then create the provider controls
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							// run(true, true, ...) forks the work off the UI thread and lets the
							// user cancel it; the outer asyncExec starts it after setVisible has
							// returned.
							QCQueryTypeWizardPage.this.getContainer().run(true, true, new IRunnableWithProgress() {
								@Override
								public void run(IProgressMonitor monitor) throws InvocationTargetException,
										InterruptedException {
									monitor.beginTask(Messages.QCQueryTypeWizardPage_Checking_ALI_version,
											IProgressMonitor.UNKNOWN);
									try {
										client.retrieveALIVersion(monitor);
										// This runnable executes outside the UI thread, so widget
										// creation is posted back to the display.
										PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
											@Override
											public void run() {												
												createControls();
											}
										});
									} catch (OperationCanceledException e) {
										// Cancellation through the monitor is reported as
										// InterruptedException, the form the container expects for
										// it.
										throw new InterruptedException();
									} catch (CoreException e) {
										throw new InvocationTargetException(e);
									}
								}
							});
						} catch (InvocationTargetException e) {
							// Errors and cancellation are only logged, and the provider controls
							// are not created on this path.
							QCUiPlugin.logError(e.getMessage(), e);
						} catch (InterruptedException e) {
							QCUiPlugin.logError(e.getMessage(), e);
						}
					}
				});

			} else {
				createControls();
			}
		}
	}
	
	private void createControls() {		
		if (!controlsCreated) {
			for (IQueryTypePageControlProvider.IQueryTypePageControl control : controls) {
				control.createControl(composite);
			}
			controlsCreated = true;
			// Relayout so the newly added widgets get space in the already shown composite.
			composite.layout();
		}
	}

	@Override
	public IWizardPage getNextPage() {
		// The null checks are needed because each button exists only when its kind of query
		// exists; setWizard gives the returned page this page's wizard.
		if (buttonPreDefined != null && buttonPreDefined.getSelection()) {
			preDefinedPage.setWizard(getWizard());
			return preDefinedPage;
		} else if (buttonFavorite != null && buttonFavorite.getSelection()) {
			favoritesPage.setWizard(getWizard());
			return favoritesPage;
		} else {
			customPage.setWizard(getWizard());
			return customPage;
		}
	}
}
