package com.ibm.wbi.xct.view.ui.facade;

/**
 * getOperator() returns one of the codes 0 to 6 below. evaluate applies key, value and operator to
 * an object.
 */
public interface XctCondition {
	/** == */ 
	public static final int EQ = 0;
	/** != */ 
	public static final int NEQ = 1;
	/** greater than */ 
	public static final int GT = 2;
	/** greater than or equals */ 
	public static final int GTEQ = 3;
	/** less than */ 
	public static final int LT = 4;
	/** less than or equals */ 
	public static final int LTEQ = 5;
	/** contains */ 
	public static final int CONTAIN = 6;
	
	/**
	 * @return the key
	 */
	public String getKey();
	
	/**
	 * @return the value
	 */
	public String getValue();
	
	/**
	 * @return the operator
	 */
	public int getOperator();
	
	/**
	 * Does this object match the key condition
	 * 
	 * @param obj		the object 
	 * @return	true if it passes, false if not
	 */
	public boolean evaluate(Object obj);
}
