package com.ibm.wbi.install.common.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.AsciiFileUpdateProductAction;

/**
 * Wrapper class for AsciiFileUpdateProductAction
 */
public class CWAsciiFileUpdateProductAction extends AsciiFileUpdateProductAction {

   public static final String copyrights1 = "Licensed Material - Property of Example Corp "
       + "Example Corp(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright "
       + "Example Corp 1997-2002 - All Rights Reserved. US Government Users Restricted "
       + "Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule "
       + "Contract with Example Corp.";
   public static final String copyrights = "Licensed Material - Property of Example Corp " + 
                                           "Example Corp(R) CrossWorlds(R) Servers(R) Version 4.1.0, 5724-C10."
   + " (C) Copyright Example Corp 1997-2002 - All Rights Reserved."
   + " US Government Users Restricted Rights - Use, duplication or"
   + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  public static final String copyright
  = "(c) Copyright Example Corp 1997-2002.";

  /**
   * Called during build time.
   *
   * Since this class is empty, and its superclass isn't, we want to make
   * sure that the superclass is added as a class dependency.
   */
  public void build( ProductBuilderSupport support ) {
    try {
      // Registers the superclass by name so the builder packages it too; this class adds no
      // install logic of its own and relies on the superclass at run time.
      support.putClass( getClass().getSuperclass().getName() );
    } catch( Exception e ) {
      // A failure here is only logged, so the build still continues into super.build below.
      support.logEvent( this, "err", "Unable to build " + getClass().getName() );
    }
    super.build( support );
  }

  /**
   * Called when file is replaced.  Mimics the behavior of performing a
   * plain install.
   */
  public void replace(ProductAction action, ProductActionSupport support)
  throws ProductException {
    // Replacing a file re-runs the normal install with the new action's support; the old action
    // passed in is ignored.
    install(support);
  }
}
