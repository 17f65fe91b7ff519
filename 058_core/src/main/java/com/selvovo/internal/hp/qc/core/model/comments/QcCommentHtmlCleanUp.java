/*
 * Routes a comment's HTML to the clean-up implementation that matches the given revision and
 * returns its result.
 */
package com.selvovo.internal.hp.qc.core.model.comments;

import com.selvovo.internal.hp.qc.core.model.QCCommentParser;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;

public abstract class QcCommentHtmlCleanUp {

	/**
	 * A null revision fails the Assert before the switch. Any exception from the two older
	 * cleaners is swallowed and turns into a null result. A CoreException from the R2_8_0 cleaner
	 * reaches the caller unchanged.
	 */
	public static String cleanHtml(String inputHtml, QCCommentParser.HtmlCleanUpRevision revision)
			throws CoreException {
		Assert.isNotNull(revision);
		String cleanedHtml;
		switch (revision) {
		case PRE_2_6_0:
			try {
				cleanedHtml = QcCommentHtmlCleanUp_PRE_2_6_0.cleanHtml(inputHtml);
			} catch (Exception e) {
				cleanedHtml = null;
			}
			break;
		case R2_6_0:
			try {
				cleanedHtml = QcCommentHtmlCleanUp_R_2_6_0.cleanHtml(inputHtml);
			} catch (Exception e) {
				cleanedHtml = null;
			}
			break;
		case R2_8_0:
			cleanedHtml = QcCommentHtmlCleanUp_R_2_8_0.cleanHtml(inputHtml);
			break;
		// Reached for any revision constant without a case here; the warning status carries that
		// constant's name.
		default:
			throw new CoreException(new RepositoryStatus(IStatus.WARNING, "com.selvovo.hp.qc.core", 7,
					NLS.bind(Messages.QcCommentHtmlCleanUp_Could_not_find_Html_clean_up_revision_0, revision.name())));
		}
		return cleanedHtml;
	}
}
