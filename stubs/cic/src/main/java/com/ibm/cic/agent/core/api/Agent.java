// Stand-in for the installation agent API: an in-memory agent, reading what an in-memory
// Profile holds.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;

public class Agent implements IAgent {
  public IFeature[] getInstalledFeatures(IProfile profile, IOffering offering) {
    return ((Profile) profile).getInstalledFeatures(offering);
  }
}
