/*
 * A call in the one-way style; it adds nothing to Call.
 */
package com.ibm.wbi.xct.model.sca;

public interface OneWay extends Call {

}
