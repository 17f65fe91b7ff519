/*
 * Lets the user enter a fixed value for each side of an attribute mapping. Where schema metadata
 * lists options, the value is shown as the option's label but stored as its key.
 * setAttributeMapping fills both text fields from the mapping's literal caster values and rebuilds
 * the label-to-key maps and type hints; createPart must run first for the fields to be filled.
 * Edits in either field are mapped back to keys and applied later on the UI thread as one
 * SetLiteralValueOperation, which also marks the editor dirty. Content assist offers each side's
 * option labels, sorted.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.editors.mapping.TaskAttributeTypeFormatter;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.internal.sync.studio.ui.model.operations.SetLiteralValueOperation;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;
import com.selvovo.sync.core.persistence.TaskMapping.Position;
import com.selvovo.sync.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.fieldassist.ContentAssistCommandAdapter;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class LiteralValueCasterPart extends AbstractCasterConfigurationUi {

	private AttributeMapping attributeMapping;

	private Composite container;

	private Text sourceValue;

	private Text targetValue;

	/**
	 * Set while setAttributeMapping writes into the text fields, so the modify listeners ignore
	 * those writes and do not push them back into the mapping.
	 */
	private boolean isRefreshing;

	/**
	 * Grey hint labels under each field that show the attribute type; they stay null until
	 * createPart runs.
	 */
	private Label sourceMetaInfo;

	private Label targetMetaInfo;

	/**
	 * A proposal whose inserted content and shown text are both the option label, with no
	 * description.
	 */
	private static class LiteralValueContentProposal implements IContentProposal {

		private final String label;

		public LiteralValueContentProposal(String label) {
			this.label = label;
		}

		@Override
		public String getContent() {
			return label;
		}

		@Override
		public int getCursorPosition() {
			// Puts the cursor at the start of the inserted content after a proposal is accepted.
			return 0;
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getDescription() {
			return null;
		}

	}

	/**
	 * Offers the labels (the values of the options map) for one side; the typed contents and
	 * position are ignored, so the full list always appears.
	 */
	public class FixedValueProposalProvider implements IContentProposalProvider {

		private final boolean isSource;

		public FixedValueProposalProvider(boolean isSource) {
			this.isSource = isSource;
		}

		@Override
		public IContentProposal[] getProposals(String contents, int position) {
			Map<String, String> options = null;
			AttributeMetaData metadata;
			if (isSource) {
				metadata = getSourceMetadata();
			} else {
				metadata = getTargetMetadata();
			}
			if (metadata != null) {
				options = metadata.getOptions();
			}
			// With no metadata or no options, content assist shows nothing.
			if (options == null) {
				return new IContentProposal[0];
			}
			List<IContentProposal> proposals = new ArrayList<IContentProposal>();
			List<String> optionValues = new ArrayList<String>(options.values());
			// Labels sort in natural string order, and duplicate labels are kept.
			Collections.sort(optionValues);
			for (String value : optionValues) {
				proposals.add(new LiteralValueContentProposal(value));
			}
			return proposals.toArray(new IContentProposal[proposals.size()]);
		}

	}

	/**
	 * Label-to-key maps built by refreshMetadata from each side's options; if two keys share a
	 * label, the one iterated later overwrites the earlier.
	 */
	private final Map<String, String> reverseSourceLabelMap = new HashMap<String, String>();

	private final Map<String, String> reverseTargetLabelMap = new HashMap<String, String>();

	private final TaskAttributeTypeFormatter taskAttributeTypeFormatter = new TaskAttributeTypeFormatter();

	@Override
	public void setAttributeMapping(AttributeMapping attributeMapping) {
		isRefreshing = true;
		this.attributeMapping = attributeMapping;
		// Before createPart both fields are null, so only the mapping and metadata are updated.
		if (sourceValue != null && targetValue != null) {
			setText(sourceValue, attributeMapping, Position.FIRST);
			setText(targetValue, attributeMapping, Position.SECOND);
		}

		// In template mode no schema metadata is read, so the reverse maps and hints are left as
		// they were.
		if (!isTemplate()) {
			refreshMetadata(true);
			refreshMetadata(false);
		}
		isRefreshing = false;
	}

	/**
	 * Shows the stored literal translated to its label, or the label for an empty key when none is
	 * set; for example, key "2" with options {"2"->"High"} shows "High". The field is enabled only
	 * when the mapping needs that position and the part is not read-only.
	 */
	private void setText(Text value, AttributeMapping attributeMapping, Position position) {
		Attribute attribute = attributeMapping.getAttribute(position);
		if (attribute.hasLiteralCasterSet()) {
			value.setText(getLabel(attribute.getLiteralCasterValue(), position == Position.FIRST));
		} else {
			value.setText(getLabel("", position == Position.FIRST));
		}
		value.setEnabled(attributeMapping.needsAttribute(position) && !isReadOnly());
	}

	private void refreshMetadata(boolean isSource) {
		Label infoLabel;
		AttributeMetaData metadata;
		if (isSource) {
			infoLabel = sourceMetaInfo;
			metadata = getSourceMetadata();
			// The map is rebuilt on every refresh, even before createPart, so getKey always works
			// from the current options.
			reverseSourceLabelMap.clear();
			if (metadata != null && metadata.getOptions() != null) {
				for (Entry<String, String> entry : metadata.getOptions().entrySet()) {
					reverseSourceLabelMap.put(entry.getValue(), entry.getKey());
				}
			}
		} else {
			infoLabel = targetMetaInfo;
			metadata = getTargetMetadata();
			reverseTargetLabelMap.clear();
			if (metadata != null && metadata.getOptions() != null) {
				for (Entry<String, String> entry : metadata.getOptions().entrySet()) {
					reverseTargetLabelMap.put(entry.getValue(), entry.getKey());
				}
			}
		}
		String type = "";
		if (metadata != null) {
			type = metadata.getType();
		}

		// The hint labels are null until createPart has run.
		if (infoLabel == null) {
			return;
		}
		// A null or empty type clears the hint; otherwise the formatted type is bound into the
		// message.
		if (!StringUtil.empty(type)) {
			infoLabel.setText(NLS.bind(Messages.LiteralCasterPart_Type, taskAttributeTypeFormatter.format(type)));
		} else {
			infoLabel.setText("");
		}
	}

	/**
	 * Binds proposals to the standard content assist command with no auto-activation characters;
	 * PROPOSAL_REPLACE makes an accepted label replace the whole field text.
	 */
	private void attachContentProposal(Text formatText, IContentProposalProvider proposalProvider) {
		ContentAssistCommandAdapter adapter = new ContentAssistCommandAdapter(formatText, new TextContentAdapter(),
				proposalProvider, "org.eclipse.ui.edit.text.contentAssist.proposals", new char[0], true);
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	private AttributeMetaData getSourceMetadata() {
		RepositorySchema sourceSchema = SyncModelUtil.getSourceSchema(getEditorInput());
		// Source metadata comes from the attribute at index 0 and target metadata from index 1;
		// callers handle a null result.
		return sourceSchema.getAttributeMetaData(attributeMapping.getAttribute().get(0).getId());
	}

	private AttributeMetaData getTargetMetadata() {
		RepositorySchema targetSchema = SyncModelUtil.getTargetSchema(getEditorInput());
		return targetSchema.getAttributeMetaData(attributeMapping.getAttribute().get(1).getId());
	}

	@Override
	public void createPart(Composite composite, FormToolkit toolkit) {
		container = toolkit.createComposite(composite);
		// The container has three equal columns: source, an empty spacer and target. Children fill
		// them row by row: headers, then text fields, then hint labels.
		GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(true).margins(2, 2).spacing(20, 2).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);
		toolkit.createLabel(container,
				NLS.bind(Messages.LiteralCasterPart_FixedValueFor, getShortRepoLabel(Position.FIRST)));
		// Empty labels keep the middle column blank so the source and target widgets stay in
		// columns one and three.
		toolkit.createLabel(container, "");
		toolkit.createLabel(container,
				NLS.bind(Messages.LiteralCasterPart_FixedValueFor, getShortRepoLabel(Position.SECOND)));
		sourceValue = createLiteralTextField(toolkit, true);
		toolkit.createLabel(container, "");
		targetValue = createLiteralTextField(toolkit, false);
		sourceMetaInfo = createMetaInfoField(toolkit);
		toolkit.createLabel(container, "");
		targetMetaInfo = createMetaInfoField(toolkit);
	}

	private Label createMetaInfoField(FormToolkit toolkit) {
		Label example = toolkit.createLabel(container, null);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(example);
		example.setForeground(toolkit.getColors().getColor("org.eclipse.ui.forms.BORDER"));
		return example;
	}

	private Text createLiteralTextField(FormToolkit toolkit, final boolean isSource) {
		final Text text = toolkit.createText(container, "");
		// Tells the form toolkit to draw a border around this text when paintBordersFor runs on
		// the container.
		text.setData("FormWidgetFactory.drawBorder", "textBorder");
		toolkit.paintBordersFor(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				if (isRefreshing) {
					return;
				}
				// Both fields are read inside the event, so every edit writes both literal values
				// together as they stood at that moment.
				final String sourceText = sourceValue.getText();
				final String targetText = targetValue.getText();
				// Defers the model change until the current modify event has finished.
				text.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						new SetLiteralValueOperation(attributeMapping, getKey(sourceText, true), getKey(targetText,
								false)).run();
						// Marks the input dirty only if it is not already.
						if (!getEditorInput().isDirty()) {
							getEditorInput().markDirty();
						}
					}
				});
			}
		});

		attachContentProposal(text, new FixedValueProposalProvider(isSource));
		return text;
	}

	/**
	 * Turns a stored key into its display label through the side's options; template mode, missing
	 * metadata or an unknown key return the key unchanged.
	 */
	private String getLabel(String key, boolean isSource) {
		if (isTemplate()) {
			return key;
		}
		AttributeMetaData metadata;
		if (isSource) {
			metadata = getSourceMetadata();
		} else {
			metadata = getTargetMetadata();
		}
		if (metadata != null && metadata.getOptions() != null) {
			String label = metadata.getOptions().get(key);
			if (label != null) {
				return label;
			}
		}
		return key;
	}

	/**
	 * The inverse of getLabel: a known label maps to its key, and any other text is stored as
	 * typed. For example, "High" gives "2", while "Highish" stays "Highish".
	 */
	private String getKey(String label, boolean isSource) {
		Map<String, String> reverseLabelMap;

		if (isSource) {
			reverseLabelMap = reverseSourceLabelMap;
		} else {
			reverseLabelMap = reverseTargetLabelMap;
		}

		String key = reverseLabelMap.get(label);

		if (key != null) {
			return key;
		}

		return label;
	}

	@Override
	public boolean hasCasterConfiguration() {
		// This part always has settings to show.
		return true;
	}

	@Override
	public void dispose() {
		// The container is null if createPart never ran; disposing it also disposes the fields and
		// labels inside it.
		if (container != null) {
			container.dispose();
		}
	}

}
