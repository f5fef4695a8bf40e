package com.ibm.wbi.retail.utils;

import Collaboration.BusObj;
import Collaboration.BusObjArray;

/**
 * A helper class for dealing with CatalogueItem.
 *
 */
public class CatalogueItemUtility {
/**
 * Held as a public constant so the notice is carried in the class itself.
 */
public static final String copyrights = "\n\n" + "Licensed Materials - Property of Acme\n" + "5724-C12,5724-H62\n"
                                                + "(C) Copyright Acme Corporation 2004. All Rights Reserved.\n"
                                                + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                                                + "restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

   /**
    * The singleton instance of this utility.
    */
   private static CatalogueItemUtility instance = new CatalogueItemUtility();
   
   /**
    * Returns this singleton instance.
    * @return The singleton instance.
    */
   public static CatalogueItemUtility getInstance() {
      return instance;
   }

   /**
    * Set an attribute in the catalogueItem business object.  Sets this attribute
    * in the header catalogueItem, and recursively goes down the catalogueItemChildItemLinks
    * to set this attribute in the child items of parent items.
    * @param catalogueItem the header catalogue item
    * @param attributeName the attribute to set
    * @param value the value to set the attribute to
    */
   public void setAttribute(BusObj catalogueItem, String attributeName, Object value) throws Exception{
      if (catalogueItem == null) {
         throw new Exception("CatalogueItem parameter is null"); 
      }

      // The header is set before its children, so every item on the path down is updated even if a
      // deeper item fails.
      catalogueItem.setWithCreate(attributeName, value);      
      
      BusObjArray catalogueItemChildItemLinks = catalogueItem.getBusObjArray("catalogueItemChildItemLink");
      // With no child links array the recursion stops here; an empty array also ends it.
      if (catalogueItemChildItemLinks != null) {
         int count = catalogueItemChildItemLinks.size();
         for (int i=0; i<count; ++i) {
            BusObj catalogueItemChildItemLink = catalogueItemChildItemLinks.elementAt(i);
            BusObj ci = catalogueItemChildItemLink.getBusObj("catalogueItem");
            // A child link without a nested catalogueItem passes null here, and the null check
            // then throws, aborting the whole walk; items already visited keep the new value.
            this.setAttribute(ci, attributeName, value);
         }
      }
   }
}
