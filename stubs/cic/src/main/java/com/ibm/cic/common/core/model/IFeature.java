// Stand-in for the installation agent API: a feature of an offering.
package com.ibm.cic.common.core.model;

public interface IFeature {
  Identity getIdentity();

  Information getInformation();
}
