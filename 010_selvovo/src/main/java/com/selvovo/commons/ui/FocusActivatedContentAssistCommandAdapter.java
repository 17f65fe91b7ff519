package com.selvovo.commons.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalListener2;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.fieldassist.ContentAssistCommandAdapter;

@SuppressWarnings("restriction")
public class FocusActivatedContentAssistCommandAdapter extends ContentAssistCommandAdapter {

	/**
	 * true opens the popup on a click in an empty field; false opens it when an empty field gains
	 * focus.
	 */
	private final boolean onClick;

	/**
	 * @param onClick
	 *            if <code>true</code>, proposal popup will be activated by mouse click, otherwise focus activates
	 */
	public FocusActivatedContentAssistCommandAdapter(Control urlTextCombo,
			IControlContentAdapter controlContentAdapter, IContentProposalProvider proposalProvider, String commandId,
			char[] autoActivationCharacters, boolean installDecoration, boolean onClick) {
		super(urlTextCombo, controlContentAdapter, proposalProvider, commandId, autoActivationCharacters,
				installDecoration);
		this.onClick = onClick;
		addListeners(urlTextCombo);
	}

	/**
	 * Kept in step with the popup by the proposal listener below. Every other listener reads this
	 * flag rather than querying the adapter.
	 */
	private boolean isOpen = false;

	/**
	 * Does nothing while the popup is open.
	 */
	public void forceOpenProposalPopup() {
		if (!isOpen) {
			super.openProposalPopup();
		}
	}

	private void addListeners(final Control control) {

		// While the popup is open, recompute the proposals whenever the text changes.
		if (control instanceof Text) {
			((Text) control).addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (isOpen) {
						// reflective access to the adapter's private popup
						try {
							// Calls asyncRecomputeProposals with an empty string on the private
							// popup field of ContentProposalAdapter. If that field or method is
							// not present, the failure is swallowed and the popup keeps its
							// current list.
							Field declaredField = ContentProposalAdapter.class.getDeclaredField("popup");
							declaredField.setAccessible(true);
							Method declaredMethod = declaredField.getType().getDeclaredMethod("asyncRecomputeProposals",
									String.class);
							declaredMethod.setAccessible(true);
							declaredMethod.invoke(declaredField.get(FocusActivatedContentAssistCommandAdapter.this), "");
						} catch (Throwable e1) {
							// Nothing to do. Popup is not filtered.
						}
					}
				}
			});
		}
		if (onClick) {
			control.addMouseListener(new MouseListener() {
				private boolean openPopup = false;

				public void mouseDoubleClick(MouseEvent e) {
					// ignore
				}

				// Any click closes an open popup. Only a click in an empty Text reopens it, on
				// mouse up.
				public void mouseDown(MouseEvent e) {
					// close a popup that is still open
					if (isOpen) {
						closeProposalPopup();
					}
					// If there is no text, we want to open the popup onMouseUp (below)
					// which will make the popup actually open under the mouse
					if (control instanceof Text && ((Text) control).getText().length() == 0) {
						openPopup = true;
					}
				}

				public void mouseUp(MouseEvent e) {
					if (openPopup) {
						// open the popup
						openProposalPopup();
						openPopup = false;
					}
				}
			});
		} else {
			control.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					// ignore
				}

				public void focusGained(FocusEvent e) {
					// Focus opens the popup only when the field is empty.
					if (control instanceof Text && ((Text) control).getText().length() > 0) {
						return;
					}

					if (!isOpen) {
						// open popup delayed so that it looks non-disturbing
						Display.getDefault().timerExec(100, new Runnable() {
							@Override
							public void run() {
								// This runs 100 ms later, so the control may by then be disposed
								// or unfocused. isOpen is checked again because the popup may have
								// opened in between.
								if (control != null && !control.isDisposed() && control.isFocusControl()) {
									if (!isOpen) {
										openProposalPopup();
									}
								}
							}

						});

					}
				}
			});
		}

		addContentProposalListener(new IContentProposalListener2() {

			public void proposalPopupClosed(ContentProposalAdapter adapter) {
				isOpen = false;
			}

			public void proposalPopupOpened(ContentProposalAdapter adapter) {
				isOpen = true;
			}
		});

		control.addKeyListener(new KeyListener() {
			private boolean reopenPopup = false;

			public void keyPressed(KeyEvent e) {
				// Only an unmodified Down arrow opens the popup. Home and End react with any
				// modifier held.
				if (e.stateMask == SWT.NONE && e.keyCode == SWT.ARROW_DOWN) {
					// if the down arrow key is pressed
					if (!isOpen) {
						// and the pop up is not open, open the pop up
						openProposalPopup();
					}
				} else if (e.keyCode == SWT.HOME || e.keyCode == SWT.END) {
					// close the popup so the caret moves in the text, reopen it on key release
					reopenPopup = isOpen;
					if (isOpen) {
						// close popup
						closeProposalPopup();
					}
					e.doit = true; // take action after input is handled
				} else if (e.stateMask == SWT.NONE && (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR)) {
					// Do not trigger Navigable.keyReturn when the user wants
					// to
					// use the Enter Key for selecting an item from the list
					// of
					// possible completions.
					setEnabled(false);
				}
			}

			// Releasing Enter re-enables the adapter that was disabled when the key was pressed.
			public void keyReleased(KeyEvent e) {
				// do this on keyRelease instead of keyPressed, so that the new (potentially longer) completion text
				// gets populated
				if (reopenPopup) {
					// Reopens only a popup that Home or End closed on key press.
					openProposalPopup();
					reopenPopup = false;
				} else if (e.stateMask == SWT.NONE && (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR)) {
					// Do not trigger Navigable.keyReturn when the user wants
					// to
					// use the Enter Key for selecting an item from the list
					// of
					// possible completions.
					setEnabled(true);
				}
			}
		});

	}
}
