/*
 * Static helpers for the selectors. adapt pulls the agent, the profile or the job array out of the
 * evaluation context, which must be IAdaptable. contains, isInstalled and isSelected compare
 * feature ids across those objects. isInstalled searches the installed features of every offering
 * in the profile, while isSelected searches the features requested by every job. The first tells
 * what is present now, the second what the current operation asks for.
 */
package com.ibm.bpm.feature.selector;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Lookups in the agent's evaluation context that the selectors share.
 */
public final class Selections {

  /**
   * Private, so the class is used only through its static methods.
   */
  private Selections() {
  }

  public static <T> T adapt(EvaluationContext context, Class<T> type) {
    // The cast throws ClassCastException if the context is not IAdaptable; a null adapter is
    // returned as is, and callers guard against null arrays.
    return ((IAdaptable) context).getAdapter(type);
  }

  /**
   * A null array counts as empty, and ids are compared with equals, so a null featureId matches
   * nothing.
   */
  public static boolean contains(IFeature[] features, String featureId) {
    for (int i = 0; features != null && i < features.length; i++) {
      if (features[i].getIdentity().getId().equals(featureId)) {
        return true;
      }
    }
    return false;
  }

  /** Whether the feature is installed in the profile, in any offering. */
  public static boolean isInstalled(EvaluationContext context, String featureId) {
    IAgent agent = adapt(context, IAgent.class);
    IProfile profile = adapt(context, IProfile.class);
    IOffering[] offerings = profile.getInstalledOfferings();
    for (int i = 0; offerings != null && i < offerings.length; i++) {
      // Features are fetched per installed offering from the agent, so a feature counts whichever
      // offering holds it.
      if (contains(agent.getInstalledFeatures(profile, offerings[i]), featureId)) {
        return true;
      }
    }
    return false;
  }

  /** Whether a job of the current operation selects the feature. */
  public static boolean isSelected(EvaluationContext context, String featureId) {
    IAgentJob[] jobs = adapt(context, IAgentJob[].class);
    for (int i = 0; jobs != null && i < jobs.length; i++) {
      if (contains(jobs[i].getFeaturesArray(), featureId)) {
        return true;
      }
    }
    return false;
  }

  public static IStatus error(String pluginId, String message) {
    // Each refusal in the selectors is built here, with severity ERROR.
    return new Status(IStatus.ERROR, pluginId, message);
  }
}
