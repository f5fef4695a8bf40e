// Stand-in for the installation agent API: an in-memory profile: its install location and
// the offerings installed in it, each with its installed features.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;

import java.util.LinkedHashMap;
import java.util.Map;

public class Profile implements IProfile {
  private final String installLocation;
  private final Map<IOffering, IFeature[]> installed = new LinkedHashMap<>();

  public Profile(String installLocation) {
    this.installLocation = installLocation;
  }

  public void install(IOffering offering, IFeature... features) {
    installed.put(offering, features);
  }

  public IOffering[] getInstalledOfferings() {
    return installed.keySet().toArray(new IOffering[0]);
  }

  public String getInstallLocation() {
    return installLocation;
  }

  IFeature[] getInstalledFeatures(IOffering offering) {
    for (Map.Entry<IOffering, IFeature[]> e : installed.entrySet()) {
      if (e.getKey().getIdentity().getId().equals(offering.getIdentity().getId())) {
        return e.getValue();
      }
    }
    return new IFeature[0];
  }
}
