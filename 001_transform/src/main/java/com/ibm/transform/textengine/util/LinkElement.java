/*
 * Wraps one DOM element of the page and strips from it each attribute whose name begins with ON,
 * in any letter case.
 */
package com.ibm.transform.textengine.util;

import com.ibm.wbi.RequestEvent;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * A link element of the page.
 */
public class LinkElement {
    private final Element element;

    public LinkElement(Element element) {
        this(element, null);
    }

    public LinkElement(Element element, RequestEvent event) {
        this.element = element;
    }

    /** Removes the intrinsic event attributes (onclick, onmouseover, ...). */
    public void removeHtmlIntrinsicEventAttributes() {
        NamedNodeMap attrs = element.getAttributes();
        // Walks from the last index down because removeAttribute shrinks the live NamedNodeMap;
        // counting up would skip the attribute that slides into a removed one's slot.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            String name = attrs.item(i).getNodeName();
            if (name.toUpperCase().startsWith("ON"))
                element.removeAttribute(name);
        }
    }
}
