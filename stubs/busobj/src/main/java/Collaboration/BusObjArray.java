/*
 * Stand-in for the integration server's business object array (Collaboration.BusObjArray), list backed.
 */
package Collaboration;

import java.util.ArrayList;
import java.util.List;

public class BusObjArray {

	private final List<BusObj> elements = new ArrayList<>();

	public void addElement(BusObj element) {
		elements.add(element);
	}

	public int size() {
		return elements.size();
	}

	public BusObj elementAt(int index) {
		return elements.get(index);
	}
}
