/*
 * Builds a three-column form section where the user edits a date format for each of the two mapped
 * repositories, with an arrow between the fields and a live example of each format beneath it.
 * setAttributeMapping copies the stored caster configuration into the fields while isRefreshing is
 * raised, so the fields' modify listeners ignore those programmatic edits. Each user edit is
 * handled on a later UI event-loop turn. A valid pattern is written through
 * SetDateCasterFormatOperation and marks the editor input dirty, while an invalid one adds an
 * error status and shows an error decoration. Content assist offers the SimpleDateFormat pattern
 * letters plus the special "epoch" keyword.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.model.operations.SetDateCasterFormatOperation;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.persistence.TaskMapping.Position;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.fieldassist.ContentAssistCommandAdapter;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DateCasterPart extends AbstractCasterConfigurationUi {

	/**
	 * The date to use as the base for showing date examples in the editor labels.
	 */
	private static final Date EXAMPLE_DATE = new Date();

	/**
	 * Mapping being edited; index 0 of its attribute list seeds both fields, and indices 0 and 1
	 * are checked by hasCasterConfiguration.
	 */
	private AttributeMapping attributeMapping;

	/**
	 * Root composite of the part, created in createPart; disposing it in dispose also disposes
	 * every field and label placed inside it.
	 */
	private Composite container;

	/**
	 * Left-hand format field for the first repository; null until createPart runs, which
	 * setAttributeMapping checks before touching widgets.
	 */
	private Text sourceFormat;
	private Text targetFormat;

	/**
	 * Labels under each field that show EXAMPLE_DATE rendered with that field's current format;
	 * hidden while the format is invalid.
	 */
	private Label sourceExample;
	private Label targetExample;

	/**
	 * Flag to prevent cyclical updates;
	 */
	private boolean isRefreshing;

	@Override
	public void setAttributeMapping(AttributeMapping attributeMapping) {
		// Raised before any setText so the modify listeners return early and these programmatic
		// updates are neither written back to the model nor mark the editor dirty.
		isRefreshing = true;

		this.attributeMapping = attributeMapping;
		// If createPart has not run yet, only the mapping is stored and the fields are filled on a
		// later call.
		if (sourceFormat != null && targetFormat != null) {
			// Only the first attribute's caster configuration feeds both fields.
			Attribute sourceAttribute = attributeMapping.getAttribute().get(0);
			CasterConfiguration configuration = sourceAttribute.getCasterConfiguration();

			if (configuration != null) {
				// The left field shows the configuration's target format and the right field its
				// source format; a null format leaves that field's previous text in place.
				String sourceValue = configuration.getTargetFormat();
				if (sourceValue != null) {
					sourceFormat.setText(sourceValue);
					updateDateExample(sourceExample, sourceValue);
				}

				String targetValue = configuration.getSourceFormat();
				if (targetValue != null) {
					targetFormat.setText(targetValue);
					updateDateExample(targetExample, targetValue);
				}
			}
			// Fields are disabled in read-only mode even when no configuration exists.
			sourceFormat.setEnabled(!isReadOnly());
			targetFormat.setEnabled(!isReadOnly());
		}
		isRefreshing = false;
	}

	/**
	 * Updates the given example label with the given date format.
	 * 
	 * @param example
	 *            The example label in which a date example should be shown.
	 * @param format
	 *            The date format to apply to the example date.
	 */
	private void updateDateExample(Label example, String format) {
		// Shown by default and hidden only when SimpleDateFormat rejects the pattern; in that case
		// the text is still set, with an empty example.
		example.setVisible(true);
		String formattedDate = "";
		// Do special handling for epoch format which is not supported by SimpleDateFormat
		if ("epoch".equals(format)) {
			// The special "epoch" format shows the raw millisecond count from Date.getTime()
			// rather than a formatted date.
			formattedDate = Long.toString(EXAMPLE_DATE.getTime());
		} else {
			try {
				// SimpleDateFormat throws IllegalArgumentException for an unknown pattern letter,
				// e.g. "yyyy-QQ", while "yyyy-MM-dd" formats normally.
				SimpleDateFormat dateFormat = new SimpleDateFormat(format);
				formattedDate = dateFormat.format(EXAMPLE_DATE);
			} catch (IllegalArgumentException e) {
				// invalid format
				example.setVisible(false);
			}
		}

		example.setText(NLS.bind(Messages.DateCasterPart_Example, formattedDate));
	}

	@Override
	public void createPart(Composite composite, FormToolkit toolkit) {
		container = toolkit.createComposite(composite);
		// Three columns hold the left format, a middle arrow or spacer, and the right format; each
		// row below adds exactly three controls in that order so the grid stays aligned.
		GridLayoutFactory.fillDefaults().numColumns(3).margins(2, 2).spacing(20, 5).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);

		// labels
		toolkit.createLabel(container,
				NLS.bind(Messages.DateCasterPart_DateFormat, getShortRepoLabel(Position.FIRST)));

		// Empty spacer that fills the middle column of the header row, above the arrow.
		toolkit.createLabel(container, null);

		toolkit.createLabel(container,
				NLS.bind(Messages.DateCasterPart_DateFormat, getShortRepoLabel(Position.SECOND)));

		// source format
		sourceFormat = createDateFormatField(toolkit, true);
		attachContentProposal(sourceFormat);

		// arrow
		toolkit.createLabel(container, null).setImage(CommonSyncImages.getImage(CommonSyncImages.DIRECTION_BOTH));

		// target format
		targetFormat = createDateFormatField(toolkit, false);
		attachContentProposal(targetFormat);

		// examples
		sourceExample = createDateExampleField(toolkit);

		// Empty spacer under the arrow so each example lines up beneath its own field.
		toolkit.createLabel(container, null);

		targetExample = createDateExampleField(toolkit);
	}

	private void attachContentProposal(Text formatText) {
		// Binds content assist to the field through the standard content-assist command, with no
		// auto-activation characters and with the assist cue decoration installed.
		ContentAssistCommandAdapter adapter = new ContentAssistCommandAdapter(formatText, new TextContentAdapter(),
				CONTENT_PROPOSAL_PROVIDER, "org.eclipse.ui.edit.text.contentAssist.proposals", new char[0], true);
		// PROPOSAL_INSERT inserts the chosen letter at the cursor instead of replacing the whole
		// field text.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);

	}

	private Label createDateExampleField(FormToolkit toolkit) {
		Label example = toolkit.createLabel(container, null);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(example);
		// The border colour greys the example text so it reads as a hint rather than input.
		example.setForeground(toolkit.getColors().getColor(IFormColors.BORDER));
		return example;
	}

	private Text createDateFormatField(FormToolkit toolkit, final boolean isSource) {
		final Text text = toolkit.createText(container, null);
		// KEY_DRAW_BORDER together with paintBordersFor makes the form toolkit draw a border
		// around the flat text field.
		text.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
		toolkit.paintBordersFor(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(text);

		// The decoration starts hidden; updateModel shows or hides it on each edit.
		final ControlDecoration decoration = createDecoration(text);
		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				// Ignores the events caused by setAttributeMapping's setText calls.
				if (isRefreshing) {
					return;
				}
				// The text is captured now and applied in asyncExec after the current event
				// finishes, so the runnable sees this captured value, not the field's later text.
				final String value = text.getText();
				text.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						updateModel(isSource, value, decoration);
						updateExamples(isSource, value);
					}
				});
			}

			private void updateModel(boolean isSource, String value, ControlDecoration decoration) {
				// Hidden first so that a corrected pattern clears an earlier error marker.
				decoration.hide();

				// check validity of format string
				try {
					// Building the SimpleDateFormat serves only as a validity check; "epoch" skips
					// it because SimpleDateFormat would reject it.
					if (!value.equals("epoch")) {
						new SimpleDateFormat(value);
					}

					// The left field passes its value as the operation's third argument with null
					// as the second, and the right field does the reverse; markDirty is only
					// called when the input is not already dirty.
					if (isSource) {
						new SetDateCasterFormatOperation(attributeMapping, null, value).run();
						if (!DateCasterPart.this.getEditorInput().isDirty()) {
							DateCasterPart.this.getEditorInput().markDirty();
						}
					} else {
						new SetDateCasterFormatOperation(attributeMapping, value, null).run();
						if (!DateCasterPart.this.getEditorInput().isDirty()) {
							DateCasterPart.this.getEditorInput().markDirty();
						}
					}
				} catch (IllegalArgumentException e) {
					// On an invalid pattern the model keeps its previous format, an error status
					// is added to the mapping, and the field's decoration is shown.
					attributeMapping.addError(new Status(IStatus.ERROR, "invalid.date.format", //$NON-NLS-1$
							Messages.DateCasterPart_InvalidDateFormat));

					// do not add invalid format to the model
					decoration.show();
				}
			}

			private void updateExamples(boolean isSource, String value) {
				// The label may already be disposed when the queued runnable executes, e.g. if the
				// editor closes right after a keystroke, so disposal is checked first.
				if (isSource && !sourceExample.isDisposed()) {
					updateDateExample(sourceExample, value);
				} else if (!isSource && !targetExample.isDisposed()) {
					updateDateExample(targetExample, value);
				}
			}
		});

		text.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				// The decoration is not a child of the field, so it is disposed together with it
				// here.
				decoration.dispose();
			}
		});
		return text;
	}

	private ControlDecoration createDecoration(Text text) {
		// Places the error marker at the top-left corner of the field.
		ControlDecoration decoration = new ControlDecoration(text, SWT.TOP | SWT.LEFT);
		decoration.hide();
		decoration.setDescriptionText(Messages.DateCasterPart_InvalidDateFormat);
		decoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
				.getImage());
		decoration.setMarginWidth(2);
		return decoration;
	}

	@Override
	public boolean hasCasterConfiguration() {
		// True only when the mapping has exactly two attributes and both carry a configuration
		// with source and target formats set; e.g. three attributes, or one null format on either
		// side, yields false.
		List<Attribute> attributes = attributeMapping.getAttribute();
		if (attributes.size() != 2) {
			return false;
		}

		Attribute sourceAttribute = attributes.get(0);
		Attribute targetAttribute = attributes.get(1);

		boolean isSourceConfigured = isAttributeConfigured(sourceAttribute);
		boolean isTargetConfigured = isAttributeConfigured(targetAttribute);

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

		// Both formats are required for an attribute to count as configured.
		if (configuration.getSourceFormat() == null || configuration.getTargetFormat() == null) {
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

	/**
	 * Returns the same fixed list for every request, ignoring the typed contents and cursor
	 * position; each example column separates alternative outputs with non-breaking spaces.
	 */
	private static final IContentProposalProvider CONTENT_PROPOSAL_PROVIDER = new IContentProposalProvider() {

		@Override
		public IContentProposal[] getProposals(String contents, int position) {
			List<IContentProposal> proposals = new ArrayList<IContentProposal>();

			proposals.add(new DateFormatProposal("G", "Era designator", "AD")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("y", "Year", "1996;\u00A096")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("M", "Month in year", "July;\u00A0Jul;\u00A007")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("w", "Week in year", "27")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("W", "Week in month", "2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("D", "Day in year", "189")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("d", "Day in month", "10")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("F", "Day of week in month", "2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("E", "Day in week", "Tuesday;\u00A0Tue")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("a", "Am/pm marker", "PM")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("H", "Hour in day (0-23)", "0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("k", "Hour in day (1-24)", "24")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("K", "Hour in am/pm (0-11)", "0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("h", "Hour in am/pm (1-12)", "12")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("m", "Minute in hour", "30")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("s", "Second in minute", "55")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("S", "Millisecond", "978")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("z", "Time zone", "Pacific Standard Time;\u00A0PST;\u00A0GMT-08:00")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			proposals.add(new DateFormatProposal("Z", "Time zone", "-800")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// "epoch" is not a SimpleDateFormat letter and is only accepted when it is the whole
			// format, as checked in updateModel and updateDateExample.
			proposals.add(new DateFormatProposal("epoch", "Epoch", "1333763821701")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			return proposals.toArray(new IContentProposal[proposals.size()]);
		}
	};

	/**
	 * Content-assist entry for one pattern keyword; its label and description are localized
	 * through NLS.bind.
	 */
	private static class DateFormatProposal implements IContentProposal {

		private final String letter;
		private final String label;
		private final String example;

		public DateFormatProposal(String letter, String label, String example) {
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
			// Fixed at 1, the length of a single pattern letter.
			return 1;
		}

		@Override
		public String getLabel() {
			return NLS.bind(Messages.DateCasterPart_ProposalLabel, letter, label);
		}

		@Override
		public String getDescription() {
			return NLS.bind(Messages.DateCasterPart_ProposalDescription, new Object[] { letter, label, example });
		}

	}

}
