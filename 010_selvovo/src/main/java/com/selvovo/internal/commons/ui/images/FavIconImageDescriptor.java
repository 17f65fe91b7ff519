/*
 * Image descriptor that decodes a favicon from a file on disk. getImageData opens the file,
 * decodes it with SWT and closes the stream, and turns any failure into a null result. createImage
 * builds an SWT image when decoding succeeds. Otherwise it hands over to the base JFace
 * descriptor, which applies the returnMissingImageOnError choice.
 */
package com.selvovo.internal.commons.ui.images;

import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.Policy;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * An ImageDescriptor for a favicon file on disk
 */
public class FavIconImageDescriptor extends ImageDescriptor {
    /**
     * Stored as passed in and only opened when image data is requested.
     */
    private final File file;

    /**
     * @param file
     *            A File on disk containing the icon data
     */
    public FavIconImageDescriptor(File file) {
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    @Override
    public ImageData getImageData() {
        // The inner catch lets invalid-image errors end in null and rethrows other SWT errors. The
        // outer catch then turns those, and anything else, into null too, so callers only ever see
        // data or null.
        try {
            // Generate the icon
            ImageData result = null;
            InputStream in = getStream();
            if (in != null) {
                try {
                    result = new ImageData(in);
                } catch (SWTException e) {
                    if (e.code == SWT.ERROR_INVALID_IMAGE) {
                        // unreadable image data, no image is returned
                    } else {
                        throw e;
                    }
                } finally {
                    // The stream is closed on every path. A failure to close is only logged to the
                    // JFace log, and the result is still returned.
                    try {
                        in.close();
                    } catch (IOException e1) {
                        Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e1.getLocalizedMessage(), e1));
                    }
                }
            }
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns null, after logging a warning, when the file cannot be opened, for example because
     * it does not exist.
     */
    private InputStream getStream() {
        try {
            return new FileInputStream(file);
        } catch (Throwable t) {
            StatusHandler.log(new Status(IStatus.WARNING, TasktopCommonsPlugin.ID_PLUGIN,
                    "Unable to create favicon", t)); //$NON-NLS-1$
        }
        return null;
    }

    @Override
    public Image createImage(boolean returnMissingImageOnError, Device device) {
        // A null result or any exception falls through to the base implementation. Per JFace, that
        // gives the missing-image placeholder when returnMissingImageOnError is true and null
        // otherwise.
        try {
            ImageData id = getImageData();
            if (id != null) {
                return new Image(device, getImageData());
            }
        } catch (Throwable t) {
            // fall back to the default image creation
        }
        return super.createImage(returnMissingImageOnError, device);
    }

}
