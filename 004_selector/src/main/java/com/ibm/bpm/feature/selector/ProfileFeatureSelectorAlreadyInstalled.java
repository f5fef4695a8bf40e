package com.ibm.bpm.feature.selector;

import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Passes when the server profile set by setProfileName already exists in the install location;
 * otherwise cancels.
 */
public class ProfileFeatureSelectorAlreadyInstalled implements ISelectionExpression {
  private String profileName;

  public void setProfileName(String profileName) {
    this.profileName = profileName;
  }

  public IStatus evaluate(EvaluationContext context) {
    if (ProfileFeatureSelector.profileDir(context, profileName).isDirectory()) {
      return Status.OK_STATUS;
    }
    return Status.CANCEL_STATUS;
  }
}
