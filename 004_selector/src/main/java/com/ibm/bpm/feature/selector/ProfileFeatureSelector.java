package com.ibm.bpm.feature.selector;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * The feature set by setFeatureID creates the server profile set by setProfileName. The feature
 * cannot be added while a profile of that name already exists under the install location's
 * profiles folder.
 */
public class ProfileFeatureSelector implements ISelectionExpression {
  private String profileName;
  private String featureID;

  public void setProfileName(String profileName) {
    this.profileName = profileName;
  }

  public void setFeatureID(String featureID) {
    this.featureID = featureID;
  }

  /** The folder of the named profile in the install location of the agent's profile. */
  static File profileDir(EvaluationContext context, String profileName) {
    IProfile profile = Selections.adapt(context, IProfile.class);
    return new File(new File(profile.getInstallLocation(), "profiles"), profileName); //$NON-NLS-1$
  }

  public IStatus evaluate(EvaluationContext context) {
    File dir = profileDir(context, profileName);
    if (dir.isDirectory() && Selections.isSelected(context, featureID)
        && !Selections.isInstalled(context, featureID)) {
      return Selections.error(BlockFeatureRemovalSelector.PLUGIN_ID,
          NLS.bind(Messages.profile_exists_message, new Object[] {featureID, profileName, dir.getParent()}));
    }
    return Status.OK_STATUS;
  }
}
