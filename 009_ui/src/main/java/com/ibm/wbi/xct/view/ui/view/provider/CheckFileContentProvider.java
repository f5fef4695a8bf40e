package com.ibm.wbi.xct.view.ui.view.provider;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the check list of log files: the files of the input folder, by name.
 */
public class CheckFileContentProvider implements IStructuredContentProvider
{
  /**
   * {@inheritDoc}
   */
  public Object[] getElements(Object inputElement)
  {
    // A null or non-folder input shows no files
    File[] files = inputElement instanceof File ? ((File) inputElement).listFiles(File::isFile) : null;
    if (files == null)
      return new Object[0];
    Arrays.sort(files);
    return files;
  }

  /**
   * {@inheritDoc}
   */
  public void dispose()
  {
  }

  /**
   * {@inheritDoc}
   */
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
  }
}
