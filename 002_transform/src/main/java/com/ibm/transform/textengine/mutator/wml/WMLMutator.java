package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMMutator;
import com.ibm.transform.textengine.mutator.MutatorContext;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The base for mutators that produce WML, with helpers that build common WML elements inside a
 * given document.
 */
public abstract class WMLMutator extends DOMMutator {

    /*
     * Constants
     */

    public static final String COPYRIGHT = " (C) Copyright Example Software Ltd. 1999, 2000. All Rights Reserved. ";

    /*
     * Properties, preferences
     */

    /** Context property key for the unique name counter */
    private static final String UNIQUE_NAME_COUNT_MUTATOR_KEY = "UNIQUE_NAME_COUNT";

    /** Prefix used for temp names */
    private static final String UNIQUE_NAME_PREFIX = "te";

    /*
     * WML Tag Names
     */

    public static final String DO_ELEMENT_TAG_NAME = "DO";

    public static final String INPUT_ELEMENT_TAG_NAME = "INPUT";

    public static final String POSTFIELD_ELEMENT_TAG_NAME = "POSTFIELD";

    public static final String PREV_ELEMENT_TAG_NAME = "PREV";

    public static final String TYPE_ATTR_NAME = "TYPE";

    public static final String LABEL_ATTR_NAME = "LABEL";

    public static final String NAME_ATTR_NAME = "NAME";

    public static final String TITLE_ATTR_NAME = "TITLE";

    public static final String MULTIPLE_ATTR_NAME = "MULTIPLE";

    public static final String VALUE_ATTR_NAME = "VALUE";

    public static final String SELECT_ELEMENT_TAG_NAME = "SELECT";

    public static final String OPTION_ELEMENT_TAG_NAME = "OPTION";

    /**
     * Constructs a mutator that operates on WML Content.
     */
    public WMLMutator() {
    }

    /**
     * Initializes the WMLMutator.
     * 
     * @param context
     *            passed on to the superclass constructor.
     */
    public WMLMutator(String context) {
        super(context);
    }

    /**
     * Returns the content type.
     * 
     * @return the content type <code>text/vnd.wap.wml</code>
     */
    public String getContentType() {
        return "text/vnd.wap.wml";
    }

    /**
     * Generates a <code>DO</code> element with a move back action.
     * 
     * @param context
     *            a MutatorContext
     * @param parent
     *            a Document to use as the parent
     * @return Node the created <code>DO</code> element
     */
    protected Node generateNodeForMoveBack(MutatorContext context, Document parent) {
        Element backNodeElement;

        // Create a back arrow.
        backNodeElement = parent.createElement(DO_ELEMENT_TAG_NAME);

        // Each call uses up a number from the counter in the context, so the DO names stay
        // distinct within that context.
        String uniqueName = generateUniqueName(context);
        backNodeElement.setAttribute(NAME_ATTR_NAME, uniqueName);
        // TruncationClipperDom looks for type prev to find where its notice goes, so this value
        // must stay in step with it.
        backNodeElement.setAttribute(TYPE_ATTR_NAME, "prev");
        backNodeElement.setAttribute(LABEL_ATTR_NAME, "Back");
        backNodeElement.appendChild(parent.createElement(PREV_ELEMENT_TAG_NAME));

        return backNodeElement;
    }

    /**
     * Generates a <code>INPUT</code> element.
     * 
     * @param name
     *            the name attribute
     * @param type
     *            the type attribute
     * @param parent
     *            a Document to use as the parent
     * @return Element the created <code>INPUT</code> element
     */
    protected Element generateInput(String name, String type, Document parent) {
        Element inputNodeElement;

        inputNodeElement = parent.createElement(INPUT_ELEMENT_TAG_NAME);

        inputNodeElement.setAttribute(NAME_ATTR_NAME, name);

        if (type != null) {
            inputNodeElement.setAttribute(TYPE_ATTR_NAME, type);
        }

        return inputNodeElement;
    }

    /**
     * Generates a <code>POSTFIELD</code> element from an <code>INPUT</code>
     * name.
     * 
     * @param inputName
     *            the input name
     * @param parent
     *            a Document to use as the parent
     * @return Element the created <code>POSTFIELD</code> element
     */
    protected Element generatePostfield(String inputName, Document parent) {
        Element postfieldNodeElement;

        postfieldNodeElement = parent.createElement(POSTFIELD_ELEMENT_TAG_NAME);

        postfieldNodeElement.setAttribute(NAME_ATTR_NAME, inputName);
        // The value refers to the input variable through WML substitution with the :n (no
        // escaping) conversion; for example, for an input named q it becomes "$(q:n)".
        postfieldNodeElement.setAttribute(VALUE_ATTR_NAME, "$(" + inputName + ":n)");

        return postfieldNodeElement;
    }

    /**
     * Generates a <code>POSTFIELD</code> element from a name and value.
     * 
     * @param name
     *            the name attribute
     * @param value
     *            the value attribute
     * @param parent
     *            a Document to use as the parent
     * @return Element the created <code>POSTFIELD</code> element
     */
    protected Element generatePostfield(String name, String value, Document parent) {
        Element postfieldNodeElement;

        postfieldNodeElement = parent.createElement(POSTFIELD_ELEMENT_TAG_NAME);

        postfieldNodeElement.setAttribute(NAME_ATTR_NAME, name);
        postfieldNodeElement.setAttribute(VALUE_ATTR_NAME, value);

        return postfieldNodeElement;
    }

    /**
     * Generates a <code>SELECT</code> element.
     * 
     * @param selectName
     *            the select name
     * @param selectValue
     *            the default value
     * @param title
     *            the <code>SELECT</code> title
     * @param multiple
     *            true if selection is multiple
     * @param optionValues
     *            a Vector of Strings
     * @param optionNames
     *            a Vector of Strings
     * @param parent
     *            a Document to use as the parent
     * @return Element the created <code>SELECT</code> element
     */
    protected static Element generateSelect(
            String selectName,
            String selectValue,
            String title,
            boolean multiple,
            Vector optionValues,
            Vector optionNames,
            Document parent) {
        Element selectNodeElement = null;

        // If the select element is well formed.
        if (optionValues.size() == optionNames.size()) {
            selectNodeElement = parent.createElement(SELECT_ELEMENT_TAG_NAME);

            selectNodeElement.setAttribute(NAME_ATTR_NAME, selectName);
            
            // Value attribute is optional.
            if (selectValue != null) {
                selectNodeElement.setAttribute(VALUE_ATTR_NAME, selectValue);
            }

            // Title is always set, even when null is passed in.
            selectNodeElement.setAttribute(TITLE_ATTR_NAME, title);

            // Multiple attribute is optional.
            if (multiple) {
                selectNodeElement.setAttribute(MULTIPLE_ATTR_NAME, "true");
            }

            for (int i = 0; i < optionValues.size(); i++) {
                Element optionNodeElement = parent.createElement(OPTION_ELEMENT_TAG_NAME);
                // Both vectors must hold Strings, or the casts throw.
                optionNodeElement.setAttribute(VALUE_ATTR_NAME, (String) optionValues.elementAt(i));
                optionNodeElement.appendChild(parent.createTextNode((String) optionNames.elementAt(i)));

                selectNodeElement.appendChild(optionNodeElement);
            }
        }

        return selectNodeElement;
    }

    /**
     * Gets a new unique name for a WML element name.
     * 
     * @param context
     *            MutatorContext
     * @return String a unique String
     */
    public static String generateUniqueName(MutatorContext context) {
        // Numbering starts at 1, so the first name is te1. The counter is kept in the context, and
        // a value that is missing or not an Integer restarts the count at 1.
        int count = 1;
        Object o;

        o = context.getProperty(UNIQUE_NAME_COUNT_MUTATOR_KEY);
        if (o != null && o instanceof Integer) {
            count = ((Integer) o).intValue() + 1;
        }

        // The check and the update are not atomic, so contexts shared across threads can produce
        // duplicate names.
        context.setProperty(UNIQUE_NAME_COUNT_MUTATOR_KEY, new Integer(count));

        return UNIQUE_NAME_PREFIX + count;
    }
}
