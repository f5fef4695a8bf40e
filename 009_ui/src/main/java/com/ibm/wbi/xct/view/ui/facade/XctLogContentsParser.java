package com.ibm.wbi.xct.view.ui.facade;

/**
 * A parser for converting log contents in different plugin techs
 */
public interface XctLogContentsParser {

	/**
	 * @return	the timestamp part of the segmented contents 
	 */
	public String getTs();

	/**
	 * @return	the threadId part of the segmented contents 
	 */
	public String getThreadId();

	/**
	 * @return	the component part of the segmented contents 
	 */
	public String getComponent();

	/**
	 * @return	the message id part of the segmented contents 
	 */
	public String getMessageId();

	/**
	 * @return	the level part of the segmented contents 
	 */
	public String getLevel();

	/**
	 * @return	the className part of the segmented contents 
	 */
	public String getClassName();

	/**
	 * @return	the methodName part of the segmented contents 
	 */
	public String getMethodName();

	/**
	 * @return	the remaining unsegmented contents 
	 */
	public String getRest();


}
