package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * This mutator escapes all '$' characters contained within a text node.  The '$' character
 * is often used as a variable identifier, and this mutator changes single instances of them
 * to a double instance of them to indicate that the character is intended to be printed and
 * not represent a variable.
 */
public class TextMutator extends WMLMutator {
    public static final String COPYRIGHT =
    " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

    /* ---- logging/tracing/nls ---- */
    private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

    /**
     * Creates a TextMutator for use as a mutator for the 'Text' WML element.
     */
    public TextMutator() {
        super("$TEXT");
    }

    /**
     * Doubles every '$' in a text node, and writes the data back only when a '$' was present.
     */
    public Node mutate(Object context, Node catalyst) {

        try {
            CharacterData cdata = (CharacterData)catalyst;
            String text = cdata.getData();
            boolean modified = false;
            if (text.indexOf('$') >= 0) {
                modified = true;
                // For example "a$b" becomes "a$$b", and "$$" becomes "$$$$".
                text = DOMUtilities.replaceText("$", "$$", text);
            }
            if (modified) {
                cdata.setData(text);
            }
		} catch (DOMException domExc) {
            ras.msgLog().exception(4L, this, "mutate", domExc );
            ras.trcLog().exception(512L, this, "mutate", domExc );
			ras.trcLog().text(512L,
                                        this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(catalyst));
		}

        return catalyst;
    }

}
