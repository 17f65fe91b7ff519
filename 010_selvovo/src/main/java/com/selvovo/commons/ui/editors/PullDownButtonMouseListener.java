/*
 * Drives the pull-down arrow label through a click. On mouse down it shows the pressed image and
 * attaches a move listener that tracks whether the pointer stays over the label. On mouse up it
 * detaches that listener and restores the hover or idle image. It opens the editor's content
 * assist only if the release happened inside the label.
 */
package com.selvovo.commons.ui.editors;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;

/*
 *  Switches the pull-down button images while it is pressed and opens the content assist on release.
 */
class PullDownButtonMouseListener extends MouseAdapter {

    private final Label pullDownButton;
    private final Image pressedImage;
    private final Image activeImage;
    private final Image inactiveImage;

    PullDownButtonMouseListener(AbstractUserPulldownEditor editor, final Label label, Image pressedImage, Image activeImage,
            Image inactiveImage) {
        this.editor = editor;
        this.pullDownButton = label;
        this.pressedImage = pressedImage;
        this.activeImage = activeImage;
        this.inactiveImage = inactiveImage;
    }

    private MouseMoveListener fMoveListener;
	final AbstractUserPulldownEditor editor;

    /*
     * @see MouseListener#mouseDown(MouseEvent)
     */
    public void mouseDown(MouseEvent e) {
        pullDownButton.setImage(pressedImage);
        fMoveListener = new PullDownButtonMouseMoveListener(this, pullDownButton, pressedImage, inactiveImage);
        pullDownButton.addMouseMoveListener(fMoveListener);
    }

    /*
     * @see MouseListener#mouseUp(MouseEvent)
     */
    public void mouseUp(MouseEvent e) {
        // fMoveListener doubles as the pressed flag, so a mouse up with no preceding mouse down on
        // this label is ignored.
        if (fMoveListener != null) {
            pullDownButton.removeMouseMoveListener(fMoveListener);
            fMoveListener = null;
            boolean mouseInButton = isMouseInButton(e);
            pullDownButton.setImage(mouseInButton ? activeImage : inactiveImage);
            if (mouseInButton)
                editor.openContentAssist();
        }
    }

    /**
     * Coordinates are relative to the label. For a 16x16 label, (15, 0) is inside, while (16, 0)
     * and (-1, 3) are outside.
     */
    final boolean isMouseInButton(MouseEvent e) {
        Point buttonSize = pullDownButton.getSize();
        if (0 <= e.x && e.x < buttonSize.x && 0 <= e.y && e.y < buttonSize.y)
            return true;
        return false;
    }
}
