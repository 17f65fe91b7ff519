/*
 * Converts text from one markup language into another. cast parses the value with a MarkupParser
 * over a clone of the source language and feeds the events into a document builder created from a
 * clone of the target language, returning what it wrote. validate adds to the superclass status a
 * check that the target language can create a document builder. Names take the form
 * "source-to-target", lowercased.
 */
package com.selvovo.internal.sync.core.caster.markup;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.core.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.osgi.util.NLS;

/**
 * Provides casting from Markup Caster to Markup.
 */
public class MarkupToMarkupCaster extends AbstractMarkupCaster {

	/**
	 * Cloned on each cast through getSourceMarkupLanguage rather than used directly.
	 */
	private final MarkupLanguage sourceMarkupLanguage;

	/**
	 * Cloned for each cast's builder; validate probes this instance directly.
	 */
	private final MarkupLanguage targetMarkupLanguage;

	public MarkupToMarkupCaster(MarkupLanguage sourceMarkupLanguage, MarkupLanguage targetMarkupLanguage) {
		this.sourceMarkupLanguage = Preconditions.checkNotNull(sourceMarkupLanguage);
		// Either language being null fails here with a NullPointerException.
		this.targetMarkupLanguage = Preconditions.checkNotNull(targetMarkupLanguage);
	}

	@Override
	public String getName() {
		// Source "Textile" and target "Markdown" yield "textile-to-markdown".
		return new StringBuilder(getMarkupLanguageName().toLowerCase()).append("-to-")
				.append(getTargetMarkupLanguageName().toLowerCase()).toString();
	}

	@Override
	public String getMarkupLanguageName() {
		return sourceMarkupLanguage.getName();
	}

	/**
	 * Exposes the target name alongside getMarkupLanguageName, which reports the source.
	 */
	public String getTargetMarkupLanguageName() {
		return targetMarkupLanguage.getName();
	}

	private MarkupLanguage getSourceMarkupLanguage() {
		return sourceMarkupLanguage.clone();
	}

	private MarkupLanguage getTargetMarkupLanguage() {
		return targetMarkupLanguage.clone();
	}

	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
			throws SyncException {
		assert sourceValue != null;

		String castedValue = sourceValue;
		// Empty input is returned unchanged; no builder is created, so an empty value succeeds
		// even for a target that cannot emit markup.
		if (sourceValue.length() > 0) {
			StringWriter out = new StringWriter(sourceValue.length());

			MarkupLanguage markupLanguage = getSourceMarkupLanguage();
			// Throws UnsupportedOperationException if the target cannot emit markup; this method
			// does not catch it, but the factory only builds this caster for targets that passed
			// the same probe.
			DocumentBuilder builder = getTargetMarkupLanguage().createDocumentBuilder(out);

			MarkupParser markupParser = new MarkupParser(markupLanguage);
			markupParser.setBuilder(builder);
			try {
				// As in MarkupToHtmlCaster, a StackOverflowError becomes an ERR_INTERNAL
				// SyncException, reusing that caster's line-too-long message.
				markupParser.parse(sourceValue);
			} catch (StackOverflowError error) {
				// very long lines can exhaust the stack while parsing
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, error,
						NLS.bind(Messages.AbstractMarkupToHtmlCaster_Line_Too_Long, error)));
			}

			// Read only after parse returns, when the builder has written all output.
			castedValue = out.toString();
		}
		return castedValue;
	}

	@Override
	public IStatus validate() {
		// OK unless a failed status is added below.
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null);
		IStatus status = super.validate();
		if (!status.isOK()) {
			multiStatus.add(status);
		}

		if (targetMarkupLanguage != null) {
			try {
				// The builder is discarded; only whether it can be created matters, and failure
				// becomes an ERROR naming the target language.
				targetMarkupLanguage.createDocumentBuilder(new StringWriter());
			} catch (UnsupportedOperationException e) {
				multiStatus
						.add(new Status(IStatus.ERROR, "com.selvovo.sync.core", NLS.bind(
								Messages.MarkupToMarkupCaster_Language_Does_Not_Support_Emmiting_Rich_Content,
								targetMarkupLanguage.getName())));
			}
		}

		return multiStatus;
	}

	@Override
	public String toString() {
		return getName();
	}

}
