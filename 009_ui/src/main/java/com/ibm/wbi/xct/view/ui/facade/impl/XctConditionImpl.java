package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.view.ui.facade.XctCondition;

/**
 * Compares an object with a fixed string value, using a numeric operator code.
 */
public class XctConditionImpl implements XctCondition {
	private String _key, _value;
	private int _operator;
	
	/**
	 * Takes key, operator and value as arguments
	 */
	public XctConditionImpl( String key, int operator, String value ) {
		_key = key;
		_value = value;
		_operator = operator;
	}
	
	public boolean evaluate( Object obj ) {
		// operator 6: substring match
		if( _operator == CONTAIN && obj instanceof String ) {
			return ( ( ((String)obj).indexOf( getValue() ) > -1 ) ? true : false );
		}
		// operator 1: not equals, checked with equals() rather than compareTo()
		else if( _operator == NEQ ) {
			return !obj.equals( getValue() );
		}
		else if(obj instanceof Comparable) {
			// The comparison is against the String value, so obj must be a type whose compareTo
			// accepts a String, or a ClassCastException is thrown.
			Comparable valueAsComparable = (Comparable)getValue(); 
			int result = ((Comparable)obj).compareTo( valueAsComparable );

			if( result < 0 ) {
				// less than the condition value: operators 4 and 5
				if( _operator == LT ||
					_operator == LTEQ ) {
					return true;
				}
			}
			else if( result == 0 ) {
				// equal to the condition value: operators 0, 3 and 5
				if( _operator == EQ ||
					_operator == GTEQ ||
					_operator == LTEQ ) {
					return true;
				}
			}
			else {
				// greater than the condition value: operators 2 and 3
				if( _operator == GT ||
					_operator == GTEQ ) {
					return true;
				}
			}					
		}
		// Objects that are not Comparable, and unknown operator codes, evaluate to false.
		return false;
	}


	public String getKey() {
		return _key;
	}


	public int getOperator() {
		return _operator;
	}


	public String getValue() {
		return _value;
	}


}
