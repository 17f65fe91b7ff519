/*
 * Edits the target format string of a task-link-to-string caster on one attribute of a mapping.
 * setAttributeMapping turns the sync direction into an attribute position (In gives the first
 * attribute, Out the second, any other direction leaves the position unchanged). It then loads
 * that attribute's format into a text field and previews it by formatting a sample URL. Each edit
 * schedules a deferred update that creates, changes or removes the attribute's
 * CasterConfiguration, marks the editor dirty and refreshes the preview; a flag suppresses this
 * while the part fills the field itself. Content assist offers two format proposals.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.google.common.base.Strings;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.internal.sync.studio.ui.model.SyncDirection;
import com.selvovo.sync.core.caster.link.TaskLinkToStringCaster;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.persistence.TaskMapping.Position;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TaskLinkStringCasterPart extends AbstractCasterConfigurationUi {

	/**
	 * Sample link used both for the live preview and in each proposal's description.
	 */
	private static final String EXAMPLE_URL = "http://host/task"; //$NON-NLS-1$
	/**
	 * Stateless and shared by all instances; it returns the same two proposals whatever the field
	 * contents or cursor position.
	 */
	private static final IContentProposalProvider CONTENT_PROPOSAL_PROVIDER = new IContentProposalProvider() {
		@Override
		public IContentProposal[] getProposals(String contents, int position) {
			List<IContentProposal> proposals = new ArrayList<IContentProposal>();
			proposals.add(new TaskFormatProposal(TaskLinkToStringCaster.FORMAT_TASKURL, "Task URL", EXAMPLE_URL)); //$NON-NLS-1$
			proposals.add(new TaskFormatProposal(TaskLinkToStringCaster.FORMAT_COMMA, "Comma", "Comma")); //$NON-NLS-1$ //$NON-NLS-2$
			return proposals.toArray(new IContentProposal[proposals.size()]);
		}
	};
	private Composite container;
	private Label targetFormatLabel;
	private Text targetFormat;
	private Label targetExample;
	private AttributeMapping attributeMapping;
	/**
	 * Null until a mapping with direction In or Out is shown; for any other direction it keeps the
	 * previous mapping's value.
	 */
	private Position position;
	private boolean isRefreshing;

	@Override
	void setAttributeMapping(AttributeMapping attributeMapping) {
		isRefreshing = true;
		this.attributeMapping = attributeMapping;
		SyncDirection dir = SyncUiUtil.getSyncDirection(attributeMapping);
		switch (dir) {
		case In:
			position = Position.FIRST;
			break;
		case Out:
			position = Position.SECOND;
			break;
		default:
			break;
		}
		// A null targetFormat means createPart has not run yet, so there are no widgets to fill.
		if (position != null && targetFormat != null) {
			final Attribute targetAttribute = attributeMapping.getAttribute().get(position.getIndex());
			CasterConfiguration configuration = targetAttribute.getCasterConfiguration();
			// Clearing first stops a format from a previously shown mapping from staying visible
			// when the new attribute has none.
			targetFormat.setText(""); //$NON-NLS-1$
			targetExample.setVisible(false);
			if (configuration != null) {
				String targetValue = configuration.getTargetFormat();
				if (targetValue != null) {
					targetFormat.setText(targetValue);
					updateExample(targetExample, targetValue);
				}
			}
			// The label is rebound to name the repository side of the chosen position, replacing
			// the initial "Link" text.
			targetFormatLabel.setText(NLS.bind(Messages.TaskLinkStringCasterPart_Format, getShortRepoLabel(position)));
		}
		if (targetFormat != null) {
			// Disabled when read-only or when no position is known, so edits that reach
			// updateModel (which calls position.getIndex()) need a position.
			targetFormat.setEnabled(!isReadOnly() && position != null);
		}
		isRefreshing = false;
	}

	private void updateExample(final Label example, String format) {
		example.setVisible(true);
		// The preview reuses the date caster's example message, bound to EXAMPLE_URL formatted
		// with the entered format.
		example.setText(NLS.bind(Messages.DateCasterPart_Example, TaskLinkToStringCaster.format(format, EXAMPLE_URL,
				false)));
	}

	@Override
	void createPart(Composite composite, FormToolkit toolkit) {

		container = toolkit.createComposite(composite);
		GridLayoutFactory.fillDefaults().margins(2, 2).spacing(20, 5).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);

		// Placeholder label until setAttributeMapping binds the repository label.
		targetFormatLabel = toolkit.createLabel(container, NLS.bind(Messages.TaskLinkStringCasterPart_Format, "Link")); //$NON-NLS-1$
		targetFormat = createFormatField(toolkit);
		attachContentProposal(targetFormat);
		targetExample = createExampleField(toolkit);
	}

	private Label createExampleField(FormToolkit toolkit) {
		Label example = toolkit.createLabel(container, null);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(example);
		example.setForeground(toolkit.getColors().getColor(IFormColors.BORDER));
		return example;
	}

	private Text createFormatField(final FormToolkit toolkit) {
		final Text text = toolkit.createText(container, null);
		text.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
		toolkit.paintBordersFor(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (isRefreshing) {
					return;
				}
				// The text is captured now, so the deferred runnable applies the value as it was
				// at this modification.
				final String value = text.getText();
				// update the model and the example later on the UI thread
				text.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						updateModel(value);
						updateExamples(value);
					}

				});
			}

			private void updateModel(String value) {
				int index = position.getIndex();
				final Attribute attribute = attributeMapping.getAttribute().get(index);
				// A null or empty value removes the configuration, so isAttributeConfigured then
				// returns false for this attribute.
				if (Strings.isNullOrEmpty(value)) {
					CasterConfiguration configuration = attribute.getCasterConfiguration();
					if (configuration != null) {
						attribute.setCasterConfiguration(null);
					}
				} else {
					CasterConfiguration configuration = attribute.getCasterConfiguration();
					if (configuration == null) {
						// The configuration is created on the first non-empty value and reused
						// afterwards.
						configuration = new CasterConfiguration();
						attribute.setCasterConfiguration(configuration);
					}
					configuration.setTargetFormat(value);
				}
				// Only the first edit marks the input dirty; later edits find it already dirty.
				if (!getEditorInput().isDirty()) {
					getEditorInput().markDirty();
				}
			}

			private void updateExamples(String value) {
				// The runnable runs later, by which time the part may have been disposed.
				if (!targetExample.isDisposed()) {
					updateExample(targetExample, value);
				}
			}
		});
		return text;

	}

	private void attachContentProposal(Text formatText) {
		// An empty auto-activation array means proposals open only through the content assist
		// command, not while typing.
		ContentAssistCommandAdapter adapter = new ContentAssistCommandAdapter(formatText, new TextContentAdapter(),
				CONTENT_PROPOSAL_PROVIDER, "org.eclipse.ui.edit.text.contentAssist.proposals", new char[0], true); //$NON-NLS-1$
		// An accepted proposal is inserted at the cursor rather than replacing the whole field.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);

	}

	@Override
	public boolean hasCasterConfiguration() {
		List<Attribute> attributes = attributeMapping.getAttribute();
		// Exactly two attributes are required; a mapping with one or three returns false.
		if (attributes.size() != 2) {
			return false;
		}
		Attribute sourceAttribute = attributes.get(0);
		Attribute targetAttribute = attributes.get(1);
		boolean isSourceConfigured = isAttributeConfigured(sourceAttribute);
		boolean isTargetConfigured = isAttributeConfigured(targetAttribute);
		// Both sides need a target format; if only one attribute is configured, the result is
		// false.
		if (isSourceConfigured && isTargetConfigured) {
			return true;
		}
		return false;
	}

	private boolean isAttributeConfigured(Attribute attribute) {
		CasterConfiguration configuration = attribute.getCasterConfiguration();
		if (configuration == null) {
			return false;
		}
		// A configuration with an empty format string still counts as configured, since only null
		// is rejected here.
		if (configuration.getTargetFormat() == null) {
			return false;
		}
		return true;
	}

	@Override
	public void dispose() {
		if (container != null) {
			container.dispose();
		}

	}

	/**
	 * Content-assist entry whose inserted content is the format letter; the label and description
	 * are built from the letter, a display name and an example.
	 */
	private static class TaskFormatProposal implements IContentProposal {

		private final String letter;
		private final String label;
		private final String example;

		public TaskFormatProposal(String letter, String label, String example) {
			this.letter = letter;
			this.label = label;
			this.example = example;
		}

		@Override
		public String getContent() {
			return letter;
		}

		@Override
		public int getCursorPosition() {
			// After insertion the cursor is placed at offset 1 of the inserted content.
			return 1;
		}

		@Override
		public String getLabel() {
			return NLS.bind(Messages.TaskLinkStringCasterPart_ProposalLabel, letter, label);
		}

		@Override
		public String getDescription() {
			// Binds the letter, display name and example into the localized description.
			return NLS.bind(Messages.TaskLinkStringCasterPart_ProposalDescription, new Object[] { letter, label,
					example });
		}

	}

}
