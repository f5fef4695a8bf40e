/*
 * Supplies tree children for viewer elements. An inventory yields its root computations, and a
 * progress yields what a CollectingSCAVisitor gathers from it.
 */
package com.ibm.wbi.xct.example.ida;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Progress;

import java.util.ArrayList;
import java.util.List;

public class Collector {
	public Collector() {
	}


	List<Object> getChildren(Object element) {
		if(element instanceof Progress) 
			return collect((Progress)element);
		else if (element instanceof Inventory) {
			List<Object> children = new ArrayList<Object>();
			for(Computation child: ((Inventory)element).getRootComputations()) 
				children.add(child);
			return children;
		}
		// Any other element, including null, gets a new empty list.
		return new ArrayList<Object>(0);
	}

	Object getParent(Object element) {
		// No parent is reported; every element is treated as a root.
		return null;
	}

	List<Object> collect(Progress progress) {
		List<Object> collection = new ArrayList<Object>();
		// A fresh list is built on every call, so results are never shared between callers.
		new CollectingSCAVisitor(collection).accept(progress);
		return collection;
	}

}
