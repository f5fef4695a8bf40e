/*
 * A call that also lists the result retrieve parts for its result.
 */
package com.ibm.wbi.xct.model.sca;

import com.ibm.wbi.xct.model.sca.parts.ResultRetrieve;

import java.util.List;

public interface DeferredRequest extends Call {

	List<ResultRetrieve> getResultRetrieves();
}
