/*
 * Splits one log line of the form "[timestamp] thread component level message" once, in the
 * constructor, into fields the getters return. The private parse(String) cuts off the bracketed
 * timestamp and then takes three space-delimited tokens with parse(String, char[]). Only when all
 * three are found and the level is one character are the fields set. parseClassAndOperation then
 * rewrites the rest, and parseMessageId reads that rewritten rest. When parsing stops early, _rest
 * holds the untrimmed input and every other field stays null.
 */
package com.ibm.wbi.xct.view.ui.facade.parser.impl;

import com.ibm.wbi.xct.view.ui.facade.XctLogContentsParser;

import java.util.StringTokenizer;

public class XctJSRLogParserImpl  implements XctLogContentsParser {

	String _ts;
	String _threadId;
	String _component;
	String _level;
	String _messageId;	
	String _rest;	
	String _className;
	String _methodName;
		
	public XctJSRLogParserImpl (String text) {
		parse (text);
	}
	
	private void parse (String text) {
		
		// Example: [5/31/08 15:55:31:778 CEST] 00000018 webapp        E CWWDL0023E: Servlet: Uncaught servlet exception in com.ibm.websphere.samples.plants.servlet.ShoppingServlet
		
		if (text == null)
			return;
		
		// Set before trimming, so any early return below leaves the whole original line as the
		// rest.
		_rest = text;
		
		text = text.trim();
		
		if (!text.startsWith("["))
			return;
		
		int index = text.indexOf("]");
		
		if (index == -1)
			return;
		
		// The first "]" ends the timestamp; in the example above ts is "5/31/08 15:55:31:778
		// CEST".
		String ts = text.substring(1, index);
		
		text = text.substring(index +1).trim();
		
		try {
			// Each call skips leading spaces and takes the text up to the next space, so runs of
			// spaces are allowed; the example yields "00000018", "webapp" and then "E".
			ParseResult parseResult = parse (text, new char [] {' '});
			if (parseResult == null)
				return;
			String threadId = parseResult.token;
			// The token is null when no space follows, for example when the line ends right after
			// the thread id.
			if (threadId == null)
				return;
			parseResult = parse (parseResult.rest, new char [] {' '});			
			if (parseResult == null)
				return;
			String component = parseResult.token;
			if (component == null)
				return;
			parseResult = parse (parseResult.rest, new char [] {' '});			
			if (parseResult == null)
				return;
			String level = parseResult.token;
			if (level == null)
				return;
			
			// Level should not be more than one character
			if (level.length() > 1)
				return;
			  				
			// The fields are assigned only here, after all checks have passed, so a partial header
			// sets none of them.
			_ts = ts;
			_threadId = threadId;
			_component = component;
			_level = level;
			
			_rest = parseResult.rest.trim();
			
			parseClassAndOperation (_rest);
			
			// parseMessageId receives _rest after parseClassAndOperation may have replaced the
			// bracketed prefix. SystemOut and SystemErr lines get no message id.
			if (!"SystemOut".equals(component) && !"SystemErr".equals(component))
				parseMessageId (_rest);
			
		} catch (Exception e) {						
			
		}
	}
	
	/**
	 * A null token means no delimiter follows the leading delimiters; rest then holds the text
	 * from the first non-delimiter character.
	 */
	private class ParseResult {
		public String token;
		public String rest;
		public char delim;
	}

	private ParseResult parse (String text, char [] delimiters) {
		ParseResult parseResult = new ParseResult ();
		parseResult.rest = text;
		
		if (text == null)
			return parseResult;
		
		if (delimiters == null || delimiters.length == 0)
			return parseResult;
		
		// The earliest delimiter after startIndex wins: delimiters {' ', ':'} on "a:b c" give
		// token "a", delim ':' and rest "b c".
		int delimPos = -1;					
		int startIndex = getStartIndex (text, delimiters);

		char usedDelim = ' ';
		int delimCount;
		int delimIndex;
		char delim ;
		int nextPos;

		for (delimIndex = 0, delimCount = delimiters.length; delimIndex < delimCount; delimIndex++) {
			delim = delimiters[delimIndex];
			nextPos = text.indexOf(delim, startIndex);
			if (nextPos > -1) 	
				if (delimPos > -1) {
					if(nextPos < delimPos) {
						delimPos = nextPos;
						usedDelim = delim;
					}
				}					
				else {
					delimPos = nextPos;
					usedDelim = delim;
				}
		}

		
		if (delimPos == -1) 
		{
			parseResult.rest = text.substring(startIndex);
		}
		else 
		{
			parseResult.delim = usedDelim;
			parseResult.token = text.substring(startIndex, delimPos);
			if ( text.length() == delimPos + 1)
				parseResult.rest = "";
			else 
				parseResult.rest = text.substring(delimPos + 1);
		}
		
		return parseResult;			
	}
	
	private void parseMessageId (String text) {
		// Possible structures, for example:
		// blah:
		// [component] blah:
		// [clazz: method] some message
		// [clazz: method] some message. CWSRP1234E: some message
		
		text = text.trim();
		
		// The first strategy takes the whole part before the first colon when it is alphanumeric.
		// The second takes the last of two or three alphanumeric words, so "web ABC123E: msg"
		// gives "ABC123E". The third reads the ID after a bracketed prefix.
		int colon = text.indexOf(":");
		if (colon == -1)
			return;
		
		String prefix = text.substring(0, colon).trim();
		
		// An empty prefix, as for text that starts with ":", counts as alphanumeric and sets an
		// empty message id.
		if (isAlphaNumeric(prefix)){
			_messageId = prefix;
			return;
		}
			
		StringTokenizer st = new StringTokenizer (prefix.trim(), " ");
		if (st.countTokens() == 2 || st.countTokens() == 3) {
			String token = null;
			boolean alphaNum = true;
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if (!isAlphaNumeric(token)){
					alphaNum = false;
					break;
				}
			}
			
			if (alphaNum) {
				_messageId = token;
				return;
			}
		}
		
		// OK so this could have a class path and operation message.
		if (!text.startsWith("["))
			return;
		
		// index is relative to the text after the leading "["
		int index = text.substring(1).indexOf("]");
		
		try
	    {
	      if (index == -1)
	        return;
	      
	      // index + 2 is the position just past "]" in text; "[a: b] X1: m" gives index 4, then "
	      // X1: m", then message id "X1".
	      String messageId = text.substring(index + 2).trim();
	      colon = messageId.indexOf(":");
	      if (colon == -1)
	        return;
	      
	      messageId = messageId.substring(0, colon).trim();
	      if (isAlphaNumeric(messageId))
	      {
	        _messageId = messageId;
	      }
	      
	    }
	    catch (Throwable t)
	    {
	    }
		
	}
	
	/**
	 * Example: "[org.test.MyClass: myOperation()] done" gives class "org.test.MyClass", method
	 * "myOperation()" and rest "MyClass.myOperation() done".
	 */
	private void parseClassAndOperation (String text) {
		// extract org.test.MyClass and myOperation() out of [org.test.MyClass: myOperation()]
		if (text == null)
			return;
		if (text.startsWith("[")) {
			try
		    {
		      int index = text.indexOf("]");
		      if (index == -1)
		        return;
		      // The first "]" closes the bracketed part, and only a part that ends with ")" is
		      // taken apart.
		      String inner = text.substring(1, index);
		      
		      int colon = inner.indexOf(":");
		      if (colon == -1)
		        return;
		      
		      // Only accept a bracketed part ending with a method signature
		      if (!inner.endsWith(")"))
		    	  return;
		      
		      
		      if (colon > 0)    
		    	  _className = inner.substring(0, colon).trim();
		      
		      if (colon < inner.length())    
		    	  _methodName = inner.substring(colon + 1).trim();
		      
		      // _rest first becomes the text after "]" and is then prefixed with the short names.
		      _rest = text.substring(index + 1).trim();
		      
		      // Now tweak remaining message
		      String shortClassName = lastSegment(_className);
		      String shortMethodName = shortMethod(_methodName);
		      
		      StringBuffer sb = new StringBuffer();
		      // An empty class part leaves the class name null; only the method name is then kept.
		      if (shortClassName != null && shortClassName.length() > 0)
		    	  sb.append(shortClassName);
		      
		      if (shortMethodName != null && shortMethodName.length() > 0) {
		    	  if (shortClassName != null && shortClassName.length() > 0)
		    		  sb.append(".");
		    	  sb.append(shortMethodName);
		    	  // "() " replaces the parameter list that shortMethod cut off, so
		    	  // "myOperation(int a)" shows as "myOperation() ".
		    	  sb.append("() ");
		      }
		      
		      sb.append(_rest);
		      
		      _rest = sb.toString();
		    }
		    catch (Throwable t)
		    {
		    }
		}
	}
	
	/**
	 * "org.test.MyClass" gives "MyClass"; a name without a dot, or one ending in a dot, is
	 * returned whole.
	 */
	private String lastSegment (String aClassName) {
		if (aClassName == null)
			return aClassName;
		
		int dot = aClassName.lastIndexOf('.');
		if (dot == -1 || dot == aClassName.length() - 1)
			return aClassName;
		return aClassName.substring(dot + 1);
	}
	
	/**
	 * The text before the first "(", so "myOperation()" gives "myOperation".
	 */
	private String shortMethod (String aMethodName) {
		if (aMethodName == null)
			return aMethodName;
		
		int paren = aMethodName.indexOf('(');
		if (paren == -1 || paren == aMethodName.length() - 1)
			return aMethodName;
		return aMethodName.substring(0, paren);
	}
	
	private int getStartIndex(String text, char[] delimiters)
	{
		// Text made only of delimiters gives 0, so parse then returns an empty token: "   " gives
		// token "" and rest "  ".
		if (text == null || delimiters == null || delimiters.length == 0)
			return 0;
		
		int index = 0;
		for (int i = 0; i < text.length(); i++)
			if (!isCharDelim(text.charAt(i), delimiters)) {
				index = i;
				break;
			}

		return index;
	}
	
	private boolean isCharDelim(char ch, char[] delimiters)
	{
		for (int i = 0; i < delimiters.length; i++)
		{
			char delim = delimiters[i];
			if (ch == delim)
				return true;
		}

		return false;
	}
	
	/**
	 * For a line that did not match, these getters return null; getRest returns null only when the
	 * input was null.
	 */
	@Override
	public String getLevel() {
		return _level;
	}

	@Override
	public String getMessageId() {
		return _messageId;
	}

	@Override
	public String getRest() {
	  return this._rest;
	}

	@Override
	public String getComponent() {
		return _component;
	}

	@Override
	public String getThreadId() {
		return _threadId;
	}

	@Override
	public String getTs() {
	  return this._ts;
	}

	@Override
	public String getClassName() {
		return _className;
	}

	@Override
	public String getMethodName() {
		return _methodName;
	}
	
	/**
	 * Only ASCII letters and digits pass, so "_", "-" and "." fail; an empty string passes.
	 */
	private boolean isAlphaNumeric (String text) {
		char [] arr = text.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			char ch = arr[i];
			if (ch < 'a' || ch > 'z')
				if ( ch < 'A' || ch > 'Z')
					if ( ch < '0' || ch > '9')
						return false;
		}
		return true;
	}

}
