/*
 * Builds a wizard banner by drawing a branding's 32-pixel connector icon over the bundle's default
 * banner and returning the result as ImageData. The static factories pick the branding from a
 * repository or a brand id and bind it to the current display. getImageData loads both images,
 * composes them with a GC and disposes the SWT images it created before returning; if either image
 * cannot be loaded, it returns null.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector;

import com.selvovo.artifacts.ArtifactConnectorBranding;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Creates an image with the proper connector and branding.
 */
public class BridgeWizardImageDescriptor extends ImageDescriptor {

    private final Device device;
    private final ArtifactConnectorBranding branding;

    // Point of the shadow background over which the connector icon is placed.
    private static final Point SHADOW_CENTER = new Point(46, 54);
    private static final int DEFAULT_ICON_SIZE = 32;

    public static BridgeWizardImageDescriptor createImageDescriptor(BridgeRepositoryConnector coreConnector,
            @Nullable TaskRepository taskRepository) {
        ArtifactConnectorBranding branding = coreConnector.getBranding().brandingFor(taskRepository);
        // Display.getCurrent returns null when called outside a UI thread, in which case the
        // descriptor holds no device.
        Device display = Display.getCurrent();
        return new BridgeWizardImageDescriptor(display, branding);
    }

    public static BridgeWizardImageDescriptor createImageDescriptor(BridgeRepositoryConnector coreConnector,
            String brandId) {
        ArtifactConnectorBranding branding = coreConnector.getBranding().brandingFor(brandId);
        Device display = Display.getCurrent();
        return new BridgeWizardImageDescriptor(display, branding);
    }

    public BridgeWizardImageDescriptor(Device device, ArtifactConnectorBranding branding) {
        this.device = device;
        this.branding = branding;
    }

    @Nullable
    public ImageData getImageData() {
        Image background = getDefaultBackground();
        Image connector = getConnectorImageData();

        // If either image is unavailable, no banner data is produced, and the other is disposed.
        if (background == null || connector == null) {
            if (background != null) {
                background.dispose();
            }
            if (connector != null) {
                connector.dispose();
            }
            return null;
        }

        GC wizban = new GC(background);
        // The icon is centred horizontally on the shadow and raised above it; with the 32-pixel
        // size, x = 46 - 16 = 30 and y = 54 - 32 - 5 = 17.
        int connectorX = (int) (SHADOW_CENTER.x - DEFAULT_ICON_SIZE / 2.0);
        int connectorY = SHADOW_CENTER.y - DEFAULT_ICON_SIZE - 5;

        wizban.drawImage(connector, connectorX, connectorY);
        wizban.dispose();
        // Both images are disposed after the data is read, because only the ImageData leaves this
        // method.
        ImageData data = background.getImageData();
        background.dispose();
        connector.dispose();
        return data;
    }

    @Nullable
    private Image getDefaultBackground() {
        try {
            // A missing banner entry or a read failure yields null, which in turn makes
            // getImageData return null.
            URL defaultBannerImage = getDefaultBannerImage();
            if (defaultBannerImage == null) {
                return null;
            }

            InputStream stream = defaultBannerImage.openStream();
            try {
                return new Image(device, stream);
            } finally {
                // The stream is closed whether or not image creation succeeds; an IOException from
                // opening or closing is swallowed.
                stream.close();
            }
        } catch (IOException e) {
            // continue
        }
        return null;
    }

    @Nullable
    Image getConnectorImageData() {
        // Only the 32-pixel icon is used, matching DEFAULT_ICON_SIZE in the placement arithmetic;
        // a branding without it yields null.
        if (branding.hasImageData(ArtifactConnectorBranding.BrandingIcon.ICON_32)) {
            InputStream stream = branding.getImageData(ArtifactConnectorBranding.BrandingIcon.ICON_32);
            try {
                return new Image(device, stream);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return null;
    }

    @Nullable
    URL getDefaultBannerImage() {
        // Looks up the default banner in the bridge UI bundle; getEntry returns null when the file
        // is absent.
        return Platform.getBundle("com.selvovo.artifacts.bridge.ui").getEntry("/icons/wizban/default.png");
    }

}
