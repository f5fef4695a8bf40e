/*
 * Shows a dialog that lists the files in the directory holding the platform log file as a checkbox
 * table, beside locale and charset combos. When OK is pressed, it turns the checked files and the
 * two choices into a load location through the helper. createDialogArea builds the controls, and
 * create then sets the title and message and disables OK. A check-state listener enables OK again
 * whenever at least one element is checked. okPressed stores the result in a field before the
 * dialog closes, so callers read it with getInput after the dialog returns.
 */
package com.ibm.wbi.xct.view.ui.dialogs;

import com.ibm.ccl.soa.test.common.ui.provider.ListContentProvider;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.view.provider.CheckFileContentProvider;
import com.ibm.wbi.xct.view.ui.view.provider.CheckFileLabelProvider;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * XctLoadFromWorkspaceDialog is used to load files from the workspace log directory.
 */
public class XctLoadFromWorkspaceDialog extends TitleAreaDialog {

	/**
	 * Number of entries each combo shows before it scrolls.
	 */
	private static final int MAX_COUNT = 15;
	
	/**
	 * Checkbox list of files whose input is the directory returned by getRootDirectory.
	 */
	CheckboxTableViewer _checkFile;
	XctHelper _helper;
	ComboViewer _localeViewer, _encodingViewer;	
    /**
     * Stays null until OK is pressed, so it is still null after a cancel.
     */
    XctLoadLocation _loadLocation;
	
	/**
	 * Constructs the dialog object with the given helper.
	 * 
	 * @param shell a shell object
	 * @param helper a log helper object
	 */
	public XctLoadFromWorkspaceDialog(Shell shell, XctHelper helper) {
		super(shell);
		// The helper is used later by createLoadLocation to build each file location and the final
		// result.
		this._helper = helper; 
	}
	
	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		createControl(composite);
		return composite;
	}
	
	/**
	 * Creates and initializes the controls.
	 */
	protected void createControl(Composite parent) {
		Composite fParent = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		fParent.setLayout(gl);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred size of the content area, 450 by 200 pixels; the grid data still lets it grow
		// when the shell is resized.
		data.widthHint = 450;
		data.heightHint = 200;
		fParent.setLayoutData(data);
		
		_checkFile = CheckboxTableViewer.newCheckList(fParent, SWT.BORDER);
		_checkFile.getTable().setLayoutData(
				new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL |
						GridData.HORIZONTAL_ALIGN_FILL));
		_checkFile.setContentProvider(new CheckFileContentProvider());
		_checkFile.setLabelProvider(new CheckFileLabelProvider());
		_checkFile.setInput(getRootDirectory());
		_checkFile.addCheckStateListener(new ICheckStateListener() {
			// OK tracks the checked count, so unchecking the last checked file disables it again;
			// this works with create, which starts OK disabled.
			public void checkStateChanged(CheckStateChangedEvent event) {
				getButton(IDialogConstants.OK_ID).setEnabled(
						_checkFile.getCheckedElements().length > 0);
			}
		});
		
		PlatformUI.getWorkbench().getHelpSystem()
			.setHelp(_checkFile.getControl(), "com.ibm.wbi.xct.view.ui.xctw0065");

		Composite groupParent = new Composite(fParent, SWT.NONE);
		groupParent.setLayout(new GridLayout(2, false));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		groupParent.setLayoutData(gridData);
		
		Label label = new Label(groupParent, SWT.NONE);
		label.setText(Messages._UI_HT_LocaleSelectionLabel + ":");
		
		_localeViewer = new ComboViewer(groupParent, SWT.READ_ONLY);
		_localeViewer.getCombo().setVisibleItemCount(MAX_COUNT);
		_localeViewer.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, false));
		// A plain ViewerSorter orders entries by their label text, so locales appear sorted by
		// display name rather than by code.
		_localeViewer.setSorter(new ViewerSorter());
		_localeViewer.setContentProvider(new ListContentProvider());
		_localeViewer.setLabelProvider(new LabelProvider() {
			 public String getText(Object element) {
				 if (element instanceof Locale) {
					 return ((Locale) element).getDisplayName();
				 }
				 return super.getText(element);
			 }
		});
		// Offers every locale the Java runtime reports as available.
		_localeViewer.setInput(Arrays.asList(Locale.getAvailableLocales()));
		// Preselects the runtime's default locale so OK can proceed without the user touching the
		// combo.
		_localeViewer.setSelection(new StructuredSelection(Locale.getDefault()));
		
		PlatformUI.getWorkbench().getHelpSystem()
			.setHelp(_localeViewer.getControl(), "com.ibm.wbi.xct.view.ui.xctf0025");		
		
		label = new Label(groupParent, SWT.NONE);
		label.setText(Messages._UI_HT_EncodingSelectionLabel + ":");
		
		_encodingViewer = new ComboViewer(groupParent, SWT.READ_ONLY);
		_encodingViewer.getCombo().setVisibleItemCount(MAX_COUNT);
		_encodingViewer.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, false));
		_encodingViewer.setContentProvider(new ListContentProvider());
		_encodingViewer.setLabelProvider(new LabelProvider() {
			 public String getText(Object element) {
				 if (element instanceof Charset) {
					 return ((Charset) element).displayName();
				 }
				 return super.getText(element);
			 }
		});
		// availableCharsets returns a map sorted by canonical name, so the combo lists charsets in
		// that order without a sorter.
		_encodingViewer.setInput(Charset.availableCharsets().values());
		// Preselects the runtime's default charset, matching the fallback in getSelectedCharset.
		_encodingViewer.setSelection(new StructuredSelection(Charset.defaultCharset()));
		
		PlatformUI.getWorkbench().getHelpSystem()
			.setHelp(_encodingViewer.getControl(), "com.ibm.wbi.xct.view.ui.xctf0030");		
	}

	/*
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#create()
	 */
	public void create() {
		// super.create must run first because the title area and the OK button exist only after
		// it.
		super.create();
	    setTitle(Messages._UI_HT_LoadDialogWorkspaceTitle);
	    // The message receives one argument, the last segment of the workspace root location, e.g.
	    // "ws" for a root at /home/ws.
	    setMessage(XctViewPlugin.getResource(Messages._UI_HT_LoadFromWorkspaceDialogMessage,
	    		new String[] { ResourcesPlugin.getWorkspace().getRoot().getLocation().lastSegment() }));
	    setTitleImage(XctViewPlugin.getImage("wizban/loadlog_wiz.gif"));
	    // OK starts disabled because no file is checked yet.
	    getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
	
	/*
	 * @see org.eclipse.jface.dialogs.TrayDialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages._UI_HT_LoadDialogWindowWorkspace);
	}

	/*
	 * @see org.eclipse.jface.window.Window#setShellStyle(int)
	 */
	protected void setShellStyle(int newShellStyle) {
		// Adds RESIZE to whatever style is passed in, keeping the other style bits.
		super.setShellStyle(newShellStyle | SWT.RESIZE);
	}
	
	/*
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// The location is built before super.okPressed closes the dialog, because close disposes
		// the viewers; if the order were reversed, the getters would fall back to the defaults.
		_loadLocation = createLoadLocation();
		super.okPressed();
	}
	
	/**
	 * Builds the load log input object.
	 * 
     * @return the load log input object.
	 */
	protected XctLoadLocation createLoadLocation() {
		List list = new LinkedList();
		for (Object object : _checkFile.getCheckedElements()) {
			// Checked entries that are not regular files, such as directories or files removed
			// since the list was filled, are skipped.
			if (object instanceof File && ((File) object).isFile()) {
				File file = (File) object;
				String fileName = file.getName();
				// Each location is split into the parent directory and a relative File holding
				// only the name, e.g. /ws/.metadata/.log gives /ws/.metadata and ".log".
				list.add(_helper.createLocation(file.getParentFile(), new File(fileName)));
			}
		}
		// The list can be empty if no checked element was a regular file, and it keeps the order
		// returned by getCheckedElements.
		return _helper.createLoadLocation(list, getSelectedLocale(), getSelectedCharset());
	}
	
	/**
	 * Returns the load location specified in this dialog.
	 * 
	 * @return the load location specified in this dialog
	 */
	public XctLoadLocation getInput(){
		// Null if the dialog was cancelled or OK has not been pressed yet.
		return _loadLocation;
	}
	
	/**
	 * Returns the selected locale.
	 * 
	 * @return the selected locale
	 */
	protected Locale getSelectedLocale() {
		// Falls back to the default locale when the combo was never built, is already disposed, or
		// has no selection.
		if(_localeViewer != null && !_localeViewer.getControl().isDisposed()){
			ISelection selection = _localeViewer.getSelection();
			if(selection instanceof IStructuredSelection && !selection.isEmpty()){
				return (Locale)((IStructuredSelection)selection).getFirstElement();
			}
		}
		return Locale.getDefault();
	}
	
	/**
	 * Returns the selected charset.
	 * 
	 * @return the selected charset
	 */
	protected Charset getSelectedCharset()  {
		// Same fallback rules as getSelectedLocale, returning the default charset instead.
		if(_encodingViewer != null && !_encodingViewer.getControl().isDisposed()){
			ISelection selection = _encodingViewer.getSelection();
			if(selection instanceof IStructuredSelection &&	!selection.isEmpty()){
				return (Charset)((IStructuredSelection)selection).getFirstElement();
			}
		}
		return Charset.defaultCharset();
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	public boolean close() {
		// The null checks cover a dialog that is closed before createDialogArea has run.
		if(_checkFile != null)
			_checkFile.getControl().dispose();
		if(_localeViewer != null)
			_localeViewer.getControl().dispose();
		if(_encodingViewer != null)
			_encodingViewer.getControl().dispose();
		
		return super.close();
	}

	/**
	 * Returns the log root directory.
	 * 
	 * @return the log root directory
	 */
	protected File getRootDirectory(){
		IPath logLocation = Platform.getLogFileLocation();
		// Returns the directory that contains the platform log file, or null when the platform
		// reports no log location.
		return logLocation != null ? logLocation.toFile().getParentFile() : null;
	}
	
}
