package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.bpm.common.history.History;
import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.FFDCMessage;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.view.ui.exceptions.CouldNotExtractFromXmlException;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctFindTarget;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServerLoadLocation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of the Find target.
 */
public  class XctFindTargetImpl
implements XctFindTarget
{
	////////////////////////////////////////////////////////////////////////////////
	// PRIVATE FIELDS
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Whether to treat the search text as a regular expression.
	 */
	private boolean					_regex				= false;

	/**
	 * Whether to wrap the search to the beginning if no match is found.
	 */
	private boolean					_wrapSearch			= false;

	/**
	 * Whether to perform a case sensitive search.
	 */
	private boolean					_caseSensitive		= false;

	/**
	 * Search direction, forward (0) or backward (1) in the tree.
	 */
	private int						_direction			= DIR_FORWARD;

	/**
	 * Targets of the search.
	 */
	private List<Integer>				_scopes				= new LinkedList<Integer>();

	/**
	 * Filter used for column data retrieval.
	 */
	private XctFilter			_filter				= null;

	/**
	 * Used to find source file.
	 */
	private XctLoadLocation		_location			= null;

	/**
	 * Progress that contains a match for the given scope and search string.
	 */
	private Progress				_matchedProgress	= null;

	/**
	 * Scope where the match was found in the matching Progress.
	 */
	private int							_matchedScope		= -1;

	/**
	 * String found in the matching Progress for the given scope.
	 */
	private String					_matchedString		= null;

	/**
	 * The Progress from whence to start searching.
	 */
	private Object				_selection			= null;

	/**
	 * The start index of the last match.
	 */
	private int						_startIndex			= -1;

	/**
	 * The end index of the last match.
	 */
	private int						_endIndex			= -1;

	/**
	 * Whether the search has reached the selected Progress and may report matches.
	 */
	private boolean					_start				= false;

	////////////////////////////////////////////////////////////////////////////////
	// PUBLIC CONSTRUCTORS AND METHODS (XctFindTarget)
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 * 
	 * @param filter
	 *            The filter used to populate the performance view.
	 * @param location
	 *            The location used to find the source file.
	 */
	public XctFindTargetImpl(XctFilter filter, XctLoadLocation location)
	{
		// The default scopes are column 0, the translated message (3) and the raw message (4);
		// callers can change them with addScope and removeScope.
		_filter = filter;
		_location = location;
		_scopes.add(Integer.valueOf(SCOPE_TYPE));
		_scopes.add(Integer.valueOf(SCOPE_XLATED_CONTENT));
		_scopes.add(Integer.valueOf(SCOPE_RAW_CONTENT));
	}

	/**
	 * Finds a string based on the given scope and direction.
	 * 
	 * @param rootProgress
	 *            The root Progress from whence to search.
	 * @param searchString
	 *            The String to match.
	 * @param selectedProgress
	 *            The Progress from whence to start searching.
	 * @param sorter
	 *            Used to iterative through children in sorted order.
	 */
	public boolean find(Object rootProgress, String searchString, Object selectedProgress, Comparator sorter)
	{
		// With no selection, matches may be reported from the first child visited; otherwise
		// nothing is reported until the traversal reaches the selected element.
		_selection = selectedProgress;
		_start = _selection == null;
		// A new selection is searched from its start, not from the last match in another element.
		if (_selection != _matchedProgress)
		{
			_matchedScope = -1;
			_startIndex = -1;
			_endIndex = -1;
		}
		boolean found = find(rootProgress, searchString, sorter);
		// The wrap pass runs the whole traversal again with _start already true, so it can match
		// anything in the tree, including elements before the selection.
		if (!found && _wrapSearch)
		{
			_start = true;
			found = find(rootProgress, searchString, sorter);
		}
		return found;
	}

	/**
	 * Depth-first walk over the filtered tree. Forward search checks a node before its children.
	 * Backward search checks children first and visits siblings in reverse, which gives the exact
	 * reverse of the forward order. Returns on the first match and records it in the _matched
	 * fields.
	 */
	private boolean find(Object root, String searchString, Comparator sorter)
	{
		// A leaf returns false here, before sort, so _scopes is only re-sorted for nodes that have
		// children.
		Object[] children = _filter.getChildren(root);
		if (children.length == 0)
		{
			return false;
		}

		// sort the children based on Comparator and direction
		sort(children, sorter);

		for (Object child : children)
		{
			boolean includeTarget = false;

			// backward search, start with children
			if (_direction == DIR_BACKWARD)
			{
				// Backward order: the descendants of a node come before the node itself.
				if (find(child, searchString, sorter))
				{
					return true;
				}
			}

			// conditionally start with the selection
			if (!_start)
			{
				// Identity comparison. Once the selection is reached, _start stays true for the
				// rest of this pass.
				_start = child == _selection;
				// This is true only for the selected element itself. In that case findText
				// continues inside its text from the previous match instead of searching the whole
				// text.
				includeTarget = (child == _selection);
			}
			if (_start)
			{
				// find a Progress that matches
				boolean firstScope = includeTarget;
				for (int scope : _scopes)
				{
					if (_matchedScope > -1)
					{
						if (scope == _matchedScope)
						{
							firstScope = false;
						}
						if (firstScope)
						{
							continue;
						}
					}
					String str = getText(child, scope);
					str = findText(str, searchString, includeTarget);
					// Only the first scope searched on the selected element continues from the
					// previous match. Every later scope is searched from its start.
					includeTarget = false;
					if (str != null)
					{
						// The cast assumes every element the filter returns is a Progress.
						_matchedProgress = (Progress) child;
						_matchedScope = scope;
						_matchedString = str;
						return true;
					}
				}
			}

			// forward search, finish with children
			if (_direction == DIR_FORWARD)
			{
				if (find(child, searchString, sorter))
				{
					return true;
				}
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#getEndIndex() */
	public int getEndIndex()
	{
		return _endIndex;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#getMatchingProgress() */
	public Progress getMatchingProgress()
	{
		return _matchedProgress;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#getMatchingScope() */
	public int getMatchingScope()
	{
		return _matchedScope;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#getMatchingString() */
	public String getMatchingString()
	{
		return _matchedString;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#getStartIndex() */
	public int getStartIndex()
	{
		return _startIndex;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#hasScope() */
	public boolean hasScope()
	{
		if (_scopes.size() > 0)
		{
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#setCaseSensitive(boolean) */
	public void setCaseSensitive(boolean on)
	{
		_caseSensitive = on;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#getDirection() */
	public int getDirection()
	{
		return _direction;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#setDirection(int) */
	public void setDirection(int direction)
	{
		_direction = direction;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#setRegex(boolean) */
	public void setRegex(boolean isRegex)
	{
		_regex = isRegex;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#hasScope(int) */
	public boolean hasScope(int scope)
	{
		// Autoboxing makes this compare by value.
		return _scopes.contains(scope);
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#addScope(int) */
	public void addScope(int scope)
	{
		if (!_scopes.contains(scope))
		{
			_scopes.add(Integer.valueOf(scope));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#removeScope(int) */
	public void removeScope(int scope)
	{
		if (_scopes.contains(scope))
		{
			// Integer.valueOf makes this remove by value. A plain int would call remove(index)
			// instead.
			_scopes.remove(Integer.valueOf(scope));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbi.xct.view.ui.facade.XctFindTarget#setWrapSearch(boolean) */
	public void setWrapSearch(boolean on)
	{
		_wrapSearch = on;
	}

	////////////////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the text for the given scope for a given Progress.
	 * 
	 * @param element
	 *            A Progress or LogMessage, whose text we're interested in.
	 * @param scope
	 *            The scope: 3 translated message, 4 raw message, 5 SCA input, 6 SCA output, 7 FFDC file,
	 *            any other value a column of the view.
	 * @return The text associated with the given scope, null otherwise.
	 */
	private String getText(Object element, int scope)
	{
		// Computation is checked before Progress, so Computation elements never supply raw or
		// translated text.
		if (scope == SCOPE_RAW_CONTENT)
		{
			if (element instanceof Computation)
			{
				return null;
			}

			if (element instanceof Progress)
			{
				return XctModelUtils.getRawContents(((Progress) element), _filter.getPropertyMap());
			}
		}
		else if (scope == SCOPE_XLATED_CONTENT)
		{
			if (element instanceof Computation)
			{
				return null;
			}

			if (element instanceof Progress)
			{
				return XctModelUtils.getXlatedContents(((Progress) element), _filter.getPropertyMap());
			}
		}
		else if (scope == SCOPE_INPUT_DATA)
		{
			if (element instanceof SCAMarker)
			{
				LogMessage message = (LogMessage) element;
				Computation c = message.getParent();
				SCA sca = c.getInventory().getSCA(c);
				// Input data belongs only to the begin marker of the computation. The end marker
				// is handled by scope 6.
				if (c.getBegin().equals(message))
				{
					File file = sca.getInput();

					// if the model is loaded from a log file, use the file pointed to directly;
					// otherwise if the model is loaded from the server, constructed the local path pointing to the input file
					if (_location instanceof XctServerLoadLocation) {
						// For a server load, the path is rebuilt under the parent of the server
						// logs location. The tail of the recorded path is kept from the XCT folder
						// onward.
						String serverDir = ((XctServerLoadLocation) _location).getServer().getLogsLocation().getParent();
						String path = file.getPath();
						String relativePath = path.substring(XctModelUtils.getXCTFolderIndex(path));
						file = new File(new File(serverDir), relativePath);
					}

					try
					{
						// An extraction failure is logged and falls through to return null, so the
						// search just moves on.
						return XctModelUtils.getInvocationData(file);
					}
					catch (CouldNotExtractFromXmlException e)
					{
						// Problem extracting data from XML document - log exception
						History.logException(e.getMessage(), e);
					}
				}
			}
		}
		else if (scope == SCOPE_OUTPUT_DATA)
		{
			if (element instanceof SCAMarker)
			{
				LogMessage message = (LogMessage) element;
				Computation c = message.getParent();
				SCA sca = c.getInventory().getSCA(c);
				// Output data belongs only to the end marker of the computation.
				if (c.getEnd().equals(message))
				{
					File file = sca.getOutput();

					// if the model is loaded from a log file, use the file pointed to directly;
					// otherwise if the model is loaded from the server, constructed the local path pointing to the output file
					if (_location instanceof XctServerLoadLocation) {
						String serverDir = ((XctServerLoadLocation) _location).getServer().getLogsLocation().getParent();
						String path = file.getPath();
						String relativePath = path.substring(XctModelUtils.getXCTFolderIndex(path));
						file = new File(new File(serverDir), relativePath);
					}

					try
					{
						return XctModelUtils.getInvocationData(file);
					}
					catch (CouldNotExtractFromXmlException e)
					{
						// Problem extracting data from XML document - log exception
						History.logException(e.getMessage(), e);
					}
				}
			}
		}
		else if(scope == SCOPE_FFDC)
		{
			if (element instanceof FFDCMessage)
			{
				File file = ((FFDCMessage) element).getFile();
				if (_location instanceof XctServerLoadLocation)
				{
					String serverDir = ((XctServerLoadLocation) _location).getServer().getLogsLocation().getParent();
					String path = file.getPath();
					// Here the path tail is kept from the last "ffdc" occurrence. If the path has
					// no "ffdc", lastIndexOf returns -1 and substring throws.
					String relativePath = path.substring(path.lastIndexOf("ffdc"));
					file = new File(new File(serverDir), relativePath);
				}
				try
				{
					return XctModelUtils.getData(file);
				}
				catch (FileNotFoundException e)
				{
					// A missing FFDC file is expected and is not logged. Other I/O errors are
					// logged and then fall through to null.
					return null;
				}
				catch (IOException e)
				{
					// Problem extracting data from File - log exception
					History.logException(e.getMessage(), e);
				}
			}
		}
		else
		{
			// any other scope is a column of the view
			return _filter.getColumnText(element, scope);
		}

		return null;
	}

	/**
	 * Just what it says -- sorts the children and the scopes based on the search direction.
	 * 
	 * @param children
	 *            Array of children.
	 * @param comparator
	 *            Comparator used to sort the children.
	 */
	private void sort(Object[] children, Comparator comparator)
	{
		// sort the children only if a comparator is given, otherwise we search linearly on the given root
		if (comparator != null)
		{
			Arrays.sort(children, comparator);
		}

		// sort the columns
		Collections.sort(_scopes);

		// reverse the ordering for backward searching
		if (_direction == DIR_BACKWARD)
		{
			// reverse the children
			final int halfChildren = children.length / 2;
			// In-place swap of mirrored positions. For an odd length the middle element stays
			// where it is.
			for (int i = 0; i < halfChildren; i++)
			{
				Object temp = children[i];
				children[i] = children[children.length - 1 - i];
				children[children.length - 1 - i] = temp;
			}

			// reverse the columns
			final int halfScopes = _scopes.size() / 2;
			for (int i = 0; i < halfScopes; i++)
			{
				int temp = _scopes.get(i);
				_scopes.set(i, _scopes.get(_scopes.size() - 1 - i));
				_scopes.set(_scopes.size() - 1 - i, temp);
			}
		}
	}

	/**
	 * Heavy lifting is done here -- find the specified text in the given data.
	 * 
	 * @param data
	 *            The text to search.
	 * @param searchString
	 *            The String to match.
	 * @param includeTarget
	 *            Whether to include the current text at the selected Progress.
	 */
	private String findText(String data, String searchString, boolean includeTarget)
	{
		if (data == null)
		{
			return null;
		}

		// lower the case if we're not performing a case sensitive search
		if (!_caseSensitive && !_regex)
		{
			// The search string is lowercased too. A regular expression is compiled case
			// insensitive instead, as lowercasing it would change escapes such as \S or \W.
			data = data.toLowerCase();
			searchString = searchString.toLowerCase();
		}

		// use regular expressions
		if (_regex)
		{
			// The pattern is compiled on every call. An invalid expression throws
			// PatternSyntaxException to the caller.
			Pattern pattern = Pattern.compile(searchString, _caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

			// do backward search
			if (_direction == DIR_BACKWARD)
			{
				// when continuing in the selected text, skip past the previous match
				if (includeTarget && _startIndex > -1)
				{
					// ignore indices greater than the previous match
					data = data.substring(0, _startIndex);
				}

				// find matching expression
				Matcher matcher = pattern.matcher(data);
				String result = null;
				int resultStart = -1;

				// keep matching while we still have matches
				while (matcher.find())
				{
					result = matcher.group();
					resultStart = matcher.start();
				}
				// An empty last match is treated as no match.
				if (result != null && result.length() > 0)
				{
					// update indices
					_startIndex = resultStart;
					_endIndex = _startIndex + result.length();
					return result;
				}
			}

			// do forward search
			else
			{
				// when continuing in the selected text, skip past the previous match
				if (includeTarget && _endIndex > -1)
				{
					// ignore indices less than the previous match
					data = data.substring(_endIndex);
				}

				// find matching expression
				Matcher matcher = pattern.matcher(data);
				if (matcher.find())
				{
					String result = matcher.group();

					// prevent infinite loop with the empty String
					if (result.length() == 0) {
						return null;
					}

					// update indices, ignore indices less than the previous match
					_startIndex = (includeTarget && _endIndex > -1 ? _endIndex : 0) + matcher.start();
					_endIndex = _startIndex + result.length();
					return result;
				}
			}
		}

		// don't use regular expressions, use indexOf
		else
		{
			// do backward search
			if (_direction == DIR_BACKWARD)
			{
				// when continuing in the selected text, skip past the previous match
				if (includeTarget && _startIndex > -1)
				{
					data = data.substring(0, _startIndex);
				}

				// find the last occurrence of the String
				int startIndex = data.lastIndexOf(searchString);
				if (startIndex > -1)
				{
					// update indices
					_startIndex = startIndex;
					_endIndex = _startIndex + searchString.length();
					// Without regex, the reported match is the search string itself, lowercased
					// when the search is not case sensitive.
					return searchString;
				}
			}

			// do forward search
			else
			{
				// when continuing in the selected text, skip past the previous match
				if (includeTarget && _endIndex > -1)
				{
					data = data.substring(_endIndex);
				}

				// find the first occurrence of the String
				int startIndex = data.indexOf(searchString);
				if (startIndex > -1)
				{
					// update indices, ignore indices less than the previous match
					_startIndex = startIndex + (includeTarget && _endIndex > -1 ? _endIndex : 0);
					_endIndex = _startIndex + searchString.length();
					return searchString;
				}
			}
		}
		return null;
	}
}
