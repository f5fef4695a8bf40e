// Stand-in for the installation agent API: an in-memory feature group.
package com.ibm.cic.common.core.model;

import java.util.ArrayList;
import java.util.List;

public class FeatureGroup implements IFeatureGroup {
  private final List<IFeature> features = new ArrayList<>();
  private final List<IFeatureGroup> groups = new ArrayList<>();

  public List<IFeature> getFeatures() {
    return features;
  }

  public List<IFeatureGroup> getGroups() {
    return groups;
  }
}
