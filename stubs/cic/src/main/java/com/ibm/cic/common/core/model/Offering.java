// Stand-in for the installation agent API: an in-memory offering; a fix when made by {@link #fix}.
package com.ibm.cic.common.core.model;

public class Offering implements IOffering {
  private final Identity identity;
  private final String version;
  private final IFeatureGroup group;

  public Offering(String id, String version, IFeatureGroup group) {
    this.identity = new Identity(id);
    this.version = version;
    this.group = group;
  }

  public static IFix fix(String id, String version) {
    class Fix extends Offering implements IFix {
      Fix() {
        super(id, version, null);
      }
    }
    return new Fix();
  }

  public Identity getIdentity() {
    return identity;
  }

  public String getVersion() {
    return version;
  }

  public IFeatureGroup getFeatureGroup() {
    return group;
  }
}
