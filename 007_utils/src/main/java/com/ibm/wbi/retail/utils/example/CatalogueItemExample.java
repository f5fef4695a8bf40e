/*
 * Builds a three-level tree of BusObj catalogue items, calls CatalogueItemUtility.setAttribute on
 * the root, and prints every item's value for the attribute, indented by depth, so one can see
 * which levels were set. Children hang off each item through a catalogueItemChildItemLink array of
 * link objects, and item and print both follow that same layout.
 */
package com.ibm.wbi.retail.utils.example;

import Collaboration.BusObj;
import Collaboration.BusObjArray;

import com.ibm.wbi.retail.utils.CatalogueItemUtility;

/**
 * Plays the integration server: builds a catalogue item with child items, sets an attribute
 * through CatalogueItemUtility and prints every item's value.
 * Arguments: [attributeName] [value] (default: status ACTIVE).
 */
public class CatalogueItemExample {

   public static void main(String[] args) throws Exception {
      // Defaults to setting status to ACTIVE when no arguments are given.
      String attributeName = args.length > 0 ? args[0] : "status";
      String value = args.length > 1 ? args[1] : "ACTIVE";
      // header has child-1 and child-2, and child-1 has grandchild-1.
      BusObj header = item("header", item("child-1", item("grandchild-1")), item("child-2"));
      CatalogueItemUtility.getInstance().setAttribute(header, attributeName, value);
      print(header, attributeName, "");
   }

   /**
    * Wraps each child in a link object under catalogueItem. The link array is set even when empty,
    * so print finds an array on leaf items as well.
    */
   private static BusObj item(String id, BusObj... children) {
      BusObj item = new BusObj();
      item.setWithCreate("id", id);
      BusObjArray links = new BusObjArray();
      for (BusObj child : children) {
         BusObj link = new BusObj();
         link.setWithCreate("catalogueItem", child);
         links.addElement(link);
      }
      item.setWithCreate("catalogueItemChildItemLink", links);
      return item;
   }

   /**
    * Walks the tree depth first, adding two spaces of indent per level.
    */
   private static void print(BusObj item, String attributeName, String indent) {
      System.out.println(indent + item.get("id") + " " + attributeName + "=" + item.get(attributeName));
      BusObjArray links = item.getBusObjArray("catalogueItemChildItemLink");
      for (int i = 0; i < links.size(); ++i) {
         print(links.elementAt(i).getBusObj("catalogueItem"), attributeName, indent + "  ");
      }
   }
}
