/*
 * Builds an SWT text field for entering a user, optionally followed by a pull-down arrow that
 * toggles a content-assist popup. Callers set the width and border type before createControl. That
 * method nests a border-bearing inner composite holding the text and the arrow inside an outer
 * composite with no margins. The popup adapter is supplied separately through setProposalProvider;
 * until then the arrow does nothing. Pressing Enter in the field calls the subclass's
 * enterPressed.
 */
package com.selvovo.commons.ui.editors;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Base class for a UI widget which combines a user field with a pulldown to search/auto-complete for that user.
 * 
 */
public abstract class AbstractUserPulldownEditor {

	/** Allow for the control to decorate the inner text widget or outer container */
	public enum BorderType {
		/**
		 * TEXT puts SWT.BORDER on the text field itself; COMPOSITE puts it on the inner composite
		 * and paints that composite in the list background color.
		 */
		TEXT, COMPOSITE
	}

	private Text userText;
	private final Composite parentControl;
	private Composite composite;
	private final Display display;
	private UserPulldownContentAssistCommandAdapter contentAssistCommandAdapter;
	private final boolean showPullDown;
	private int width;
	private BorderType borderType;

	public AbstractUserPulldownEditor(Composite parent, Display display, boolean showPullDown) {
		parentControl = parent;
		this.display = display;
		this.showPullDown = showPullDown;
		// The defaults are a 150 pixel width hint and a COMPOSITE border; setWidth and
		// setBorderType only matter if called before createControl.
		this.width = 150;
		this.borderType = BorderType.COMPOSITE;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setBorderType(BorderType type) {
		this.borderType = type;
	}

	public Composite createControl(Composite parent) {
		// The outer composite is created under the composite passed to the constructor; the parent
		// argument only supplies the font and, for TEXT borders, the background.
		Composite parentComposite = new Composite(parentControl, SWT.NONE);
		GridLayout parentLayout = new GridLayout(1, false);
		parentLayout.marginTop = 0;
		parentLayout.marginHeight = 0;
		parentLayout.marginWidth = 0;
		parentLayout.horizontalSpacing = 0;
		parentComposite.setLayout(parentLayout);
		parentComposite.setFont(parent.getFont());
		int style = borderType.equals(BorderType.COMPOSITE) ? SWT.BORDER : SWT.NONE;
		composite = new Composite(parentComposite, style);
		if (borderType.equals(BorderType.COMPOSITE)) {
			composite.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		} else {
			composite.setBackground(parent.getBackground());
		}
		// Two columns hold the text field and, when showPullDown is true, the arrow label; without
		// the arrow the second column stays empty.
		GridLayout filterLayout = new GridLayout(2, false);
		filterLayout.marginHeight = 0;
		filterLayout.marginWidth = 1;
		filterLayout.marginLeft = 0;
		filterLayout.horizontalSpacing = 0;
		composite.setLayout(filterLayout);
		composite.setFont(parent.getFont());

		createFilterControls(composite, parentComposite);

		// Height SWT.DEFAULT leaves the height to the layout's computed size.
		GridDataFactory.fillDefaults().hint(width, SWT.DEFAULT).applyTo(composite);
		return parentComposite;
	}

	public Text getTextWidget() {
		return userText;
	}

	public Control getControlToDecorate() {
		return composite;
	}

	protected Composite createFilterControls(Composite textBox, Composite parent) {
		createFilterText(textBox);
		if (showPullDown) {
			createPullDownControl(textBox);
		}
		// The text field grabs all spare horizontal space, so the arrow keeps its natural size at
		// the right edge.
		userText.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		return parent;
	}

	protected Text doCreateFilterText(Composite parent) {
		// With TEXT the field gets only SWT.BORDER; otherwise it gets SWT.SINGLE and no border.
		int style = borderType.equals(BorderType.TEXT) ? SWT.BORDER : SWT.SINGLE;
		return new Text(parent, style);
	}

	/**
	 * Add a button to trigger the content assist.
	 */
	private void createPullDownControl(Composite parent) {
		// All three images are created here and released together by the label's dispose listener
		// below. The pressed and inactive images are both gray copies of the arrow, while the
		// active one is the unmodified arrow shown on hover.
		final Image activeImage = CommonImages.TOOLBAR_ARROW_DOWN.createImage();
		final Image inactiveImage = new Image(display, activeImage, SWT.IMAGE_GRAY);
		final Image pressedImage = new Image(display, activeImage, SWT.IMAGE_GRAY);
		final Label pullDownButton = new Label(parent, SWT.NONE);
		pullDownButton.setImage(inactiveImage);
		pullDownButton.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// The mouse listener handles press and release, while the track listener below only swaps
		// images when the pointer enters or leaves.
		pullDownButton.addMouseListener(new PullDownButtonMouseListener(this, pullDownButton, pressedImage,
				activeImage, inactiveImage));
		pullDownButton.addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
				pullDownButton.setImage(activeImage);
			}

			public void mouseExit(MouseEvent e) {
				pullDownButton.setImage(inactiveImage);
			}

			public void mouseHover(MouseEvent e) {
			}
		});
		pullDownButton.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				inactiveImage.dispose();
				activeImage.dispose();
				pressedImage.dispose();
			}
		});
		// Reports the image label to accessibility tools as a push button.
		pullDownButton.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter() {

			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_PUSHBUTTON;
			}

		});
	}

	/**
	 * Called by the pull-down mouse listener on a release inside the arrow; does nothing until
	 * setProposalProvider has supplied an adapter.
	 */
	final void openContentAssist() {
		if (contentAssistCommandAdapter != null) {
			contentAssistCommandAdapter.togglePopup();
		}
	}

	public void setProposalProvider(UserPulldownContentAssistCommandAdapter commandAdapter) {
		this.contentAssistCommandAdapter = commandAdapter;
	}

	protected void createFilterText(Composite parent) {
		userText = doCreateFilterText(parent);
		userText.setEditable(true);

		// SWT.DefaultSelection on a Text fires when Enter is pressed, which routes to
		// enterPressed.
		userText.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				enterPressed();
			}
		});
	}

	/** invoked when the user hits the enter key in the field */
	protected abstract void enterPressed();
}
