// Stand-in for the installation agent API: an in-memory job; kind is "install" or "modify".
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;

public class AgentJob implements IAgentJob {
  private final String kind;
  private final IOffering offering;
  private final IFeature[] features;

  public AgentJob(String kind, IOffering offering, IFeature... features) {
    this.kind = kind;
    this.offering = offering;
    this.features = features;
  }

  public boolean isInstall() {
    return "install".equals(kind); //-NLS-1$
  }

  public boolean isModify() {
    return "modify".equals(kind); //-NLS-1$
  }

  public IOffering getOffering() {
    return offering;
  }

  public IFeature[] getFeaturesArray() {
    return features;
  }
}
