// Stand-in for the installation agent API: a group of features and sub-groups.
package com.ibm.cic.common.core.model;

import java.util.List;

public interface IFeatureGroup {
  List<IFeature> getFeatures();

  List<IFeatureGroup> getGroups();
}
