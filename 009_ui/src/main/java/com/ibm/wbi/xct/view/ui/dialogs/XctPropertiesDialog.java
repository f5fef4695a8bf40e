/*
 * Shows the properties of one selected trace element in a resizable dialog. The header holds the
 * element's icon and label, followed by optional timestamp and thread rows, a log message's raw
 * and translated content, and text read from a file linked to a marker or FFDC message. Callers
 * must call setHelpers and setInput before the dialog area is built, because createPropertiesArea
 * reads the filter, load location and input through the helper. With navigation enabled, the
 * previous and next buttons walk the filter's tree in the view comparator's order, replace input,
 * rebuild the property area in place and push the new selection to the view page.
 */
package com.ibm.wbi.xct.view.ui.dialogs;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.FFDCMessage;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.annotations.Annotation;
import com.ibm.wbi.xct.model.annotations.Attachment;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.exceptions.CouldNotExtractFromXmlException;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServerLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class XctPropertiesDialog extends TrayDialog {

	/**
	 * Element currently displayed; navigation replaces it, and close clears it.
	 */
	Object input;

	/**
	 * View page that supplies the comparator used to order siblings during navigation and that
	 * receives the new selection after each step.
	 */
	XctViewPage section;

	/**
	 * Source of the current filter, load location and base model; it must be set before the dialog
	 * area is created, since getFilter and getLocation dereference it.
	 */
	XctHelper helper;
	
	/**
	 * Each text widget stays null unless the current input produced that row; close disposes only
	 * the non-null ones.
	 */
	Text typeText, timeText, threadText, rawContentText, xlatedContentText, dataText;

	Button rawButton, xlatedButton;
	
	/**
	 * Decides both whether navigation buttons are built and whether the header grid has two or
	 * three columns.
	 */
	boolean showNextAndPrevious = false;
	
	/**
	 * Created only when showNextAndPrevious is true; updatePreviousAndNextButton must not run
	 * otherwise, because it dereferences both.
	 */
	Button nextButton, previousButton;
	
		
	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 *            the parent shell. Should not be null.
	 */
	public XctPropertiesDialog(Shell parentShell, XctViewPage section) {
		// Delegates with navigation off and no maximize box.
		this(parentShell, section, false, false);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 *            the parent shell. Should not be null.
	 */
	public XctPropertiesDialog(Shell parentShell, XctViewPage section,
			boolean showNextAndPrevious, boolean maximizable) {
		super(parentShell);
		this.section = section;
		this.showNextAndPrevious = showNextAndPrevious;

		// Only SWT.MAX is added here; the setShellStyle override below also ORs in SWT.RESIZE, so
		// the shell is resizable either way.
		if (maximizable) {
			setShellStyle(getShellStyle() | SWT.MAX);
		}
	}

	/**
	 * Kept as a field so that navigation can dispose its children and rebuild the properties
	 * inside the same container.
	 */
	private Composite propertyArea;
	
	/**
	 * Wraps the generated properties in a zero-margin container that fills the dialog area.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		propertyArea = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		propertyArea.setLayout(layout);
		propertyArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		createPropertiesArea(propertyArea);
		return composite;

	}

	@SuppressWarnings("unused")
	protected Control createPropertiesArea(Composite composite) {
		Composite propertiesComposite = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		propertiesComposite.setLayout(layout);
		propertiesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite headerComposite = new Composite(propertiesComposite, SWT.NONE);
		// With navigation the header holds three cells (icon, type text, button pair); otherwise
		// it holds two.
		headerComposite.setLayout(new GridLayout(showNextAndPrevious ? 3 : 2, false));
		headerComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label icon = new Label(headerComposite, SWT.NONE);
		// Column 0 of the filter gives the same image and label the view shows for this element.
		icon.setImage(getFilter().getColumnImage(input, 0));
		typeText = new Text(headerComposite, SWT.READ_ONLY | SWT.WRAP
				| SWT.NO_FOCUS);

		typeText.setText(getFilter().getColumnText(input, 0));
		typeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		if (showNextAndPrevious) {
			Composite navigationComposite = new Composite(headerComposite, SWT.NONE);
			GridLayout layout2 = new GridLayout(2, false);
			layout2.marginWidth = 0;
			layout2.marginHeight = 0;
			navigationComposite.setLayout(layout2);
			
			previousButton = new Button(navigationComposite, SWT.PUSH);
			Image previousImage = XctViewPlugin
					.getImage("etool16/pgup_obj.gif");
			previousButton.setImage(previousImage);
			previousButton.setToolTipText(Messages._UI_HT_PrevMessageLabel);
			previousButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					handleNextAndPreviousButton(e);
				}
			});
			nextButton = new Button(navigationComposite, SWT.PUSH);
			Image nextImage = XctViewPlugin.getImage("etool16/pgdn_obj.gif");
			nextButton.setImage(nextImage);
			nextButton.setToolTipText(Messages._UI_HT_NextMessageLabel);
			nextButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					handleNextAndPreviousButton(e);
				}
			});
			// Computes the enabled state at once for the input being shown, since the buttons are
			// rebuilt after each step.
			updatePreviousAndNextButton();
		}
		
		Composite textGroup = new Composite(propertiesComposite, SWT.NONE);
		textGroup.setLayout(new GridLayout(2, false));
		textGroup
				.setLayoutData(new GridData(GridData.FILL_BOTH));

		String timestampText = null;
		// Only Progress elements can carry a timestamp; a null or blank value omits the row
		// entirely.
		if(input instanceof Progress){
			Progress message = (Progress) input;
			timestampText = getFilter().getPropertyMap().getTimestampText(message);
		}
		
		if (timestampText!=null && timestampText.trim().length()>0) {
			Label tsLabel = new Label(textGroup, SWT.NONE);
			tsLabel.setText(Messages._UI_HT_TimestampTextboxLabel);
			timeText = new Text(textGroup, SWT.BORDER | SWT.WRAP
					| SWT.READ_ONLY);
			timeText.setText(timestampText);
			timeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			PlatformUI
					.getWorkbench()
					.getHelpSystem()
					.setHelp(
					      timeText,
					      "com.ibm.wbi.xct.view.ui.xctp0005"); 
		} 

		String threadId = null;
		// Thread id follows the same rule: Progress only, and blank means no row.
		if(input instanceof Progress){
			Progress message = (Progress) input;
			threadId = getFilter().getPropertyMap().getThreadId(message);
		}
		if (threadId!=null && threadId.trim().length()>0 ) {
			Label threadLabel = new Label(textGroup, SWT.NONE);
			threadLabel.setText(Messages._UI_HT_ThreadIdTextboxLabel);
			threadText = new Text(textGroup, SWT.BORDER | SWT.WRAP
					| SWT.READ_ONLY);
			threadText.setText(threadId);
			threadText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			PlatformUI
					.getWorkbench()
					.getHelpSystem()
					.setHelp(
					      threadText,
					      "com.ibm.wbi.xct.view.ui.xctp0010"); 
		}
		// Log messages get a trace row holding the raw text, plus the translated text when there
		// is any.
		if (input instanceof LogMessage) {
			LogMessage message = (LogMessage) input;

			String rawText = XctModelUtils.getRawContents(message, getFilter()
					.getPropertyMap());

			String xlatedText = XctModelUtils.getXlatedContents(message,
					getFilter().getPropertyMap());

			Label traceLabel = new Label(textGroup, SWT.NONE);
			traceLabel.setText(Messages._UI_HT_TraceTextboxLabel);
			// Top alignment keeps the label beside the first line of a tall multi-line text.
			traceLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

			// Non-empty translated text gets two radio buttons over a StackLayout of both texts;
			// otherwise the raw text alone fills the second grid column.
			if (xlatedText.length() > 0) {
				
				Composite content = new Composite(textGroup, SWT.NONE);
				GridLayout contentLayout = new GridLayout(2, false);
				contentLayout.marginWidth = 0;
				contentLayout.marginHeight = 0;
				content.setLayout(contentLayout);
				content.setLayoutData(new GridData(GridData.FILL_BOTH));
				
				xlatedButton = new Button(content, SWT.RADIO);
				xlatedButton
						.setText(Messages._UI_HT_TranslatedContentButtonLabel);
				xlatedButton.setSelection(true);
				PlatformUI
						.getWorkbench()
						.getHelpSystem()
						.setHelp(
						      xlatedButton,
						      "com.ibm.wbi.xct.view.ui.xctp0013"); 

				rawButton = new Button(content, SWT.RADIO);
				rawButton.setText(Messages._UI_HT_RawContentButtonLabel);
				PlatformUI
						.getWorkbench()
						.getHelpSystem()
						.setHelp(
						      rawButton,
						      "com.ibm.wbi.xct.view.ui.xctp0012"); 

				final Composite textComposite = new Composite(content,
						SWT.NONE);
				// The stack holds both texts in the same space and shows only topControl.
				StackLayout stack = new StackLayout();
				textComposite.setLayout(stack);
				GridData gd = new GridData(GridData.FILL_BOTH);
				gd.heightHint = 150;
				gd.widthHint = 500;
				// Spans both columns of the inner grid so the two radios sit on one row above the
				// text.
				gd.horizontalSpan = 2;
				textComposite.setLayoutData(gd);

				xlatedContentText = new Text(textComposite, SWT.BORDER
						| SWT.READ_ONLY | SWT.MULTI
						| SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP);
				xlatedContentText.setText(xlatedText);
				GridData gd2 = new GridData(GridData.FILL_BOTH);
				gd2.heightHint = 150;
				gd2.widthHint = 500;
				xlatedContentText.setLayoutData(gd2);
				PlatformUI
						.getWorkbench()
						.getHelpSystem()
						.setHelp(
						      xlatedContentText,
						      "com.ibm.wbi.xct.view.ui.xctp0017"); 

				rawContentText = new Text(textComposite, SWT.BORDER
						| SWT.READ_ONLY | SWT.MULTI | SWT.H_SCROLL
						| SWT.V_SCROLL | SWT.WRAP);
				rawContentText.setText(rawText);
				GridData gd3 = new GridData(GridData.FILL_BOTH);
				gd3.heightHint = 150;
				gd3.widthHint = 500;
				rawContentText.setLayoutData(gd3);
				PlatformUI
						.getWorkbench()
						.getHelpSystem()
						.setHelp(
						      rawContentText,
						      "com.ibm.wbi.xct.view.ui.xctp0015"); 

				// Translated text is shown first, matching the preselected translated radio.
				stack.topControl = xlatedContentText;
				textComposite.layout();

				// Each radio swaps the stack's top control; the layout call is what makes the swap
				// visible.
				xlatedButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						if (textComposite != null) {
							StackLayout sl = ((StackLayout) textComposite
									.getLayout());
							sl.topControl = xlatedContentText;
							textComposite.layout();
						}
					}
				});

				rawButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						if (textComposite != null) {
							StackLayout sl = ((StackLayout) textComposite
									.getLayout());
							sl.topControl = rawContentText;
							textComposite.layout();
						}
					}
				});
			} else {
				rawContentText = new Text(textGroup, SWT.BORDER
						| SWT.READ_ONLY | SWT.MULTI | SWT.H_SCROLL
						| SWT.V_SCROLL | SWT.WRAP);
				rawContentText.setText(rawText);
				GridData gd2 = new GridData(GridData.FILL_BOTH);
				gd2.heightHint = 150;
				gd2.widthHint = 500;
				rawContentText.setLayoutData(gd2);
				PlatformUI.getWorkbench().getHelpSystem().setHelp(rawContentText,
						"com.ibm.wbi.xct.view.ui.xctp0015");
			}
		}
		
		// showData becomes true only when a file is found and its text is non-empty; data stays
		// empty otherwise.
		boolean showData = false;
		String data = "";
		// SCAMarker is tested before the general Marker branch because it is also a Marker, and it
		// needs the SCA input/output lookup.
		if(input instanceof SCAMarker) {
			SCAMarker aMarker = (SCAMarker)input;
			
			Computation aComp = aMarker.getParent();
			
			//get sca for this comp
			SCA aSca = aComp.getInventory().getSCA(aComp);
			
			File dataFile = null;
			// The computation's begin marker shows the SCA input file, and any other marker shows
			// the output file; without an SCA both fall back to the marker's attachment.
			if(aMarker.equals(aComp.getBegin())) {
				File aFileTmp = null;
				if(aSca != null) {
					aFileTmp = aSca.getInput();
				}
				else {
			    	aFileTmp = getFileFromMarkerAttachments(aMarker);
				}
				
				// For a server load location the file is moved under the parent of the server's
				// logs folder, keeping the path suffix that starts at the index
				// XctModelUtils.getXCTFolderIndex returns.
				if( (aFileTmp != null) && (this.getLocation() instanceof XctServerLoadLocation)) {
					XctServerLoadLocation aLocation = (XctServerLoadLocation)this.getLocation();
					String aServerPath = aLocation.getServer().getLogsLocation().getParent();
					String aFilePath = aFileTmp.getPath();
					String aFileName = aFilePath.substring(XctModelUtils.getXCTFolderIndex(aFilePath));
					
					File aLogFile = new File(aServerPath);
					dataFile = new File(aLogFile, aFileName);
				}
				else{
					dataFile = aFileTmp;
				}
			}
			else {
				//get output
				File aFileTmp = null;
				if(aSca != null) {
					aFileTmp = aSca.getOutput();
				}
				else {
			    	aFileTmp = getFileFromMarkerAttachments(aMarker);
				}
				
				// Same server rebasing as for the input file above.
				if( (aFileTmp != null) && (this.getLocation() instanceof XctServerLoadLocation)) {
					XctServerLoadLocation aLocation = (XctServerLoadLocation)this.getLocation();
					String aServerPath = aLocation.getServer().getLogsLocation().getParent();
					String aFilePath = aFileTmp.getPath();
					String aFileName = aFilePath.substring(XctModelUtils.getXCTFolderIndex(aFilePath));
					
					File aLogFile = new File(aServerPath);
					dataFile = new File(aLogFile, aFileName);
				}
				else{
					dataFile = aFileTmp;
				}
			}
				
			// An extraction failure opens an error dialog titled with the file path; the
			// properties dialog still opens, just without a data row.
			if(dataFile != null) {
				try {
					data = XctModelUtils.getInvocationData(dataFile);
					if (data.length()>0) showData = true;
				} catch (CouldNotExtractFromXmlException e) {
					Status status = new Status( IStatus.ERROR, 
							"com.ibm.wbi.xct.view.ui", 
							e.getMessage(),
							e );								
					XctViewPlugin.openErrorDialog(
							Display.getDefault().getActiveShell(),Messages.E_FileOpenError + dataFile.getAbsolutePath(),  // title 
							status);               
				}
			}
	     }
		else if (input instanceof Marker) 
		{        //check file exits
			// A plain marker's data file comes from its attachment, and its path is resolved in
			// one of three ways: rebased under the server for a server location, resolved against
			// the trace folder's parent when relative, or used as is.
			Marker marker = (Marker)input;
			
			File aFileTmp = null;
			File finalFile = null;
			aFileTmp = getFileFromMarkerAttachments(marker);
			if( (aFileTmp != null) && this.getLocation() instanceof XctServerLoadLocation) {
				XctServerLoadLocation aLocation = (XctServerLoadLocation)this.getLocation();
				String aServerPath = aLocation.getServer().getLogsLocation().getParent();
				String aFilePath = aFileTmp.getPath();
				String aFileName = aFilePath.substring(XctModelUtils.getXCTFolderIndex(aFilePath));
				
				File aLogFile = new File(aServerPath);
				finalFile = new File(aLogFile, aFileName);
			}
			else if ((aFileTmp != null) && !aFileTmp.isAbsolute()) {
				//relative path
				Computation aComp = marker.getParent();
				//get trace file
				if(aComp.getTrace() != null && aComp.getTrace().getDir() != null) {
					// Example: trace dir /logs/xct/run1 and relative path data/m.txt give
					// /logs/xct/data/m.txt. Without a trace dir, finalFile stays null and no data
					// row appears.
					File aParent = aComp.getTrace().getDir().getParentFile();
					
					finalFile = new File(aParent, aFileTmp.getPath());
				}
			}
			else {
				finalFile = aFileTmp;
			}
			
			if (finalFile!=null) {
				try {
					// A missing file is ignored and only omits the data row; other I/O failures
					// are reported in an error dialog.
					data = XctModelUtils.getData(finalFile);
					if (data.length()>0) showData = true;
				} catch (FileNotFoundException e) {
//					Do Nothing  - File was not created, silently continue
				} catch (IOException e) {
					Status status = new Status( IStatus.ERROR, 
							"com.ibm.wbi.xct.view.ui", 
							e.getMessage(),
							e );								
					XctViewPlugin.openErrorDialog(
							Display.getDefault().getActiveShell(),Messages.E_FileOpenError + finalFile.getAbsolutePath(),  // title 
							status);                   
				}
			}
		}
		else if (input instanceof FFDCMessage) {
	        // An FFDC message shows its own file; on a server it is rebased from the last "ffdc"
	        // in its path, so /x/logs/ffdc/a.txt becomes ffdc/a.txt under the logs folder's
	        // parent.
	        File file = ((FFDCMessage)input).getFile();
	        if (file!=null && this.getLocation() instanceof XctServerLoadLocation){
	        	XctServerLoadLocation aLocation = (XctServerLoadLocation)this.getLocation();
				String aServerPath = aLocation.getServer().getLogsLocation().getParent();
				String aFilePath = file.getPath();
				String aFileName = aFilePath.substring(aFilePath.lastIndexOf("ffdc"));
				
				File aLogFile = new File(aServerPath);
				file = new File(aLogFile, aFileName);	        }
	        try {
	        	// Failures are handled as in the marker branch: a missing file is silent and other
	        	// I/O errors are reported.
	        	data = XctModelUtils.getData(file);
				if (data.length()>0) showData = true;
			} catch (FileNotFoundException e) {
				// Do nothing - file was not crated, silently continue
			} catch (IOException e) {
				Status status = new Status( IStatus.ERROR, 
						"com.ibm.wbi.xct.view.ui", 
						e.getMessage(),
						e );								
				XctViewPlugin.openErrorDialog(
						Display.getDefault().getActiveShell(),Messages.E_FileOpenError + file.getAbsolutePath(),  // title 
						status);                   
			}
		}
		
		// add text box with data
		if(showData) {
			// Final label/control pair in textGroup, added only when file data was read.
			Label dataLabel = new Label(textGroup, SWT.NONE);
			dataLabel.setText(Messages._UI_HT_DataTextboxLabel);
			dataLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
			dataText = new Text(textGroup, SWT.BORDER
					| SWT.READ_ONLY | SWT.MULTI | SWT.H_SCROLL 
					| SWT.V_SCROLL | SWT.WRAP);
			dataText.setText(data);
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.heightHint = 150;
			gd.widthHint = 500;
			dataText.setLayoutData(gd);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(dataText, "com.ibm.wbi.xct.view.ui.xctp0020"); //$NON-NLS-1$
		}
		
		return propertiesComposite;
	}
	
	/**
	 * Walks every annotation and takes the first attachment of each one that has any; a later
	 * annotation overwrites an earlier match, so the result comes from the last such annotation.
	 * Returns null for a null marker, a null annotation list or no attachments, and the returned
	 * file keeps the attachment's relative path unresolved.
	 */
	protected File getFileFromMarkerAttachments(Marker aMarker){
		  if(aMarker == null){
		   return null;
		  }
		  
		  List<Annotation> aList = aMarker.getAnnotations();
		  if(aList == null){
		   return null;
		  }
		  
		  File aFile = null;
		  for(Annotation aAnn  : aList){
		   if(aAnn.getAttachments() != null && aAnn.getAttachments().size() > 0) {
		    //Only handle 1 for now
		    Attachment anAttach = aAnn.getAttachments().get(0);
		    String filename = anAttach.getRelativePath();
		    aFile = new File(filename);
		   }
		  }
		  
		  return aFile;
		 }

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages._UI_HT_PropertiesTitle);
		
	}

	/**
	 * Every style passed here, including the one built in the constructor, gains SWT.RESIZE.
	 */
	protected void setShellStyle(int newShellStyle) {
		super.setShellStyle(newShellStyle | SWT.RESIZE);

	}
	
	/**
	 * Only stores the element; the area is built from it later, so it must be set before the
	 * dialog opens.
	 */
	public void setInput(Object o) {
		input = o;

	}
	
	/**
	 * Requires setHelpers first; the filter supplies the labels, images, property map, parents and
	 * children used throughout.
	 */
	public XctFilter getFilter() {
		return helper.getCurrentFilter();
	}

	/**
	 * Its result selects the server-path rebasing whenever it is an XctServerLoadLocation.
	 */
	public XctLoadLocation getLocation() {
		return helper.getCurrentLocation();
	}
	public void setHelpers(XctHelper h) {
		helper = h;
	}
	/**
	 * Only an OK button is created, and it is the default button.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
	}
	
	@Override
	public boolean close() {
		// Disposes the tracked widgets and the property area, then drops the references before the
		// normal close.
		if (typeText!=null) typeText.dispose(); 
		if (timeText!=null) timeText.dispose(); 
		if (threadText!=null) threadText.dispose(); 
		if (rawContentText!=null) rawContentText.dispose(); 
		if (xlatedContentText!=null) xlatedContentText.dispose(); 
		if (dataText!=null) dataText.dispose();
		if (rawButton!=null) rawButton.dispose();
		if (xlatedButton!=null) xlatedButton.dispose();
		if (propertyArea!=null) propertyArea.dispose();
		helper = null;
		input = null;
		section = null;
		return super.close();
	}
	
	/**
	 * Moves input one step through the filter's tree in depth-first order, with siblings sorted by
	 * the view comparator. Previous goes to the parent when input is the first child; otherwise it
	 * goes to the preceding sibling's last child, or to that sibling itself if it has no children.
	 * Example: siblings [A,B,C] with A holding [A1,A2] and input B gives A2.
	 */
	private void handleNextAndPreviousButton(SelectionEvent e) {
		if (helper==null || input==null) {
			return;
		}
		if (e.widget==previousButton) {
			Object parent = helper.getCurrentFilter().getParent(input);
			// Top-level elements report no parent, so their siblings are taken from the base
			// model's children.
			if (parent==null) parent = helper.getBaseXctModel();
			Object[] children = helper.getCurrentFilter().getChildren(parent);
			Arrays.sort(children, section.getViewComparator());
			if (children[0]==input) {
				input = parent;
			} else {
				Object previous = children[Arrays.asList(children).indexOf(input)-1];
				Object[] previousChildren = helper.getCurrentFilter().getChildren(previous);
				Arrays.sort(previousChildren, section.getViewComparator());
				input = (previousChildren.length>0 ? previousChildren[previousChildren.length-1] : previous);
			}
		} else {
			// Next goes to the first child when there is one; otherwise it climbs ancestors until
			// one has a following sibling.
			Object[] children = helper.getCurrentFilter().getChildren(input);
			Arrays.sort(children, section.getViewComparator());
			if (children.length > 0) {
				input = children[0];
			} else {
				Object node = input;
				boolean found = false;
				Object parent = helper.getCurrentFilter().getParent(node);;
				// Example: A2 is last under A, so climbing reaches A, whose next sibling B is
				// chosen.
				while(parent!=null && parent!=helper.getBaseXctModel()) {
					Object[] siblings = helper.getCurrentFilter().getChildren(parent);
					Arrays.sort(siblings, section.getViewComparator());
					int index = Arrays.asList(siblings).indexOf(node);
					if ((siblings.length-1)!=index) {
						input = siblings[index+1];
						found = true;
						break;
					}
					node = parent;
					parent = helper.getCurrentFilter().getParent(node);
				}
				// When the climb reaches the top level without a match, node is the top-level
				// ancestor, and the following top-level element is chosen.
				if (found==false) {
					Object[] baseChildren =  helper.getCurrentFilter().getChildren(helper.getBaseXctModel());
					Arrays.sort(baseChildren, section.getViewComparator());
					input = baseChildren[Arrays.asList(baseChildren).indexOf(node)+1];
				}
			}
		}
		
		// Disposes the old rows, rebuilds them for the new input, and grows the shell only when
		// the new content needs more room; it never shrinks.
		if (propertyArea!=null) {
			for (Control control:propertyArea.getChildren()) {
				control.dispose();
			}			
			createPropertiesArea(propertyArea);
			propertyArea.layout(true);
			Point ps = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
			Point current = getShell().getSize();
			if (ps.x>current.x || ps.y>current.y ) {
				getShell().setSize(ps);
			}				
		}
		// Selects the new element in the view too, so the view and the dialog stay in step.
		section.setSelection(null, new StructuredSelection(input));	
	}

	/**
	 * Disables the buttons at the ends of the tree order; a button that is not disabled keeps its
	 * default enabled state. Previous is disabled only for a top-level input that is first in the
	 * base list.
	 */
	private void updatePreviousAndNextButton() {
		Object parent = helper.getCurrentFilter().getParent(input);
		Object[] baseChildren =  helper.getCurrentFilter().getChildren(helper.getBaseXctModel());
		Arrays.sort(baseChildren, section.getViewComparator());

		if (parent==null) {
			previousButton.setEnabled(baseChildren[0]==input?false:true);
		}
		
		Object[] children = helper.getCurrentFilter().getChildren(input);
		// Next is disabled only for an input with no children whose own position and each
		// ancestor's position are last among their siblings, up to a top-level element that is
		// last in the base list.
		if (children.length == 0) {
			Object node = input;
			parent = helper.getCurrentFilter().getParent(node);;
			while(parent!=null && parent!=helper.getBaseXctModel()) {
				Object[] siblings = helper.getCurrentFilter().getChildren(parent);
				Arrays.sort(siblings, section.getViewComparator());
				// Identity comparison: climbing continues only while the current node is the last
				// sorted sibling.
				if ((siblings[siblings.length-1])==node) {
					node = parent;
					parent = helper.getCurrentFilter().getParent(node);
				} else {
					break;
				}
			}
			nextButton.setEnabled(baseChildren[baseChildren.length-1]==node?false:true);
		}
	}
}
