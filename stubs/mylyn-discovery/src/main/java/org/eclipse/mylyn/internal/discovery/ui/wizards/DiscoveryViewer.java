/*
 * Stand-in for Mylyn Discovery's org.eclipse.mylyn.internal.discovery.ui.wizards.DiscoveryViewer (not served): a
 * check-box list of the connectors in the directory at the set URL, with a text filter; the checked ones are the
 * selection and the installable connectors.
 */
package org.eclipse.mylyn.internal.discovery.ui.wizards;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.mylyn.internal.discovery.core.model.ConnectorDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.services.IServiceLocator;

public class DiscoveryViewer {

	private final IServiceLocator serviceLocator;

	private final IRunnableContext context;

	private final List<ISelectionChangedListener> listeners = new ArrayList<>();

	private Composite control;

	private CheckboxTableViewer viewer;

	private Text filterText;

	private String directoryUrl;

	private List<ConnectorDescriptor> discovery;

	private boolean showTextFilter;

	public DiscoveryViewer(IServiceLocator serviceLocator, IRunnableContext context) {
		this.serviceLocator = serviceLocator;
		this.context = context;
	}

	public void setShowConnectorDescriptorTextFilter(boolean show) {
		this.showTextFilter = show;
	}

	/**
	 * This stub ignores the setting, while Mylyn Discovery's viewer uses it to show or hide a
	 * filter by connector kind.
	 */
	public void setShowConnectorDescriptorKindFilter(boolean show) {
	}

	/**
	 * This stub ignores the setting, while Mylyn Discovery's viewer uses it to offer a filter that
	 * hides connectors already installed.
	 */
	public void setShowInstalledFilterEnabled(boolean enabled) {
	}

	/**
	 * This stub ignores the setting, while Mylyn Discovery's viewer uses it to check that each
	 * connector's update site can be reached.
	 */
	public void setVerifyUpdateSiteAvailability(boolean verify) {
	}

	public void setDirectoryUrl(String directoryUrl) {
		this.directoryUrl = directoryUrl;
	}

	public IServiceLocator getServiceLocator() {
		return serviceLocator;
	}

	public IRunnableContext getContext() {
		return context;
	}

	public void createControl(Composite parent) {
		control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(1, false));
		if (showTextFilter) {
			filterText = new Text(control, SWT.SEARCH | SWT.ICON_CANCEL);
			filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			filterText.addModifyListener(e -> viewer.refresh());
		}
		viewer = CheckboxTableViewer.newCheckList(control, SWT.BORDER | SWT.V_SCROLL);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				ConnectorDescriptor d = (ConnectorDescriptor) element;
				return d.getDescription().isEmpty() ? d.getName() : d.getName() + " - " + d.getDescription(); //$NON-NLS-1$
			}
		});
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer v, Object parentElement, Object element) {
				String filter = filterText != null ? filterText.getText().toLowerCase() : ""; //$NON-NLS-1$
				return ((ConnectorDescriptor) element).getName().toLowerCase().contains(filter);
			}
		});
		viewer.addCheckStateListener(e -> {
			SelectionChangedEvent event = new SelectionChangedEvent(viewer, getSelection());
			for (ISelectionChangedListener l : listeners) {
				l.selectionChanged(event);
			}
		});
	}

	public Control getControl() {
		return control;
	}

	/** The loaded directory, or null before updateDiscovery. */
	public List<ConnectorDescriptor> getDiscovery() {
		return discovery;
	}

	/** Reads the directory at the URL; with no URL, or when it can't be read, the list stays empty. */
	public void updateDiscovery() {
		List<ConnectorDescriptor> result = new ArrayList<>();
		if (directoryUrl != null) {
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(new URL(directoryUrl).openStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					ConnectorDescriptor d = ConnectorDescriptor.parse(line);
					if (d != null) {
						result.add(d);
					}
				}
			} catch (IOException e) {
				// an unreachable directory lists nothing
			}
		}
		discovery = result;
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.setInput(result);
		}
	}

	public IStructuredSelection getSelection() {
		return viewer == null ? StructuredSelection.EMPTY : new StructuredSelection(viewer.getCheckedElements());
	}

	public List<ConnectorDescriptor> getInstallableConnectors() {
		List<ConnectorDescriptor> result = new ArrayList<>();
		if (viewer != null) {
			for (Object o : Arrays.asList(viewer.getCheckedElements())) {
				result.add((ConnectorDescriptor) o);
			}
		}
		return result;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}
}
