// Stand-in for the installation agent API: a fix (interim fix) offering.
package com.ibm.cic.common.core.model;

public interface IFix extends IOffering {
}
