/*
 * A composite that shows a connector's person-support capabilities as four read-only label/value
 * rows. createContents must be called once before updateContents, because it creates the Text
 * controls that updateContents writes into. updateContents fills them from a present
 * PersonSupport, or clears all four when it is absent.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.selvovo.commons.tasks.core.PersonSupport;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class PersonSupportContents extends Composite {

	private Text supportsPersonSearch;
	private Text supportsPersonRetrieval;
	private Text idField;
	private Text searchableFields;

	PersonSupportContents(Composite parent, int style) {
		super(parent, style);
	}

	void createContents(FormToolkit toolkit) {
		// Applying GridData assumes the parent uses a GridLayout; the composite fills the parent's
		// width but not its height.
		GridLayoutFactory.fillDefaults().applyTo(this);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this);

		Composite personSupportComposite = toolkit.createComposite(this, SWT.NONE);
		// Three columns match the three cells each createLabelAndText call adds: the label, the
		// status spacer and the value text.
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(personSupportComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(personSupportComposite);
		// A null name gives an empty initial value, and a null listener gives a plain label rather
		// than a hyperlink.
		supportsPersonSearch = AbstractMappingEditorPage.createLabelAndText(toolkit, personSupportComposite, null,
				Messages.PersonSupportSection_SupportsSearch, null, null, null);
		supportsPersonRetrieval = AbstractMappingEditorPage.createLabelAndText(toolkit, personSupportComposite, null,
				Messages.PersonSupportSection_SupportsRetrieval, null, null, null);
		idField = AbstractMappingEditorPage.createLabelAndText(toolkit, personSupportComposite, null,
				Messages.PersonSupportSection_PersonIdField, null, null, null);
		searchableFields = AbstractMappingEditorPage.createLabelAndText(toolkit, personSupportComposite, null,
				Messages.PersonSupportSection_SearchableFields, null, null, null);
	}

	void updateContents(Optional<PersonSupport> personSupport) {
		if (personSupport.isPresent()){
			// Booleans are shown as "true" or "false".
			supportsPersonSearch.setText(Boolean.toString(personSupport.get().supportsSearchForPersons()));
			supportsPersonRetrieval.setText(Boolean.toString(personSupport.get().supportsRetrievePersons()));
			// A null person id field is shown as an empty string.
			idField.setText(Optional.fromNullable(personSupport.get().getPersonIdFieldId()).or(""));
			// Ids are joined with ", ", so [summary, email] shows "summary, email" and an empty
			// collection shows "". A null id makes Joiner throw.
			searchableFields.setText(Joiner.on(", ").join(personSupport.get().getSearchableFieldIds()));
		}else{
			supportsPersonSearch.setText("");
			supportsPersonRetrieval.setText("");
			idField.setText("");
			searchableFields.setText("");
		}
	}
}
