/*
 * Active only between mouse down and mouse up on the pull-down arrow. It reuses the owning mouse
 * listener's bounds test to show the pressed image while the pointer is over the label and the
 * inactive image once it leaves.
 */
package com.selvovo.commons.ui.editors;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

/*
 *  Updates the pull-down button image while the mouse is dragged in or out of the pressed button.
 */
class PullDownButtonMouseMoveListener implements MouseMoveListener {

    private final Label pullDownButton;
    private final Image pressedImage;
    private final Image inactiveImage;

    PullDownButtonMouseMoveListener(PullDownButtonMouseListener mouseListener, Label label, Image pressedImage,
            Image inactiveImage) {
        this.mouseListener = mouseListener;
        this.pullDownButton = label;
        this.pressedImage = pressedImage;
        this.inactiveImage = inactiveImage;
        // Starts as inside because it is created on a mouse down over the label, which has already
        // shown the pressed image.
        this.fMouseInButton = true;
    }

    private boolean fMouseInButton;
	final PullDownButtonMouseListener mouseListener;

    /*
     * @see MouseMoveListener#mouseMove(MouseEvent)
     */
    public void mouseMove(MouseEvent e) {
        boolean mouseInButton = mouseListener.isMouseInButton(e);
        // Only changes the image when the pointer crosses the label edge, not on every move.
        if (mouseInButton != fMouseInButton) {
            fMouseInButton = mouseInButton;
            pullDownButton.setImage(mouseInButton ? pressedImage : inactiveImage);
        }
    }
}
