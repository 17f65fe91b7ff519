/*
 * Builds a form section with one text field for a format that controls how an external link is
 * turned into text, with a live example below rendered by ExternalLinkToStringCaster.format from a
 * fixed sample URL and label. setAttributeMapping uses the sync direction to pick which of the
 * mapping's two attributes to edit and loads that attribute's target format into the field,
 * raising isRefreshing so the modify listener ignores the load. Each user edit is applied on a
 * later UI event-loop turn. An empty value removes the attribute's caster configuration, any other
 * value creates or updates it, and either way the editor input is marked dirty.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.google.common.base.Strings;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.internal.sync.studio.ui.model.SyncDirection;
import com.selvovo.sync.core.caster.link.ExternalLinkToStringCaster;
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

/**
 * A Part with a text field according to which the link is rendered as text
 */
public class ExternalLinkStringCasterPart extends AbstractCasterConfigurationUi {

	/**
	 * Mapping being edited; the attribute at the current position's index is read when loading and
	 * written when saving.
	 */
	private AttributeMapping attributeMapping;

	/**
	 * Flag to prevent cyclical updates;
	 */
	private boolean isRefreshing;

	/**
	 * Root composite; disposing it in dispose also disposes the label, field and example inside
	 * it.
	 */
	private Composite container;

	/**
	 * Header label that starts with a generic "Link" name and is rewritten with the short
	 * repository label once a position is known.
	 */
	private Label targetFormatLabel;

	private Text targetFormat;

	private Label targetExample;

	/**
	 * Sample values used both for the live example and as proposal descriptions.
	 */
	private static final String EXAMPLE_LABEL = "Link Label";

	private static final String EXAMPLE_URL = "http://www.link-vendor.example";

	/**
	 * Chooses which attribute is edited; null until a direction of In or Out is seen, and kept
	 * from the previous call for any other direction.
	 */
	private Position position;

	@Override
	void setAttributeMapping(AttributeMapping attributeMapping) {
		// Raised so that the setText below does not trigger a model write or mark the editor
		// dirty.
		isRefreshing = true;

		this.attributeMapping = attributeMapping;
		SyncDirection dir = SyncUiUtil.getSyncDirection(attributeMapping);
		// In edits the first attribute and Out the second; e.g. for an In mapping,
		// getAttribute().get(Position.FIRST.getIndex()) is read and written.
		switch (dir) {
		case In:
			position = Position.FIRST;
			break;
		case Out:
			position = Position.SECOND;
			break;
		default:
			// retain field value
			break;
		}

		// Widgets are filled only once createPart has run and a position is known; the field keeps
		// its old text when there is no configuration or target format.
		if (position != null && targetFormat != null) {
			Attribute targetAttribute = attributeMapping.getAttribute().get(position.getIndex());
			CasterConfiguration configuration = targetAttribute.getCasterConfiguration();

			if (configuration != null) {
				String targetValue = configuration.getTargetFormat();
				if (targetValue != null) {
					targetFormat.setText(targetValue);
					updateExample(targetExample, targetValue);
				}
			}
			targetFormatLabel.setText(NLS.bind(Messages.ExternalLinkStringCasterPart_Format,
					getShortRepoLabel(position)));
		}

		if (targetFormat != null) {
			// Editing is disabled in read-only mode and while no position has been determined.
			targetFormat.setEnabled(!isReadOnly() && position != null);
		}
		isRefreshing = false;
	}

	/**
	 * Updates the given example label with the given url format.
	 * 
	 * @param example
	 *            The example label in which a url example should be shown.
	 * @param format
	 *            The url format to apply to the example link.
	 */
	private void updateExample(Label example, String format) {
		// The example is always made visible, and any format string, even an empty one, is passed
		// to the caster.
		example.setVisible(true);
		String text = ExternalLinkToStringCaster.format(format, EXAMPLE_URL, EXAMPLE_LABEL, false);
		// Reuses the date part's example message for the wording around the rendered text.
		example.setText(NLS.bind(Messages.DateCasterPart_Example, text));
	}

	@Override
	void createPart(Composite composite, FormToolkit toolkit) {
		container = toolkit.createComposite(composite);
		// A single-column layout stacks the label, field and example vertically.
		GridLayoutFactory.fillDefaults().margins(2, 2).spacing(20, 5).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);

		// labels
		targetFormatLabel = toolkit.createLabel(container,
				NLS.bind(Messages.ExternalLinkStringCasterPart_Format, "Link"));

		// target format
		targetFormat = createFormatField(toolkit);
		attachContentProposal(targetFormat);

		// examples
		targetExample = createExampleField(toolkit);
	}

	private Label createExampleField(FormToolkit toolkit) {
		Label example = toolkit.createLabel(container, null);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(example);
		example.setForeground(toolkit.getColors().getColor(IFormColors.BORDER));
		return example;
	}

	private Text createFormatField(FormToolkit toolkit) {
		final Text text = toolkit.createText(container, null);
		text.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
		toolkit.paintBordersFor(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(text);

		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				if (isRefreshing) {
					return;
				}
				// The value is captured now and applied in asyncExec after the current event, so
				// the runnable uses this value, not the field's later text.
				final String value = text.getText();
				text.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						updateModel(value);
						updateExamples(value);
					}
				});
			}

			private void updateModel(String value) {
				// Uses the attribute selected by the current position, as chosen in
				// setAttributeMapping.
				int index = position.getIndex();
				Attribute attribute = attributeMapping.getAttribute().get(index);
				// An empty or null value removes the whole caster configuration instead of storing
				// an empty format; e.g. clearing the field sets the attribute's configuration to
				// null.
				if (Strings.isNullOrEmpty(value)) {
					CasterConfiguration configuration = attribute.getCasterConfiguration();
					if (configuration != null) {
						attribute.setCasterConfiguration(null);
					}
				} else {
					CasterConfiguration configuration = attribute.getCasterConfiguration();
					// A configuration is created on first non-empty input; an existing one only
					// has its target format replaced.
					if (configuration == null) {
						configuration = new CasterConfiguration();
						attribute.setCasterConfiguration(configuration);
					}

					configuration.setTargetFormat(value);
				}

				// Marks the input dirty after both removal and update, only when it is not already
				// dirty.
				if (!ExternalLinkStringCasterPart.this.getEditorInput().isDirty()) {
					ExternalLinkStringCasterPart.this.getEditorInput().markDirty();
				}
			}

			private void updateExamples(String value) {
				// The label may be disposed before the queued runnable executes, so disposal is
				// checked first.
				if (!targetExample.isDisposed()) {
					updateExample(targetExample, value);
				}
			}
		});
		return text;
	}

	/**
	 * Content-assist entry that inserts one caster token, with NLS-bound label and description.
	 */
	private static class UrlFormatProposal implements IContentProposal {

		private final String letter;

		private final String label;

		private final String example;

		public UrlFormatProposal(String letter, String label, String example) {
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
			// Fixed at 1 whatever the length of the inserted token.
			return 1;
		}

		@Override
		public String getLabel() {
			return NLS.bind(Messages.ExternalLinkStringCasterPart_ProposalLabel, letter, label);
		}

		@Override
		public String getDescription() {
			return NLS.bind(Messages.ExternalLinkStringCasterPart_ProposalDescription,
					new Object[] { letter, label, example });
		}

	}

	/**
	 * Returns the same three caster tokens for every request, ignoring the typed contents and
	 * cursor position.
	 */
	private static final IContentProposalProvider CONTENT_PROPOSAL_PROVIDER = new IContentProposalProvider() {

		@Override
		public IContentProposal[] getProposals(String contents, int position) {
			List<IContentProposal> proposals = new ArrayList<IContentProposal>();
			proposals.add(new UrlFormatProposal(ExternalLinkToStringCaster.FORMAT_URL, "URL", EXAMPLE_URL)); //$NON-NLS-1$
			proposals.add(new UrlFormatProposal(ExternalLinkToStringCaster.FORMAT_LABEL, "LABEL", EXAMPLE_LABEL)); //$NON-NLS-1$
			proposals.add(new UrlFormatProposal(ExternalLinkToStringCaster.FORMAT_COMMA, "Comma", "Comma")); //$NON-NLS-1$
			return proposals.toArray(new IContentProposal[proposals.size()]);
		}
	};

	private void attachContentProposal(Text formatText) {
		// Binds content assist to the field through the standard content-assist command, with no
		// auto-activation characters; PROPOSAL_INSERT inserts the token at the cursor.
		ContentAssistCommandAdapter adapter = new ContentAssistCommandAdapter(formatText, new TextContentAdapter(),
				CONTENT_PROPOSAL_PROVIDER, "org.eclipse.ui.edit.text.contentAssist.proposals", new char[0], true);
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);

	}

	@Override
	public boolean hasCasterConfiguration() {
		// Unlike the date part, one configured side suffices: true when exactly two attributes
		// exist and either one has a target format; e.g. only the second attribute configured
		// yields true.
		List<Attribute> attributes = attributeMapping.getAttribute();
		if (attributes.size() != 2) {
			return false;
		}

		Attribute sourceAttribute = attributes.get(0);
		Attribute targetAttribute = attributes.get(1);

		boolean isSourceConfigured = isAttributeConfigured(sourceAttribute);
		boolean isTargetConfigured = isAttributeConfigured(targetAttribute);

		if (isSourceConfigured || isTargetConfigured) {
			return true;
		}

		return false;
	}

	private boolean isAttributeConfigured(Attribute attribute) {
		CasterConfiguration configuration = attribute.getCasterConfiguration();
		if (configuration == null) {
			return false;
		}

		// Only the target format matters here; a source format is never read.
		if (configuration.getTargetFormat() == null) {
			return false;
		}

		return true;
	}

	@Override
	public void dispose() {
		// The container is null if createPart never ran.
		if (container != null) {
			container.dispose();
		}
	}
}
