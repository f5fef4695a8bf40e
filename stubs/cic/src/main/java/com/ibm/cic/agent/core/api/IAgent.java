// Stand-in for the installation agent API: the agent.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;

public interface IAgent {
  IFeature[] getInstalledFeatures(IProfile profile, IOffering offering);
}
