/*
 * Stand-in for the integration server's business object (Collaboration.BusObj): named attributes
 * in a map; an attribute may hold a child BusObj or a BusObjArray.
 */
package Collaboration;

import java.util.HashMap;
import java.util.Map;

public class BusObj {

	private final Map<String, Object> attributes = new HashMap<>();

	public void setWithCreate(String attr, Object value) {
		attributes.put(attr, value);
	}

	public Object get(String attr) {
		return attributes.get(attr);
	}

	public BusObj getBusObj(String attr) {
		return (BusObj) attributes.get(attr);
	}

	public BusObjArray getBusObjArray(String attr) {
		return (BusObjArray) attributes.get(attr);
	}
}
