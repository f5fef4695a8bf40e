/*
 * Runs a modeless, resizable find dialog over an XCT view page. Every control writes straight into
 * the XctFindTarget taken from the page's helper: the find combo, the scope checkboxes, the
 * direction radios and the option checkboxes. updateButtons enables Find only when the find string
 * is non-empty and at least one scope is set. performFind records the string in a
 * most-recent-first history that is static and so shared by every instance, then asks the target
 * to search the section's input from the current viewer selection. When the match lands on a
 * different Progress, that Progress becomes the dialog input, a tray with the properties area is
 * opened or rebuilt, and the viewer selection follows. highlightText then selects the matched
 * range in the text control for the matching scope.
 */
package com.ibm.wbi.xct.view.ui.dialogs;

import com.ibm.bpm.common.history.History;
import com.ibm.ccl.soa.test.common.ui.provider.ListContentProvider;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.XctFindTarget;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.text.FindReplaceDocumentAdapterContentProposalProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Fields used below but not declared here, such as section, typeText, dataText, rawButton and
 * xlatedButton, come from XctPropertiesDialog, and createPropertiesArea builds the controls they
 * refer to.
 */
public class XctFindDialog extends XctPropertiesDialog {
	/**
	 * Button id passed to createButton and looked up again with getButton by updateButtons and
	 * performFind.
	 */
	private static final int FIND_ID = 100;
	/**
	 * Upper bound on remembered find strings; when the list already holds five entries,
	 * cacheFindStrings drops the last one before inserting the new string at the front.
	 */
	private static final int MAX_CAPACITY = 5;
	private XctFindTarget _findTarget;
	/**
	 * Static and created lazily by getFindList, so the history outlives a single dialog and is the
	 * same list that every instance's combo shows.
	 */
	private static List<String> _findList;
	/**
	 * Latest text from typing in the combo or from picking a history entry; it stays null until
	 * the first edit, and while it is null updateButtons leaves the Find button unchanged.
	 */
	private String _findString = null;
	private Label _messageLabel;
	private ComboViewer _findViewer;
	// Content asist decoration indicator
	private ControlDecoration _assistDecoration;
	/**
	 * Created in createDialogArea and stays null if the Ctrl+Space key stroke fails to parse;
	 * enabled only while the regex option is checked.
	 */
	private ContentProposalAdapter _assistAdapter;

	/**
	 * Tray shown beside the find controls that holds the inherited properties area, so the fields
	 * of the matched item can be displayed and highlighted.
	 */
	private class XctDialogTray extends DialogTray {
		private Composite propertyArea = null;

		@Override
		protected Control createContents(Composite parent) {
			propertyArea = new Composite(parent, SWT.NONE);
			propertyArea.setLayout(new GridLayout());
			propertyArea.setLayoutData(new GridData(GridData.FILL_BOTH));
			createPropertiesArea(propertyArea);
			return propertyArea;
		}

		/**
		 * Disposes every child and calls createPropertiesArea again so the widgets reflect the new
		 * input; the null check covers a tray whose createContents has not run yet.
		 */
		public void refreshPropertyArea() {
			if (null != propertyArea) {
				for (Control child : propertyArea.getChildren()) {
					child.dispose();
				}
				createPropertiesArea(propertyArea);
				propertyArea.layout(true);
			}
		}
	}

	public XctFindDialog(Shell parentShell, XctViewPage viewPage) {
		super(parentShell, viewPage);
		// ^ binds tighter than |, so the APPLICATION_MODAL bit of the inherited style is toggled
		// and RESIZE is then added; together with setBlockOnOpen(false), open returns at once and
		// the view stays usable.
		setShellStyle(getShellStyle() ^ SWT.APPLICATION_MODAL | SWT.RESIZE);
		setBlockOnOpen(false);
		setHelpers(viewPage.getHelper());
		// The same target object is read to seed every checkbox and radio, and is then mutated by
		// their listeners.
		_findTarget = viewPage.getHelper().getFindTarget();
	}

	/**
	 * Returns the first selected element of the section viewer, or null when the selection is
	 * empty or not structured; performFind hands this to the target as the starting point.
	 */
	protected Object getViewerSelection() {
		ISelection selection = section.getViewer().getSelection();
		if ((selection instanceof IStructuredSelection) && !selection.isEmpty()) {
			return ((IStructuredSelection) selection).getFirstElement();
		}
		return null;
	}

	/**
	 * Lazy creation keeps one list for all instances; the initial capacity matches MAX_CAPACITY
	 * because cacheFindStrings never lets the list grow past it.
	 */
	private List<String> getFindList() {
		if (_findList == null) {
			_findList = new ArrayList<String>(MAX_CAPACITY);
		}
		return _findList;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Create the composite to hold find "dialog"
		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns: the find row, the options group and the message label span both, while the
		// scope and direction groups sit side by side.
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Create the find group
		Composite findComposite = new Composite(composite, SWT.NONE);
		GridLayout findLayout = new GridLayout(2, false);
		findLayout.marginWidth = 0;
		findComposite.setLayout(findLayout);
		GridData findData = new GridData(GridData.FILL_HORIZONTAL);
		findData.horizontalSpan = 2;
		findComposite.setLayoutData(findData);
		Label label = new Label(findComposite, SWT.NONE);
		label.setText(Messages._UI_HT_XCTFindLabel);
		
		_findViewer = new ComboViewer(findComposite, SWT.BORDER);
		GridData findGridData = new GridData(GridData.FILL_HORIZONTAL);
		_findViewer.getControl().setLayoutData(findGridData);
		_findViewer.setContentProvider(new ListContentProvider());
		_findViewer.setLabelProvider(new LabelProvider());
		// The input is the shared history list itself, so _findViewer.refresh in cacheFindStrings
		// shows its current order.
		_findViewer.setInput(getFindList());
		// Picking a history entry sets _findString; empty or non-structured selections are
		// ignored, so the previous string is kept.
		_findViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent selectionChangedEvent) {
				ISelection selection = selectionChangedEvent.getSelection();
				if ((selection instanceof IStructuredSelection) && !selection.isEmpty()) {
					_findString = (String) ((IStructuredSelection) selection).getFirstElement();
					updateButtons();
				}
			}
		});
		// Fires on typing and on programmatic setText, so _findString always tracks the combo
		// text.
		_findViewer.getCombo().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent modifyEvent) {
				_findString = _findViewer.getCombo().getText();
				updateButtons();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(_findViewer.getControl(), "com.ibm.wbi.xct.view.ui.find0005"); //$NON-NLS-1$
		// Indicate that content asist is available
		_assistDecoration = new ControlDecoration(_findViewer.getControl(), SWT.TOP | SWT.LEFT);
		FieldDecoration dec = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_CONTENT_PROPOSAL);
		_assistDecoration.setDescriptionText(dec.getDescription());
		_assistDecoration.setImage(dec.getImage());
		_assistDecoration.hide();
		// Find replace content asist
		try {
			// A parse failure is only logged, which leaves _assistAdapter null and the combo
			// without proposals.
			KeyStroke keystroke = KeyStroke.getInstance("Ctrl+Space"); //$NON-NLS-1$
			// The true argument asks for proposals suited to a find field rather than a replace
			// field.
			FindReplaceDocumentAdapterContentProposalProvider finds = new FindReplaceDocumentAdapterContentProposalProvider(
					true);
			_assistAdapter = new ContentProposalAdapter(_findViewer.getControl(), new ComboContentAdapter(), finds,
					keystroke, null);
			// Propagating keys lets typing reach the combo while the proposal popup is open, and
			// PROPOSAL_INSERT inserts the chosen proposal at the caret instead of replacing the
			// whole text.
			_assistAdapter.setPropagateKeys(true);
			_assistAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
			_assistAdapter.setEnabled(false);
		} catch (ParseException e) {
			History.logException(e.getMessage(), e);
		}
		// Create the scope group
		Group scopeComposite = new Group(composite, SWT.SHADOW_ETCHED_IN);
		scopeComposite.setText(Messages._UI_HT_XCTFindScopeLabel);
		scopeComposite.setLayout(new GridLayout(1, false));
		scopeComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Each scope checkbox mirrors one scope flag: it is seeded from the target, its listener
		// adds or removes that flag, and updateButtons then disables Find once no scope remains.
		final Button typeButton = new Button(scopeComposite, SWT.CHECK);
		typeButton.setText(Messages._UI_HT_XCTFindScopeLabelType);
		typeButton.setSelection(_findTarget.hasScope(XctFindTarget.SCOPE_TYPE));
		typeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (typeButton.getSelection()) {
					_findTarget.addScope(XctFindTarget.SCOPE_TYPE);
				} else {
					_findTarget.removeScope(XctFindTarget.SCOPE_TYPE);
				}
				updateButtons();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(typeButton, "com.ibm.wbi.xct.view.ui.find0010"); //$NON-NLS-1$
		final Button timeButton = new Button(scopeComposite, SWT.CHECK);
		timeButton.setText(Messages._UI_HT_XCTFindScopeLabelTime);
		timeButton.setSelection(_findTarget.hasScope(XctFindTarget.SCOPE_TIME));
		timeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (timeButton.getSelection()) {
					_findTarget.addScope(XctFindTarget.SCOPE_TIME);
				} else {
					_findTarget.removeScope(XctFindTarget.SCOPE_TIME);
				}
				updateButtons();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(timeButton, "com.ibm.wbi.xct.view.ui.find0015"); //$NON-NLS-1$
		final Button threadButton = new Button(scopeComposite, SWT.CHECK);
		threadButton.setText(Messages._UI_HT_XCTFindScopeLabelThread);
		threadButton.setSelection(_findTarget.hasScope(XctFindTarget.SCOPE_THREADID));
		threadButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (threadButton.getSelection()) {
					_findTarget.addScope(XctFindTarget.SCOPE_THREADID);
				} else {
					_findTarget.removeScope(XctFindTarget.SCOPE_THREADID);
				}
				updateButtons();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(threadButton, "com.ibm.wbi.xct.view.ui.find0020"); //$NON-NLS-1$
		final Button contentButton = new Button(scopeComposite, SWT.CHECK);
		contentButton.setText(Messages._UI_HT_XCTFindScopeLabelContents);
		// One checkbox covers two scopes: it starts checked if either the raw or the translated
		// content scope is set, and toggling it adds or removes both together.
		contentButton.setSelection(_findTarget.hasScope(XctFindTarget.SCOPE_RAW_CONTENT)
				|| _findTarget.hasScope(XctFindTarget.SCOPE_XLATED_CONTENT));
		contentButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (contentButton.getSelection()) {
					_findTarget.addScope(XctFindTarget.SCOPE_XLATED_CONTENT);
					_findTarget.addScope(XctFindTarget.SCOPE_RAW_CONTENT);
				} else {
					_findTarget.removeScope(XctFindTarget.SCOPE_XLATED_CONTENT);
					_findTarget.removeScope(XctFindTarget.SCOPE_RAW_CONTENT);
				}
				updateButtons();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(contentButton, "com.ibm.wbi.xct.view.ui.find0025"); //$NON-NLS-1$
		final Button inputDataButton = new Button(scopeComposite, SWT.CHECK);
		inputDataButton.setText(Messages._UI_HT_XCTFindScopeLabelInputData);
		inputDataButton.setSelection(_findTarget.hasScope(XctFindTarget.SCOPE_INPUT_DATA));
		inputDataButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (inputDataButton.getSelection()) {
					_findTarget.addScope(XctFindTarget.SCOPE_INPUT_DATA);
				} else {
					_findTarget.removeScope(XctFindTarget.SCOPE_INPUT_DATA);
				}
				updateButtons();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(inputDataButton, "com.ibm.wbi.xct.view.ui.find0030"); //$NON-NLS-1$
		final Button outputDataButton = new Button(scopeComposite, SWT.CHECK);
		outputDataButton.setText(Messages._UI_HT_XCTFindScopeLabelOutputData);
		outputDataButton.setSelection(_findTarget.hasScope(XctFindTarget.SCOPE_OUTPUT_DATA));
		outputDataButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (outputDataButton.getSelection()) {
					_findTarget.addScope(XctFindTarget.SCOPE_OUTPUT_DATA);
				} else {
					_findTarget.removeScope(XctFindTarget.SCOPE_OUTPUT_DATA);
				}
				updateButtons();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(outputDataButton, "com.ibm.wbi.xct.view.ui.find0035"); //$NON-NLS-1$
		final Button dataButton = new Button(scopeComposite, SWT.CHECK);
		dataButton.setText(Messages._UI_HT_XCTFindScopeLabelFFDCData);
		dataButton.setSelection(_findTarget.hasScope(XctFindTarget.SCOPE_FFDC));
		dataButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (dataButton.getSelection()) {
					_findTarget.addScope(XctFindTarget.SCOPE_FFDC);
				} else {
					_findTarget.removeScope(XctFindTarget.SCOPE_FFDC);
				}
				updateButtons();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(dataButton, "com.ibm.wbi.xct.view.ui.find0040"); //$NON-NLS-1$
		// Create the direction group
		Group directionComposite = new Group(composite, SWT.SHADOW_ETCHED_IN);
		directionComposite.setText(Messages._UI_HT_XCTFindDirectionLabel);
		directionComposite.setLayout(new GridLayout(1, false));
		directionComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// SWT sends a Selection event to both radios of the pair, so each listener acts only when
		// its own button became selected, and the deselected one leaves the direction alone.
		final Button forwardButton = new Button(directionComposite, SWT.RADIO);
		forwardButton.setText(Messages._UI_HT_XCTFindDirectionLabelForward);
		forwardButton.setSelection(_findTarget.getDirection() == XctFindTarget.DIR_FORWARD);
		forwardButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (forwardButton.getSelection())
					_findTarget.setDirection(XctFindTarget.DIR_FORWARD);
			}
		});
		final Button backwardButton = new Button(directionComposite, SWT.RADIO);
		backwardButton.setText(Messages._UI_HT_XCTFindDirectionLabelBackward);
		backwardButton.setSelection(_findTarget.getDirection() == XctFindTarget.DIR_BACKWARD);
		backwardButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (backwardButton.getSelection())
					_findTarget.setDirection(XctFindTarget.DIR_BACKWARD);
			}
		});
		// Create the options group
		Group optionsComposite = new Group(composite, SWT.SHADOW_ETCHED_IN);
		optionsComposite.setText(Messages._UI_HT_XCTFindOptionsLabel);
		optionsComposite.setLayout(new GridLayout(1, false));
		GridData optionsData = new GridData(GridData.FILL_BOTH);
		optionsData.horizontalSpan = 2;
		optionsComposite.setLayoutData(optionsData);
		// Each option checkbox writes its state to the target on every toggle; none of them
		// affects the Find button state.
		final Button caseButton = new Button(optionsComposite, SWT.CHECK);
		caseButton.setText(Messages._UI_HT_XCTFindOptionsLabelCase);
		caseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				_findTarget.setCaseSensitive(caseButton.getSelection());
			}
		});
		final Button wrapButton = new Button(optionsComposite, SWT.CHECK);
		wrapButton.setText(Messages._UI_HT_XCTFindOptionsLabelWrap);
		wrapButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				_findTarget.setWrapSearch(wrapButton.getSelection());
			}
		});
		final Button regexButton = new Button(optionsComposite, SWT.CHECK);
		regexButton.setText(Messages._UI_HT_XCTFindOptionsLabelRegEx);
		regexButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				// Regex mode also toggles content assist, so the decoration and the Ctrl+Space
				// proposals appear only while patterns are being typed.
				_findTarget.setRegex(regexButton.getSelection());
				if (_assistDecoration != null) {
					if (regexButton.getSelection()) {
						_assistDecoration.show();
						_assistAdapter.setEnabled(true);
					} else {
						_assistDecoration.hide();
						_assistAdapter.setEnabled(false);
					}
				}
			}
		});
		// Shows the not-found text after a failed search; performFind sets it to an empty string
		// after a successful one.
		_messageLabel = new Label(composite, SWT.WRAP);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		_messageLabel.setLayoutData(gd);
		return composite;
	}

	/**
	 * Find is the default button but starts disabled until updateButtons sees a non-empty string
	 * and a scope; the close button reuses OK_ID with the Close label.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		Button findButton = createButton(parent, FIND_ID, Messages._UI_HT_XCTFindButtonLabel, true);
		findButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				performFind();
			}
		});
		findButton.setEnabled(false);
		// Add the close button
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	/** Repeats the search in the chosen direction, or backwards. */
	public void performFind(boolean backward) {
		// Saves the chosen direction and restores it in finally even if the search throws, so a
		// one-off backward search never changes the radio setting; for example, with forward
		// chosen and backward true, the search runs backward and forward is restored afterwards.
		int direction = _findTarget.getDirection();
		if (backward)
			_findTarget.setDirection(XctFindTarget.DIR_BACKWARD);
		try {
			performFind();
		} finally {
			_findTarget.setDirection(direction);
		}
	}

	// Support method to perform the find call.
	public void performFind() {
		// The string enters the history before searching, so failed searches are remembered too.
		cacheFindStrings();
		// Kept to compare by reference with the match afterwards, to tell whether the hit moved to
		// another Progress or stayed in the same one.
		Progress oldMatchingProgress = _findTarget.getMatchingProgress();
		// The target searches the section's input for _findString, starting from the current
		// viewer element and using the section's comparator.
		boolean found = _findTarget.find(section.getInput(), _findString, getViewerSelection(), section
				.getViewComparator());
		if (found) {
			Progress matchingProgress = _findTarget.getMatchingProgress();
			if (oldMatchingProgress != matchingProgress) {
				// Change input to new found item, also recreate tray contents.
				setInput(matchingProgress);
				if ((getTray() != null) && !(getTray() instanceof XctDialogTray))
					closeTray();
				if (getTray() == null) {
					openTray(new XctDialogTray());
				} else {
					((XctDialogTray) getTray()).refreshPropertyArea();
				}
				// Set viewer selection to match new input
				section.setSelection(null, new StructuredSelection(matchingProgress));
			} else {
				// Same item as before: old selections are cleared in every text control so that
				// only the new range stays highlighted after highlightText.
				if ((typeText != null) && !typeText.isDisposed())
					typeText.clearSelection();
				if ((timeText != null) && !timeText.isDisposed())
					timeText.clearSelection();
				if ((threadText != null) && !threadText.isDisposed())
					threadText.clearSelection();
				if ((rawContentText != null) && !rawContentText.isDisposed())
					rawContentText.clearSelection();
				if ((xlatedContentText != null) && !xlatedContentText.isDisposed())
					xlatedContentText.clearSelection();
				if ((dataText != null) && !dataText.isDisposed())
					dataText.clearSelection();
			}
			highlightText();
		}
		// An empty string clears any earlier not-found message.
		_messageLabel.setText(found ? "" : Messages._UI_HT_XCTNotFindMessage); //$NON-NLS-1$
		// Puts keyboard focus on the Find button so the next search can start from the keyboard.
		getButton(FIND_ID).setFocus();
	}

	// Support method to perform the text highlighting.
	protected void highlightText() {
		// Both indices must be non-negative before anything is selected; the matching scope
		// decides which text control gets the range.
		if (_findTarget != null) {
			int startPosition = _findTarget.getStartIndex();
			int endPosition = _findTarget.getEndIndex();
			if ((startPosition > -1) && (endPosition > -1)) {
				switch (_findTarget.getMatchingScope()) {
					case XctFindTarget.SCOPE_TYPE:
						if ((typeText != null) && !typeText.isDisposed())
							typeText.setSelection(startPosition, endPosition);
						break;
					case XctFindTarget.SCOPE_TIME:
						if ((timeText != null) && !timeText.isDisposed())
							timeText.setSelection(startPosition, endPosition);
						break;
					case XctFindTarget.SCOPE_THREADID:
						if ((threadText != null) && !threadText.isDisposed())
							threadText.setSelection(startPosition, endPosition);
						break;
					// Content has raw and translated views: the matching radio is selected and a
					// Selection event is fired by hand, because setSelection alone sends no event,
					// so the superclass can switch the shown content before the range is selected.
					case XctFindTarget.SCOPE_XLATED_CONTENT:
						if ((xlatedButton != null) && (rawButton != null) && !rawButton.isDisposed()
								&& !xlatedButton.isDisposed()) {
							rawButton.setSelection(false);
							xlatedButton.setSelection(true);
							xlatedButton.notifyListeners(SWT.Selection, new Event());
						}
						if ((xlatedContentText != null) && !xlatedContentText.isDisposed())
							xlatedContentText.setSelection(startPosition, endPosition);
						break;
					case XctFindTarget.SCOPE_RAW_CONTENT:
						if ((xlatedButton != null) && (rawButton != null) && !rawButton.isDisposed()
								&& !xlatedButton.isDisposed()) {
							rawButton.setSelection(true);
							xlatedButton.setSelection(false);
							rawButton.notifyListeners(SWT.Selection, new Event());
						}
						if ((rawContentText != null) && !rawContentText.isDisposed())
							rawContentText.setSelection(startPosition, endPosition);
						break;
					// Every other scope, such as input data, output data and FFDC, is shown in
					// dataText, so its range is selected there.
					default:
						if ((dataText != null) && !dataText.isDisposed())
							dataText.setSelection(startPosition, endPosition);
						break;
				}
			}
		}
	}

	/**
	 * Sets the dialog title after the inherited shell setup.
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages._UI_HT_XCTFindDialogTitle);
	}

	/**
	 * Moves the string to the front without duplicates. For example, with [a,b,c,d,e] and a search
	 * for f, the size is 5, so e at index 4 is removed and the list becomes [f,a,b,c,d]; searching
	 * c in [a,b,c] gives [c,a,b].
	 */
	private synchronized void cacheFindStrings() {
		if (getFindList().contains(_findString))
			getFindList().remove(_findString);
		if (getFindList().size() >= MAX_CAPACITY)
			getFindList().remove(MAX_CAPACITY - 1);
		getFindList().add(0, _findString);
		if (_findViewer != null) {
			// A refresh rebuilds the combo items, which can change its text and, through the
			// modify listener, _findString; the local copy puts the searched text back.
			String findString = _findString;
			_findViewer.refresh();
			_findViewer.getCombo().setText(findString);
		}
	}

	/**
	 * Disposes the dialog's own widgets and drops its references before the inherited close; with
	 * _findTarget null, updateButtons no longer does anything.
	 */
	public boolean close() {
		if (_messageLabel != null)
			_messageLabel.dispose();
		if (_findViewer != null)
			_findViewer.getControl().dispose();
		if (_assistDecoration != null)
			_assistDecoration.dispose();
		_findTarget = null;
		_messageLabel = null;
		_messageLabel = null;
		_assistDecoration = null;
		_assistAdapter = null;
		return super.close();
	}

	// Support method to update the 'Find' button state.
	protected void updateButtons() {
		if ((getButton(FIND_ID) != null) && (_findString != null) && (_findTarget != null)) {
			getButton(FIND_ID).setEnabled(_findString.length() > 0 && _findTarget.hasScope());
		}
	}
}
