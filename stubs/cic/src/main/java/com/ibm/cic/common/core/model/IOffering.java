// Stand-in for the installation agent API: an offering (product) the agent installs.
package com.ibm.cic.common.core.model;

public interface IOffering {
  Identity getIdentity();

  String getVersion();

  IFeatureGroup getFeatureGroup();
}
