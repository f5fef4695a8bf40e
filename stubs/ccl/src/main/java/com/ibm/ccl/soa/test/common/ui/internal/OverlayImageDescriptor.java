// Stand-in for the test-client UI framework's overlay image descriptor (outside host, not served by a registry).
package com.ibm.ccl.soa.test.common.ui.internal;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Point;

/** A base image with an overlay drawn on its top left corner. */
public class OverlayImageDescriptor extends CompositeImageDescriptor {

	private final Image base;

	private ImageDescriptor topLeft;

	public OverlayImageDescriptor(Image base) {
		this.base = base;
	}

	public void addTopLeftImageDescriptor(ImageDescriptor descriptor) {
		topLeft = descriptor;
	}

	@Override
	protected void drawCompositeImage(int width, int height) {
		drawImage(createCachedImageDataProvider(base), 0, 0);
		if (topLeft != null) {
			drawImage(createCachedImageDataProvider(topLeft), 0, 0);
		}
	}

	@Override
	protected Point getSize() {
		Rectangle bounds = base.getBounds();
		return new Point(bounds.width, bounds.height);
	}
}
