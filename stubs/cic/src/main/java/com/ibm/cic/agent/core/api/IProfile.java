// Stand-in for the installation agent API: an installation (profile) of the agent.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

public interface IProfile {
  IOffering[] getInstalledOfferings();

  String getInstallLocation();
}
