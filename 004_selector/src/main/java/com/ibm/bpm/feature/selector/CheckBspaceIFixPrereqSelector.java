/*
 * Scans the profile's installed offerings for one whose id and version both equal offeringID and
 * offeringVersion, and for the interim fix with id BSPACE_IFIX_ID. It then scans the operation's
 * jobs for an install job of that fix. An error status results only when the offering is installed
 * at that version and the fix is neither installed nor being installed. Both setters must be
 * called before evaluate; while they are unset, no installed offering matches and the check
 * passes.
 */
package com.ibm.bpm.feature.selector;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFix;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * When the offering set by setOfferingID is installed at exactly the version set by
 * setOfferingVersion, the dashboard (Bspace) interim fix must be installed, or selected for install in
 * the current operation.
 */
public class CheckBspaceIFixPrereqSelector implements ISelectionExpression {
  public static final String BSPACE_IFIX_ID = "bspace.prereq.ifix"; //$NON-NLS-1$
  private String offeringID;
  private String offeringVersion;

  public void setOfferingID(String offeringID) {
    this.offeringID = offeringID;
  }

  public void setOfferingVersion(String offeringVersion) {
    this.offeringVersion = offeringVersion;
  }

  private static boolean isFix(IOffering offering) {
    // The instanceof test runs first, so an ordinary offering that happens to share the fix id is
    // not taken for the fix.
    return offering instanceof IFix && offering.getIdentity().getId().equals(BSPACE_IFIX_ID);
  }

  public IStatus evaluate(EvaluationContext context) {
    boolean atVersion = false;
    boolean fixPresent = false;
    IOffering[] offerings = Selections.adapt(context, IProfile.class).getInstalledOfferings();
    for (int i = 0; offerings != null && i < offerings.length; i++) {
      // The |= keeps any earlier true, so the order of the offerings does not matter.
      fixPresent |= isFix(offerings[i]);
      atVersion |= offerings[i].getIdentity().getId().equals(offeringID)
          && offerings[i].getVersion().equals(offeringVersion);
    }
    IAgentJob[] jobs = Selections.adapt(context, IAgentJob[].class);
    for (int i = 0; jobs != null && i < jobs.length; i++) {
      // Only install jobs supply the fix; a job of any other kind on it does not.
      fixPresent |= jobs[i].isInstall() && isFix(jobs[i].getOffering());
    }
    if (atVersion && !fixPresent) {
      // The error is reported under the plug-in id of BlockFeatureRemovalSelector, which the
      // selectors in this package share.
      return Selections.error(BlockFeatureRemovalSelector.PLUGIN_ID, NLS.bind(
          Messages.bspace_ifix_required_message, new Object[] {BSPACE_IFIX_ID, offeringID, offeringVersion}));
    }
    return Status.OK_STATUS;
  }
}
