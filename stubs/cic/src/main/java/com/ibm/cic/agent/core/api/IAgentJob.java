// Stand-in for the installation agent API: a job (install or modify) of one offering.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;

public interface IAgentJob {
  boolean isInstall();

  boolean isModify();

  IOffering getOffering();

  /** The features the offering has once the job is done. */
  IFeature[] getFeaturesArray();
}
