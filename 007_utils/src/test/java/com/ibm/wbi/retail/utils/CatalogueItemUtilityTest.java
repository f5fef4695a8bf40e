/*
 * Checks that CatalogueItemUtility.setAttribute walks a BusObj tree and that it rejects a null
 * item. The tree has three levels: each item holds a "catalogueItemChildItemLink" array of link
 * objects, and each link holds the next item. One call on the root must set the attribute on every
 * level. A null item must fail with a fixed message.
 */
package com.ibm.wbi.retail.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import Collaboration.BusObj;
import Collaboration.BusObjArray;

class CatalogueItemUtilityTest {

   /**
    * Wraps a child in the link object the utility passes through, storing it under
    * "catalogueItem".
    */
   private static BusObj link(BusObj child) {
      BusObj link = new BusObj();
      link.setWithCreate("catalogueItem", child);
      return link;
   }

   @Test
   void setsAttributeOnItemAndEveryChildItem() throws Exception {
      BusObj root = new BusObj(), child = new BusObj(), grandchild = new BusObj();
      BusObjArray rootLinks = new BusObjArray(), childLinks = new BusObjArray();
      rootLinks.addElement(link(child));
      childLinks.addElement(link(grandchild));
      root.setWithCreate("catalogueItemChildItemLink", rootLinks);
      child.setWithCreate("catalogueItemChildItemLink", childLinks);
      CatalogueItemUtility.getInstance().setAttribute(root, "status", "ACTIVE");
      assertEquals("ACTIVE", root.get("status"));
      assertEquals("ACTIVE", child.get("status"));
      assertEquals("ACTIVE", grandchild.get("status"));
   }

   @Test
   void nullItemThrows() {
      Exception e = assertThrows(Exception.class, () -> CatalogueItemUtility.getInstance().setAttribute(null, "status", "X"));
      assertEquals("CatalogueItem parameter is null", e.getMessage());
   }
}
