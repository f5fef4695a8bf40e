/*
 * For each modify job in the operation, compares whether the feature from getFeatureId is
 * installed in that job's offering with whether the job still requests it. Installed but not
 * requested means removal, which is refused unless canRemove returns true. Requested but not
 * installed means addition, which is refused unless canAdd returns true. Jobs that are not modify
 * jobs are skipped, and the first refused job produces the error status.
 */
package com.ibm.bpm.feature.selector;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Blocks a modify job from removing the feature named by getFeatureId (unless canRemove) or from
 * adding it (unless canAdd). First installs are not blocked.
 */
public abstract class BlockFeatureRemovalSelector implements ISelectionExpression {
  public static final String PLUGIN_ID = "com.ibm.bpm.feature.selector"; //$NON-NLS-1$

  public BlockFeatureRemovalSelector() {
  }

  public abstract String getFeatureId();

  public boolean canRemove() {
    return true;
  }

  public boolean canAdd() {
    return true;
  }

  public IStatus evaluate(EvaluationContext context) {
    // A missing job array counts as no jobs, and evaluate then passes.
    IAgentJob[] jobs = Selections.adapt(context, IAgentJob[].class);
    IAgent agent = Selections.adapt(context, IAgent.class);
    IProfile profile = Selections.adapt(context, IProfile.class);
    String id = getFeatureId();
    for (int i = 0; jobs != null && i < jobs.length; i++) {
      if (!jobs[i].isModify()) {
        continue;
      }
      // Installed features are looked up only within the job's own offering, so a feature with the
      // same id in another offering does not count.
      boolean installed = Selections.contains(agent.getInstalledFeatures(profile, jobs[i].getOffering()), id);
      boolean requested = Selections.contains(jobs[i].getFeaturesArray(), id);
      // Example: installed true, requested false and canRemove overridden to return false give the
      // removal error.
      if (installed && !requested && !canRemove()) {
        return Selections.error(PLUGIN_ID, NLS.bind(Messages.block_remove_feature_message, id));
      }
      if (!installed && requested && !canAdd()) {
        return Selections.error(PLUGIN_ID, NLS.bind(Messages.block_add_feature_message, id));
      }
    }
    return Status.OK_STATUS;
  }
}
