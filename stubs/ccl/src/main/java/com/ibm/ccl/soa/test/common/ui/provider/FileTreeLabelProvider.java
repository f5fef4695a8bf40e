// Stand-in for the test-client UI framework's file tree label provider (outside host, not served by a registry).
package com.ibm.ccl.soa.test.common.ui.provider;

import java.io.File;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/** Labels a file by its name (a root by its path) with the workbench's folder or file image. */
public class FileTreeLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof File) {
			File file = (File) element;
			return file.getName().isEmpty() ? file.getPath() : file.getName();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (!(element instanceof File) || !PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		return PlatformUI.getWorkbench().getSharedImages().getImage(((File) element).isDirectory()
				? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_FILE);
	}
}
