/*
 * The target invocation part, which SCAVisitor hands to its own visit method.
 */
package com.ibm.wbi.xct.model.sca.parts;

import com.ibm.wbi.xct.model.sca.SCA;

public interface TargetInvocation extends SCA {

}
