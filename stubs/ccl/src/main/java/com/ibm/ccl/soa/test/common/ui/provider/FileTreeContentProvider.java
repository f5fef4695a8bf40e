// Stand-in for the test-client UI framework's file tree content provider (outside host, not served by a registry).
package com.ibm.ccl.soa.test.common.ui.provider;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.jface.viewers.ITreeContentProvider;

/** The file system as a tree: the roots for any non-file input, then each folder's accepted files. */
public class FileTreeContentProvider implements ITreeContentProvider {

	private final FileFilter filter;

	public FileTreeContentProvider(FileFilter filter) {
		this.filter = filter;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof File) {
			return getChildren(inputElement);
		}
		File[] roots = File.listRoots();
		return roots == null ? new Object[0] : roots;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof File) {
			File[] files = ((File) parentElement).listFiles(filter);
			if (files != null) {
				return files;
			}
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof File ? ((File) element).getParentFile() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof File && ((File) element).isDirectory();
	}
}
