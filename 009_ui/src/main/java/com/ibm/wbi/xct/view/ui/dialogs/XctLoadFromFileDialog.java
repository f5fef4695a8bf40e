/*
 * Shows a checkbox tree of the file system in which the user checks log files, narrowed by an
 * extension filter, and picks a locale and a charset; pressing OK turns the checked regular files
 * into an XctLoadLocation through the helper. Each check change is pushed down to children and up
 * to ancestors with gray states, then the shown-file text, the total size and the OK button are
 * refreshed. The filter text rewrites the shared _filter array, which every XctFileFilter reads on
 * each call, so a tree refresh applies it. The result is read through getInput after okPressed.
 */
package com.ibm.wbi.xct.view.ui.dialogs;

import com.ibm.bpm.common.history.History;
import com.ibm.ccl.soa.test.common.ui.provider.FileTreeContentProvider;
import com.ibm.ccl.soa.test.common.ui.provider.FileTreeLabelProvider;
import com.ibm.ccl.soa.test.common.ui.provider.ListContentProvider;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctLocation;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class XctLoadFromFileDialog extends TitleAreaDialog {

    /**
     * Number of rows shown at once in the dropdowns of both the locale and encoding combos.
     */
    private static final int MAX_COUNT = 15;
    
    CheckboxTreeViewer _checkView;
    
    /**
     * Extensions without a leading dot, where "*" matches any file and an empty array accepts
     * every file; every XctFileFilter instance reads this field live rather than holding a copy.
     */
    String[] _filter = new String[0];
    /**
     * Semicolon-joined paths of the checked regular files, rebuilt by setShowFile and mirrored
     * into _showFileText.
     */
    String _showFile;
    
    Text _filterText;
    Text _showFileText;
    Text _sizeText;
    ComboViewer _localeViewer;
    ComboViewer _encodingViewer;
    
    /**
     * Filled by createLoadLocation and cleared in okPressed just before that call.
     */
    List<XctLocation> _locations;
    /**
     * Stays null unless OK is pressed, so getInput returns null after a cancel.
     */
    XctLoadLocation _loadLocation;
    XctHelper _helper;

    /**
     * Directories pass only when showDir is set; files pass by extension against _filter. For
     * example "trace.log" has extension "log" and passes for filters "log" or "*", while "README"
     * has extension "" and passes only for "*" or for an empty token, which a filter of "."
     * produces.
     */
    private class XctFileFilter implements FileFilter {
        
        private boolean showDir = false;
            
        public XctFileFilter(boolean showDir){
            this.showDir = showDir;
        }

        public boolean accept(File file) {
            // Directories are decided by showDir alone, before the extension filter is consulted.
            if( file.isDirectory())
                return showDir;
            
            // check the file name against the filter.
            if(_filter == null || _filter.length == 0)
                return true;
            
                
            // check for the extension as well
            String name = file.getName();
            String ext = ""; //$NON-NLS-1$
            // Only the part after the last dot counts, so "a.tar.gz" yields "gz" and a name ending
            // in '.' yields "".
            int ind = name.lastIndexOf('.');
            if(ind > -1) {
                ext = name.substring(ind+1);
            }
            
            for(int i=0;i<_filter.length;i++){
                if("*".equals(_filter[i])) { //$NON-NLS-1$
                    return true;
                }
                if(ext.equals(_filter[i])) {   
                    return true;
                }
            }
            
            return false;
        }
        
    }
           
    /**
     * The filter starts as a single "*", so the filter text first shows "*" and every file is
     * listed.
     */
    public XctLoadFromFileDialog(Shell shell, XctHelper helper) {
        super(shell);
        
        _filter = new String[1];
        _filter[0] = "*"; //$NON-NLS-1$
        _showFile = new String();
        _helper = helper;
        
        // instantiate the variables
        _locations = new ArrayList<XctLocation>();
    }

    /**
     * Builds the tree, the locale and encoding combos, the filter field and the read-only
     * shown-file and size fields, then expands the tree to the files of the most recent load. The
     * check listener can fire before _sizeText exists only in theory, which is why setTotalSize
     * checks it for null.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // create the superclass first
        Composite composite = (Composite) super.createDialogArea(parent);
        
        Composite client = new Composite(composite, SWT.NONE);
        client.setLayout(new GridLayout(1, false));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 500;
        data.heightHint = 400;
        client.setLayoutData(data);
        
        Label label = new Label(client, SWT.NONE);
        label.setText(Messages._UI_HT_SelectFileLabel + ":"); //$NON-NLS-1$
        
        _checkView = new CheckboxTreeViewer(client, SWT.MULTI | SWT.BORDER);
        _checkView.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
        _checkView.setContentProvider(new FileTreeContentProvider(new XctFileFilter(true)));
        _checkView.setLabelProvider(new FileTreeLabelProvider());
        _checkView.setInput("root"); //$NON-NLS-1$
        // The order matters: gray state first, then children and parents, and only then the text
        // fields and OK button, which read the final checked set.
        _checkView.addCheckStateListener(new ICheckStateListener() {
           public void checkStateChanged(CheckStateChangedEvent event) {
               Object element = event.getElement();
               boolean checked = event.getChecked();
               // A checked folder that has at least one subfolder is shown grayed; any other
               // element is ungrayed.
               if (checked && hasDir(element)) {
                   _checkView.setGrayed(element, true);
               } else {
                   _checkView.setGrayed(element, false);
               }
               updateChildren(element, checked);
               updateParents(element, checked);
               setShowFile();
               setTotalSize();
               getButton(OK).setEnabled(_checkView.getCheckedElements().length > 0);
           }
           
           // True only for a File that is a directory with at least one subdirectory; an
           // unreadable directory, for which listFiles returns null, counts as false.
           private boolean hasDir(Object element){
               if(element instanceof File ) {
                   File file = (File) element;
                   if( file.isFile() )
                       return false;
                   
                   File[] files = file.listFiles(new FileFilter(){
                    public boolean accept(File file) {
                        return file.isDirectory();
                    }                      
                   }
                   );
                   
                   if(files == null) 
                       return false;
                   
                   if(files.length > 0) 
                       return true;
               }
               return false;
           }
        });
        // Directories get category 0 and files category 1, so folders sort before files; the cast
        // assumes every tree element is a File.
        _checkView.setSorter(new ViewerSorter(){
           public int category(Object element) {
              if (((File) element).isDirectory()) {
                 return 0;
              } else {
                 return 1;
              }
           }
        });
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_checkView.getControl(), "com.ibm.wbi.xct.view.ui.xctf0005"); //$NON-NLS-1$

        Composite folderComposite = new Composite(client,SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        folderComposite.setLayout(gridLayout);
        folderComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        label = new Label(folderComposite, SWT.NONE);
        label.setText(Messages._UI_HT_LocaleSelectionLabel + ":"); //$NON-NLS-1$

        _localeViewer = new ComboViewer(folderComposite, SWT.READ_ONLY);
        _localeViewer.getCombo().setVisibleItemCount( MAX_COUNT );
        _localeViewer.getControl().setLayoutData(
                                                 new GridData(SWT.FILL,
                                                              SWT.FILL, true,
                                                              false));
        _localeViewer.setSorter(new ViewerSorter());

        _localeViewer.setContentProvider(new ListContentProvider());
        _localeViewer.setLabelProvider(new LabelProvider() {
                        @Override
                        public String getText(Object element) {
                            if (element instanceof Locale) {
                                return ((Locale) element).getDisplayName();
                            }
                            return super.getText(element);
                        }
                    });
        // All locales known to the JVM, sorted by their display label, with the default locale
        // preselected.
        final List<Locale> locales = Arrays.asList(Locale.getAvailableLocales());
        _localeViewer.setInput(locales);
        _localeViewer.setSelection(new StructuredSelection(Locale.getDefault()));

        PlatformUI.getWorkbench().getHelpSystem().setHelp(_localeViewer.getControl(), "com.ibm.wbi.xct.view.ui.xctf0025"); //$NON-NLS-1$

        label = new Label(folderComposite, SWT.NONE);
        label.setText(Messages._UI_HT_EncodingSelectionLabel + ":"); //$NON-NLS-1$

        _encodingViewer = new ComboViewer(folderComposite, SWT.READ_ONLY);
        _encodingViewer.getCombo().setVisibleItemCount( MAX_COUNT );

        _encodingViewer.getControl().setLayoutData(
                new GridData(SWT.FILL,
                             SWT.FILL, true,
                             false));
        _encodingViewer.setContentProvider(new ListContentProvider());
        _encodingViewer.setLabelProvider(new LabelProvider() {
                    @Override
                    public String getText(Object element) {
                        if (element instanceof Charset) {
                            return ((Charset) element).displayName();
                        }
                        return super.getText(element);
                    }
                }
        );
        // Charset.availableCharsets returns a map sorted by canonical name, so no sorter is set
        // here; the JVM default charset is preselected.
        final Collection<Charset> allCharsets = Charset.availableCharsets().values();
        _encodingViewer.setInput(allCharsets);
        _encodingViewer.setSelection(new StructuredSelection(Charset.defaultCharset()));    

        PlatformUI.getWorkbench().getHelpSystem().setHelp(_encodingViewer.getControl(), "com.ibm.wbi.xct.view.ui.xctf0030"); //$NON-NLS-1$
        
        label = new Label(folderComposite, SWT.NONE);
        label.setText(Messages._UI_HT_FilterLabel + ":"); //$NON-NLS-1$
        
        _filterText = new Text(folderComposite, SWT.SINGLE | SWT.BORDER);
        _filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Shows the initial _filter joined by spaces, "*" on first open.
        _filterText.setText(getFilter());
        _filterText.addModifyListener(new ModifyListener(){
           // Saves the checked elements, applies the new filter, clears every check and re-checks
           // only the saved regular files.
           public void modifyText(ModifyEvent e) {
               // remember the checked files so they can be re-checked
               // after the filter changes
               Object[] checkedFiles = _checkView.getCheckedElements();
              
               // update the filter
               setFilter();
               // Refresh must follow setFilter so that the content provider's filter, which reads
               // _filter, hides or shows files under the new rule.
               _checkView.refresh();
               // clear all check marks every time.
               _checkView.setCheckedElements(new Object[0]);
               for (int i = 0; i < checkedFiles.length; i++) {
                  if( checkedFiles[i] instanceof File ){
                      File f = (File) checkedFiles[i];
                      // The nested if has no braces and applies only to regular files; directories
                      // are not re-checked directly, and their state is rebuilt by updateParents.
                      // setChecked returns false for a file no longer in the tree, so propagation
                      // is skipped for files the new filter hides.
                      if( f.isFile() )
                      if(_checkView.setChecked(checkedFiles[i], true)){
                          updateChildren(checkedFiles[i], true);
                          updateParents(checkedFiles[i], true);
                      }
                  }
               }              
               setShowFile();
               setTotalSize();
           }           
        });
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_filterText, "com.ibm.wbi.xct.view.ui.xctf0015"); //$NON-NLS-1$

        label = new Label(folderComposite, SWT.NONE);
        label.setText(Messages._UI_HT_LoadFromFileDialogShowFileLabel);

        _showFileText = new Text(folderComposite, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER );
        _showFileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _showFileText.setText(_showFile);
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_showFileText, "com.ibm.wbi.xct.view.ui.xctf0010"); //$NON-NLS-1$
        
        label = new Label(folderComposite, SWT.NONE);
        label.setText(Messages._UI_HT_TotalFileSizeLabel + ":"); //$NON-NLS-1$
        
        _sizeText = new Text(folderComposite, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
        _sizeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Starts the size field at a formatted zero, since nothing is checked yet.
        _sizeText.setText( XctViewPlugin.getResource(Messages._UI_HT_TotalFileSizeText, new String[]{NumberFormat.getNumberInstance().format(0)}));
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_sizeText, "com.ibm.wbi.xct.view.ui.xctf0020"); //$NON-NLS-1$
        
        // Expands the tree down to each recently loaded file without checking it.
        for(File file : getRecentFiles()) {
            _checkView.reveal(file); 
        }

        return composite;
    }

    /**
     * Takes the top entry of the helper's load-location history via peek and resolves each
     * location's relative file against its base directory; returns an empty list when the history
     * or that entry's list is empty or null.
     */
    protected List<File> getRecentFiles() {
        List<File> result = new ArrayList<File>();
        if (_helper.getLoadLocations().empty()) {
            return result;
        }
        
        List<XctLocation> locations = _helper.getLoadLocations().peek().getLocations();
        if (locations == null || locations.isEmpty()) {
            return result;
        }
        
        for(XctLocation loc : locations) {
            result.add(new File(loc.getBaseDirectory(), loc.getFile().getPath()));
        }
        
        return result;
    }

    /**
     * Lists the checked regular files in checked-element order, separated by ";", skipping
     * directories. For checked elements [dir, a.log, b.log], j stops at 1 and the text becomes
     * "a.log;b.log". A single checked directory leaves the text empty. The casts assume every
     * checked element is a File.
     */
    public void setShowFile(){
        Object[] checkedFiles = _checkView.getCheckedElements();
        _showFile = new String();
        if( checkedFiles.length == 0 )
            _showFile = ""; //$NON-NLS-1$
        else {
            if( checkedFiles.length == 1 ){
                if( ((File)checkedFiles[0]).isFile())
                    _showFile = ((File)checkedFiles[0]).getPath();
            } else if( checkedFiles.length > 1 ){
                int j=0;
                // The scan stops at the last index even if no file was found, which is why the
                // same element is tested again below before its path is used.
                for(;j<checkedFiles.length-1;j++){
                    if( ((File)checkedFiles[j]).isFile() )
                        break;
                }

                String fileName;
                if( ((File)checkedFiles[j]).isFile() ){
                    fileName = ((File)checkedFiles[j]).getPath();
                    _showFile += fileName;
                }


                // show related names
                for(int k = j+1;k<checkedFiles.length;k++ ){
                    File f = (File)checkedFiles[k];
                    if( f.isFile() ){
                        fileName = f.getPath();
                        _showFile += ";"+fileName; //$NON-NLS-1$
                    }
                }

            }
        }

        _showFileText.setText(_showFile);
    }


    /**
     * Returns early until the size field exists. Sums the size of each checked file. A file
     * that cannot be opened is logged and left out of the total.
     */
    protected void setTotalSize(){
        if (_sizeText == null) return;
        long totalSize = 0;
        for (Object checked : _checkView.getCheckedElements()) {
            if (checked instanceof File) {
                File file = (File) checked;
                if (file.isFile()) {
                    try {
                        // The stream is closed in the finally block even when reading the size
                        // fails.
                        FileInputStream fin = new FileInputStream(file);
                        try {
                            totalSize += fin.getChannel().size();
                        } finally {
                            fin.close();
                        }
                    } catch (Throwable e) {
                        History.logException(e.getMessage(), e, new Object[0]);
                    }
                }
            }
        }
        // Integer division by 1000, so 1999 bytes shows as 1 and anything under 1000 bytes shows
        // as 0.
        long totalSizeInKb = totalSize/1000;
        String kb = NumberFormat.getNumberInstance().format(totalSizeInKb);
        
        _sizeText.setText(XctViewPlugin.getResource(Messages._UI_HT_TotalFileSizeText, new String[]{kb}));
    }

    /**
     * Splits the filter text on spaces and strips one leading dot from each token, so ".log  txt"
     * gives ["log", "txt"]. Empty text, or text of only spaces, which yields zero tokens, gives an
     * empty array that accepts every file.
     */
    private void setFilter(){
        String filterString = _filterText.getText();
        if (filterString.length() != 0) {
            StringTokenizer st = new StringTokenizer(filterString, " "); //$NON-NLS-1$
            _filter = new String[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if(token.startsWith(".")) { //$NON-NLS-1$
                    token = token.substring(1);
                }
                _filter[i++] = token;
            }
        } else
            _filter = new String[0];
    }
    
    /**
     * Joins _filter with single spaces, the reverse of setFilter apart from the dots that
     * setFilter removed.
     */
    private String getFilter(){
        String filter = ""; //$NON-NLS-1$
        for(int i=0;i<_filter.length;i++){
            if(i>0)
                filter += " "; //$NON-NLS-1$
            filter += _filter[i];
        }
        
        return filter;
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages._UI_HT_LoadDialogWindowFile);
    }
    
    @Override
    protected void setShellStyle(int newShellStyle) {
        // Adds SWT.RESIZE to whatever style the superclass asks for, so the dialog can be resized.
        super.setShellStyle(newShellStyle | SWT.RESIZE);
    }
    
    @Override
    public boolean close(){
        // Each control is null-checked because close can run before createDialogArea has built the
        // widgets.
        if(_checkView != null)
            _checkView.getControl().dispose();
        if(_filterText != null)
            _filterText.dispose();
        if(_showFileText != null)
            _showFileText.dispose();
        if(_sizeText != null)
            _sizeText.dispose();
        if(_localeViewer != null ) {
            _localeViewer.getControl().dispose();
        }
        if(_encodingViewer != null) {
            _encodingViewer.getControl().dispose();
        }
        return super.close();
    }
    
    @Override
    protected void okPressed(){
        // Clearing first keeps earlier entries out of the list that createLoadLocation appends to.
        _locations.clear();
        
        // Must run before super.okPressed, which closes the dialog; once the combos are disposed,
        // the selection getters fall back to the defaults.
        _loadLocation = createLoadLocation();
        
        super.okPressed();
    }

    /**
     * Turns each checked regular file into a location made of its parent directory and its bare
     * name, skipping directories, then passes them with the selected locale and charset to the
     * helper.
     */
    protected XctLoadLocation createLoadLocation() {
        Object[] checkedFiles = _checkView.getCheckedElements();
        for (int j = 0; j < checkedFiles.length; j++) {
            if( checkedFiles[j] instanceof File ){
                File file = (File) checkedFiles[j];
                if( file.isFile() ){
                    String fileName = file.getName();
                    
                    XctLocation location = 
                        _helper.createLocation(file.getParentFile(), new File(fileName));
                    
                    _locations.add(location);                
                }
            }
        }
        return _helper.createLoadLocation(_locations, getSelectedLocale(), getSelectedCharset());
    }
    
    public XctLoadLocation getInput(){
        return _loadLocation;
    }
    
    @Override
    public void create() {
        super.create();
        setTitle(Messages._UI_HT_LoadDialogFileTitle);
        setMessage(Messages._UI_HT_LoadFromFileDialogMessage);
        setTitleImage(XctViewPlugin.getImage("wizban/loadlog_wiz.gif")); //$NON-NLS-1$
        // OK stays disabled until the check listener sees at least one checked element.
        getButton(OK).setEnabled(false);
    }

    /**
     * Falls back to the default locale when the combo is missing, disposed or has nothing
     * selected; getSelectedCharset follows the same rule with the default charset.
     */
    private Locale getSelectedLocale() {
        if (_localeViewer != null && !_localeViewer.getControl().isDisposed()) {
            ISelection selection = _localeViewer.getSelection();
            if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
                IStructuredSelection selectionObj = (IStructuredSelection) selection;
                return (Locale)selectionObj.getFirstElement();
            }
        }
        return Locale.getDefault();
    }

    private Charset getSelectedCharset() {
        if (_encodingViewer != null && !_encodingViewer.getControl().isDisposed()) {
            ISelection selection = _encodingViewer.getSelection();
            if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
                IStructuredSelection selectionObj = (IStructuredSelection) selection;
                return (Charset)selectionObj.getFirstElement();
            }
        }
        return Charset.defaultCharset();        
    }

   /**
    * Checking a directory lists it with showDir false, so only matching files get checked and
    * subdirectories are left alone. Unchecking lists it with showDir true: a checked subdirectory
    * is cleared recursively and then set unchecked and ungrayed, and every other child is simply
    * unchecked. An unreadable directory stops the walk.
    */
   private void updateChildren(Object element, boolean checked) {
       if( element instanceof File ){
          File file = (File) element;
          if (file.isDirectory()) {
             File[] files = file
                   .listFiles(new XctFileFilter(!checked));
             // the directory may not be readable
             if (files == null) {
                return;
             }

             for (int i = 0; i < files.length; i++) {
                // Only subdirectories that are themselves checked need the recursive pass;
                // anything else is set directly.
                if (files[i].isDirectory() && _checkView.getChecked(files[i])){
                   updateChildren(files[i], checked);
                   _checkView.setGrayChecked(files[i], false);
                } else {
                   _checkView.setChecked(files[i], checked);
                }
             }
          }
       }
    }

    /**
     * Walks up through every ancestor to the file-system root. A parent becomes gray-checked when
     * any visible child differs from the new state or is grayed; otherwise it takes the same check
     * state, ungrayed. For example, checking one of two files in a folder leaves the other
     * unchecked, so the folder turns gray-checked.
     */
    private void updateParents(Object element, boolean checked) {
        if( element instanceof File ){
            File parent = ((File)element).getParentFile();
            if (null == parent) {
                return;
            }

            File[] files = parent
               .listFiles(new XctFileFilter(true));
            boolean mixed = false;
            for (int i = 0; i < files.length; i++) {
               if (_checkView.getChecked(files[i]) != checked || _checkView.getGrayed(files[i])) {
                  mixed = true;
                  break;
               }
            }

            if (mixed) {
               // Since mixed is true here, this both checks and grays the parent.
               _checkView.setGrayChecked(parent, mixed);
            } else {
               _checkView.setGrayed(parent, false);
               _checkView.setChecked(parent, checked);
            }

            updateParents(parent, checked);
        }
   }
}
