/*
 * Marker type for exception progress entries, adding nothing to Progress.
 */
package com.ibm.wbi.xct.model;

public interface ExceptionEntry extends Progress {

}
