package com.ibm.wbi.xct.view.ui.view.provider;

import java.io.File;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider for the check list of log files: the file name with the workbench's file image.
 */
public class CheckFileLabelProvider extends LabelProvider
{
  /**
   * {@inheritDoc}
   */
  public String getText(Object element)
  {
    return element instanceof File ? ((File) element).getName() : super.getText(element);
  }

  /**
   * {@inheritDoc}
   */
  public Image getImage(Object element)
  {
    return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
  }
}
