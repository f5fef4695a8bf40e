package com.ibm.transform.textengine.mutator.wml;

import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.Node;

/**
 * CommentMutator simple comment mutator
 */
public class CommentMutator extends WMLMutator {
	public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2000. All Rights Reserved. ";
	private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
	
	
	/**
	   constructor for the CommentMutator
	   */
	public CommentMutator() {
		// This mutator is keyed on the comment catalyst, not an element tag.
		super("$COMMENT");
	}


	/**
	   leaves the comment node unchanged
	   */
	public Node mutate(Object context, Node node) {
		//do nothing, this returns the original node
		return node;
	}

}
