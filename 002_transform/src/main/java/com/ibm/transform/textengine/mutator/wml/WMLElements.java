/*
 * Lists WML element names as upper-case constants and answers two questions about them: whether a
 * node causes a line break and whether a tag name is a known WML element. causesBreak treats text
 * and CDATA nodes and the inline tags in WITHOUT_BREAK_TAGS as non-breaking, and every other node
 * as breaking. validElementName upper-cases a name and then looks for it in ALL_ELEMENTS. Both
 * methods are static and only read the constant arrays, so calls share no state and may come in
 * any order.
 */
package com.ibm.transform.textengine.mutator.wml;

import org.w3c.dom.Node;

public class WMLElements {
	static final String copyright = 
" (C) Copyright Example Software Ltd. 1999, 2000. All Rights Reserved. ";

    public static final String ACCESS_ELEMENT_TAG_NAME = "ACCESS";
    public static final String ANCHOR_ELEMENT_TAG_NAME = "A";
    public static final String ANCHOR_FULL_ELEMENT_TAG_NAME = "ANCHOR";
    public static final String BIG_ELEMENT_TAG_NAME = "BIG";
    public static final String BOLD_ELEMENT_TAG_NAME = "B";
    public static final String BREAK_ELEMENT_TAG_NAME = "BR";
    public static final String CARD_ELEMENT_TAG_NAME = "CARD";
    public static final String DO_ELEMENT_TAG_NAME = "DO";
    public static final String EMPHASIS_ELEMENT_TAG_NAME = "EM";
    public static final String FIELDSET_ELEMENT_TAG_NAME = "FIELDSET";
    public static final String GO_ELEMENT_TAG_NAME = "GO";
    public static final String HEAD_ELEMENT_TAG_NAME = "HEAD";
    public static final String ITALIC_ELEMENT_TAG_NAME = "I";
    public static final String IMAGE_ELEMENT_TAG_NAME = "IMG";
    public static final String INPUT_ELEMENT_TAG_NAME = "INPUT";
    public static final String META_ELEMENT_TAG_NAME = "META";
    public static final String NOOP_ELEMENT_TAG_NAME = "NOOP";
    public static final String ONEVENT_ELEMENT_TAG_NAME = "ONEVENT";
    public static final String OPTGROUP_ELEMENT_TAG_NAME = "OPTGROUP";
    public static final String OPTION_ELEMENT_TAG_NAME = "OPTION";
    public static final String PARAGRAPH_ELEMENT_TAG_NAME = "P";
    public static final String POSTFIELD_ELEMENT_TAG_NAME = "POSTFIELD";
    public static final String PREV_ELEMENT_TAG_NAME = "PREV";
    public static final String REFRESH_ELEMENT_TAG_NAME = "REFRESH";
    public static final String SELECT_ELEMENT_TAG_NAME = "SELECT";
    public static final String SETVAR_ELEMENT_TAG_NAME = "SETVAR";
    public static final String SMALL_ELEMENT_TAG_NAME = "SMALL";
    public static final String STRONG_ELEMENT_TAG_NAME = "STRONG";
    public static final String TABLE_DATA_ELEMENT_TAG_NAME = "TD";
    public static final String TABLE_ELEMENT_TAG_NAME = "TABLE";
    public static final String TABLE_ROW_ELEMENT_TAG_NAME = "TR";
    public static final String TEMPLATE_ELEMENT_TAG_NAME = "TEMPLATE";
    public static final String TIMER_ELEMENT_TAG_NAME = "TIMER";
    public static final String UNDERLINE_ELEMENT_TAG_NAME = "U";
    public static final String WML_ELEMENT_TAG_NAME = "WML";

    /**
     * Inline elements that never cause a break; causesBreak compares node names to these without
     * regard to case. BR is not in this list, so a BR node counts as a break.
     */
    private static final String[] WITHOUT_BREAK_TAGS = {
        ANCHOR_ELEMENT_TAG_NAME,
        ANCHOR_FULL_ELEMENT_TAG_NAME,
        BIG_ELEMENT_TAG_NAME,
        BOLD_ELEMENT_TAG_NAME,
        EMPHASIS_ELEMENT_TAG_NAME,
        ITALIC_ELEMENT_TAG_NAME,
        SMALL_ELEMENT_TAG_NAME,
        STRONG_ELEMENT_TAG_NAME,
        UNDERLINE_ELEMENT_TAG_NAME };

    /**
     * Every tag name that validElementName accepts. The entries must stay upper case, because the
     * lookup upper-cases its input and then compares exactly; a lower-case entry here could never
     * match.
     */
    private static final String[] ALL_ELEMENTS = {
        ACCESS_ELEMENT_TAG_NAME,
        ANCHOR_ELEMENT_TAG_NAME,
        ANCHOR_FULL_ELEMENT_TAG_NAME,
        BIG_ELEMENT_TAG_NAME,
        BOLD_ELEMENT_TAG_NAME,
        BREAK_ELEMENT_TAG_NAME,
        CARD_ELEMENT_TAG_NAME,
        DO_ELEMENT_TAG_NAME,
        EMPHASIS_ELEMENT_TAG_NAME,
        FIELDSET_ELEMENT_TAG_NAME,
        GO_ELEMENT_TAG_NAME,
        HEAD_ELEMENT_TAG_NAME,
        IMAGE_ELEMENT_TAG_NAME,
        INPUT_ELEMENT_TAG_NAME,
        ITALIC_ELEMENT_TAG_NAME,
        META_ELEMENT_TAG_NAME,
        NOOP_ELEMENT_TAG_NAME,
        ONEVENT_ELEMENT_TAG_NAME,
        OPTGROUP_ELEMENT_TAG_NAME,
        OPTION_ELEMENT_TAG_NAME,
        PARAGRAPH_ELEMENT_TAG_NAME,
        POSTFIELD_ELEMENT_TAG_NAME,
        PREV_ELEMENT_TAG_NAME,
        REFRESH_ELEMENT_TAG_NAME,
        SELECT_ELEMENT_TAG_NAME,
        SETVAR_ELEMENT_TAG_NAME,
        SMALL_ELEMENT_TAG_NAME,
        STRONG_ELEMENT_TAG_NAME,
        TABLE_DATA_ELEMENT_TAG_NAME,
        TABLE_ELEMENT_TAG_NAME,
        TABLE_ROW_ELEMENT_TAG_NAME,
        TEMPLATE_ELEMENT_TAG_NAME,
        TIMER_ELEMENT_TAG_NAME,
        UNDERLINE_ELEMENT_TAG_NAME,
        WML_ELEMENT_TAG_NAME
    };

    /**
     * This function is called by one or many traversals of a node tree,
     * acccording to the logic desired by the particular class.
     *
     * @param	node NOT null The node Object which to determine if it
     *          causes a line break.
     * @return boolean True if the tag causes a line break.
     *
     */
    public static boolean causesBreak(Node node) {
        // Starts as true, so that any node not ruled out below, including comments, processing
        // instructions and names not in any list, is reported as breaking.
        boolean causesBreak = true;

        // Text and CDATA content never breaks a line, whatever element it sits in.
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            causesBreak = false;
        } else {
            String nodeName = node.getNodeName();

            // The loop stops as soon as a match sets causesBreak to false. For a node named b, the
            // scan reaches the BOLD entry and the method returns false; for p, nothing matches and
            // the result stays true.
            for (int i = 0; causesBreak && i < WITHOUT_BREAK_TAGS.length; i++) {
                if (nodeName.equalsIgnoreCase(WITHOUT_BREAK_TAGS[i])) {
                    causesBreak = false;
                }
            }
        }
        return causesBreak;
    }
    /**
    * Determines if a tag name is a WML tag, ignoring case.
    *
    */
    public static boolean validElementName(String name) {
        boolean foundName = false;
        // toUpperCase follows the default locale, and a null name throws NullPointerException at
        // this point.
        String localName = name.toUpperCase();
        // Linear scan that ends early once a match is found. For example, td becomes TD and
        // matches an entry, while xyz becomes XYZ, is checked against every entry and returns
        // false.
        for (int i = 0; !foundName && i < ALL_ELEMENTS.length; i++) {
            if (localName.equals(ALL_ELEMENTS[i])) foundName = true;
        }
        return foundName;
    }
}
