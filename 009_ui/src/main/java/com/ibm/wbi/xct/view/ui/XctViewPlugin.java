package com.ibm.wbi.xct.view.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Controls the plug-in life cycle
 */
public class XctViewPlugin extends AbstractUIPlugin {
	
	// The shared instance.
	private static XctViewPlugin plugin;					

	/**
	 * Same value as IContextIds.PLUGIN_ID; both must match the bundle's symbolic name for
	 * imageDescriptorFromPlugin to find the icons.
	 */
	public static final String PLUGIN_ID = "com.ibm.wbi.xct.view.ui";
	
	/**
	 * This method is called upon plug-in activation
	 */
	@Override
    public void start(BundleContext context) throws Exception {
		// The superclass must start first so that the image registry and preferences are usable
		// once getDefault returns this instance.
		super.start(context);

		plugin = this;
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
    public void stop(BundleContext context) throws Exception {
		// getDefault returns null from here on, so callers must not use it after the plugin stops.
		plugin = null;
				
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static XctViewPlugin getDefault() {
		// Null before start and after stop; the image methods below dereference it without a
		// check.
		return plugin;
	}

	
	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 *
	 * @param path
	 *            the path
	 * @return the image descriptor, which may be
	 *         <code>null</code> if the file is not found
	 */
	public static ImageDescriptor getImageDescriptor(String path) 
	{
		// Makes "x.gif" and "icons/x.gif" resolve to the same registry key, so each icon is cached
		// once.
		if (!path.startsWith("icons/")) 
		{
			path = "icons/" + path;
		}

		ImageDescriptor result = getDefault().getImageRegistry().getDescriptor(path);
		
		if (result == null)
		{
			result = imageDescriptorFromPlugin(PLUGIN_ID,path);
			// Only reached when no descriptor is registered under this key, so put never replaces
			// an existing entry.
			getDefault().getImageRegistry().put(path, result);
		}
		
		return result;
	}
	
	/**
	 * Return an image for the file at the given plug-in relative path. If the
	 * image is not yet in the registry, the descriptor is registered first
	 * and the image is then re-obtained.
	 * @param path the path
	 * @return the image
	 */
	public static Image getImage(String path)
	{
		// Uses the same key normalisation as getImageDescriptor so both methods share cache
		// entries.
		if (!path.startsWith("icons/")) 
		{
			path = "icons/" + path;
		}
		
		Image result = getDefault().getImageRegistry().get(path);
		
		if ( result == null )
		{
			// Called only for its side effect of registering the descriptor; the registry then
			// creates the image on the next get.
			getImageDescriptor(path);
			result = getDefault().getImageRegistry().get(path);
		}
		
		return result;
	}

	
	/**
	 * @param translationId
	 */
	public static String getResource(String translationId)
	{
		// Returns the argument unchanged; no lookup happens here.
		return translationId;
	}

	/**
	 * @param translationId
	 * @param substitutions
	 */
	public static String getResource(String translationId, Object[] substitutions)
	{
		// Fills the {0}, {1}, ... placeholders in translationId with substitutions in index order.
		return NLS.bind(translationId, substitutions);
	}

    
    /**
     * This method displays an active Error Pop up
     * @param shell - Shell
     * @param message - Message.
     * @param status - Status of the Error
     */
	public static void openErrorDialog(final Shell shell, final String message, final IStatus status) {
		
        // Runs later on the UI thread, so this can be called from a background job; the method
        // returns before the dialog opens.
        Display.getDefault().asyncExec(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ErrorDialog.openError(shell,
                                Messages._UI_Error_Label,
                                message,
                                status);
                    }
                });        
    }		
}
