// Stand-in for the installation agent API: an in-memory feature.
package com.ibm.cic.common.core.model;

public class Feature implements IFeature {
  private final Identity identity;
  private final Information information;

  public Feature(String id, String name) {
    this.identity = new Identity(id);
    this.information = new Information(name);
  }

  public Identity getIdentity() {
    return identity;
  }

  public Information getInformation() {
    return information;
  }
}
