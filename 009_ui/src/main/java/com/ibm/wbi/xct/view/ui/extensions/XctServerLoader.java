package com.ibm.wbi.xct.view.ui.extensions;

import com.ibm.wbi.xct.view.ui.facade.XctServerCategory;

import java.util.List;

/**
 * An extension for dynamically creating a category of
 * servers. 
 *
 */
public interface XctServerLoader{

	/**
	 * @return	the server categories
	 */
	public List<XctServerCategory> getServerCategories();
}
