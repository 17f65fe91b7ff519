/*
 * Shows two hyperlinks for a person mapping caster. One switches the active mapping editor to its
 * overview page; the other opens the person mapping XML file named by the task mapping.
 * setAttributeMapping only stores the mapping. hasCasterConfiguration reads it to report whether
 * both the source and target attributes name a caster that the caster family knows. createPart
 * builds the links, and dispose removes them.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.actions.OpenPersonMappingXmlFileAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.PersonMapping;

import java.io.File;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class PersonMappingPart extends AbstractCasterConfigurationUi {

	private AttributeMapping attributeMapping;

	private Composite container;

	@Override
	public void setAttributeMapping(AttributeMapping attributeMapping) {
		this.attributeMapping = attributeMapping;
	}

	@Override
	public void createPart(Composite composite, FormToolkit toolkit) {
		container = toolkit.createComposite(composite);
		GridLayoutFactory.fillDefaults().applyTo(container);
		createSettingsLink(container, toolkit);
		createPersonMappingLink(container, toolkit);
	}

	private void createPersonMappingLink(Composite composite, FormToolkit toolkit) {
		// The person mapping is looked up once, when the part is built, and the listener below
		// uses this captured value.
		String mappingKey = getEditorInput().getTaskMapping().getPersonMapping();
		final PersonMapping personMapping = SyncModelUtil.findPersonMapping(getEditorInput().getSyncModel(), mappingKey);
		ImageHyperlink preferenceLink = toolkit.createImageHyperlink(composite, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(preferenceLink);
		preferenceLink.setText(Messages.PersonMappingPart_GoToPersonMappingFile);
		preferenceLink.setImage(CommonImages.getImage(CommonImages.REDO));
		preferenceLink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				String path = personMapping.getMappingPath();
				// The mapping path is resolved against the configuration directory; for example,
				// "persons.xml" becomes that directory plus "persons.xml".
				File personMappingFile = new File(SyncCore.getConfigDirFile(), path);
				OpenPersonMappingXmlFileAction action = new OpenPersonMappingXmlFileAction(personMappingFile);
				action.run();
			}
		});
		// Without a matching person mapping, the link is relabeled and disabled, so its listener,
		// which reads personMapping, cannot run.
		if (personMapping == null) {
			preferenceLink.setText(Messages.PersonMappingPart_GotoMappingFileNotConfigured);
			preferenceLink.setEnabled(false);
		}

	}

	private void createSettingsLink(Composite composite, FormToolkit toolkit) {
		ImageHyperlink preferenceLink = toolkit.createImageHyperlink(composite, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(preferenceLink);
		preferenceLink.setText(Messages.PersonMappingPart_GoToPersonMappingSettings);
		preferenceLink.setImage(CommonImages.getImage(CommonImages.REDO));
		preferenceLink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// With no active window or page there is no editor to switch, so the click does
				// nothing.
				if (window == null) {
					return;
				}
				IWorkbenchPage page = window.getActivePage();
				if (page == null) {
					return;
				}

				IEditorPart editor = page.getActiveEditor();
				// Only a SyncMappingEditor can switch pages; the overview page is selected by its
				// id.
				if (editor instanceof SyncMappingEditor) {
					SyncMappingEditor sme = (SyncMappingEditor) editor;
					sme.setActivePage("com.selvovo.sync.server.ui.mapping.overview.page");
				}

			}
		});
	}

	@Override
	public boolean hasCasterConfiguration() {
		List<AttributeMapping.Attribute> attributes = attributeMapping.getAttribute();
		// Expects exactly two attributes, source at index 0 and target at index 1; any other count
		// reports false.
		if (attributes.size() != 2) {
			return false;
		}
		AttributeMapping.Attribute sourceAttribute = attributes.get(0);
		AttributeMapping.Attribute targetAttribute = attributes.get(1);
		boolean isSourceConfigured = isAttributeConfigured(sourceAttribute);
		boolean isTargetConfigured = isAttributeConfigured(targetAttribute);
		if (isSourceConfigured && isTargetConfigured) {
			return true;
		}
		return false;
	}

	private boolean isAttributeConfigured(AttributeMapping.Attribute attribute) {
		// An attribute counts as configured only when its caster key resolves to a caster in the
		// inherited caster family; an unknown key does not count.
		return casterFamily.getCasterByKey(attribute.getCaster()).isPresent();
	}

	@Override
	public void dispose() {
		// The container is null if createPart never ran; disposing it also removes both
		// hyperlinks.
		if (container != null) {
			container.dispose();
		}
	}

}
