/*
 * Extends the workbench content assist adapter for a username field so the proposal popup can be
 * opened and closed on demand and by keys. An isOpen flag, kept current by a popup listener, lets
 * forceOpenProposalPopup, forceCloseProposalPopup and togglePopup act on the popup's real state.
 * Keys control it as follows: Down opens the popup, Home and End close it for the keystroke and
 * reopen it on release, and Enter disables proposals until the key is released.
 */
package com.selvovo.commons.ui.editors;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalListener2;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.fieldassist.ContentAssistCommandAdapter;

public class UserPulldownContentAssistCommandAdapter extends ContentAssistCommandAdapter {

	private final Text control;

	public UserPulldownContentAssistCommandAdapter(Text text, IControlContentAdapter controlContentAdapter,
			IContentProposalProvider proposalProvider, String commandId, char[] autoActivationCharacters,
			boolean installDecoration) {
		// A null character set is applied explicitly, so any typed character can activate
		// proposals; the delay is set to zero below.
		super(text, controlContentAdapter, proposalProvider, commandId, autoActivationCharacters, installDecoration);
		if (autoActivationCharacters == null) {
			setAutoActivationCharacters(null);
		}
		addListeners(text);
		this.control = text;
		setAutoActivationDelay(0);
	}

	/**
	 * Written only by the popup listener and false until a popup first opens.
	 */
	private boolean isOpen = false;

	/**
	 * Focuses the text before opening; does nothing while the popup is showing.
	 */
	public void forceOpenProposalPopup() {
		if (!isOpen) {
			control.setFocus();
			super.openProposalPopup();
		}
	}

	public void forceCloseProposalPopup() {
		if (isOpen) {
			togglePopup();
		}
	}

	private void addListeners(Text control) {
		addContentProposalListener(new IContentProposalListener2() {

			@Override
			public void proposalPopupClosed(ContentProposalAdapter adapter) {
				isOpen = false;
			}

			@Override
			public void proposalPopupOpened(ContentProposalAdapter adapter) {
				isOpen = true;
			}
		});
		control.addKeyListener(new KeyListener() {

			private boolean reopenPopup = false;

			@Override
			public void keyReleased(KeyEvent e) {
				if (reopenPopup) {
					openProposalPopup();
					reopenPopup = false;
				} else if (e.stateMask == 0 && (e.keyCode == SWT.KEYPAD_CR || e.keyCode == '\r')) {
					// Re-enable auto-completion once the enter key is released
					setEnabled(true);
				}

			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.stateMask == 0 && e.keyCode == SWT.ARROW_DOWN) {
					if (!isOpen) {
						openProposalPopup();
					}
				} else if (e.keyCode == SWT.HOME || e.keyCode == SWT.END) {
					// Closes the popup so Home and End move the caret in the field; keyReleased
					// reopens it if it had been open.
					reopenPopup = isOpen;
					if (isOpen) {
						closeProposalPopup();
					}
					e.doit = true;
				} else if (e.stateMask == 0 && (e.keyCode == SWT.KEYPAD_CR || e.keyCode == '\r')) {
					// We don't want the auto-completion to popup while the user is searching.
					setEnabled(false);
				}
			}
		});

	}

	public void togglePopup() {
		if (isOpen) {
			closeProposalPopup();
		} else {
			openProposalPopup();
		}
	}

}
