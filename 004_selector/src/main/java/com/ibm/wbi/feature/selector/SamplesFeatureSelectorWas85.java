/*
 * Gates a samples feature on the samples feature of the ND_ID or BASE_ID offering. evaluate
 * returns OK when that feature is already installed in the profile or is chosen by an install job,
 * and an ERROR status otherwise. The error text binds the name of wps.samples.feature or
 * wesb.samples.feature, searched for in the current job's offering feature group, or the word
 * Samples when neither is found. Installed state comes from the profile through getProfile and the
 * agent; selection state comes from the IAgentJob array of the context.
 */
package com.ibm.wbi.feature.selector;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IFeatureGroup;
import com.ibm.cic.common.core.model.IFix;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.internal.NLS;
import com.ibm.cic.common.logging.Logger;

import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SamplesFeatureSelectorWas85 implements ISelectionExpression {

    public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2009, 2012.";
    /**
     * Plug-in id placed on the error status returned by evaluate.
     */
    private static final String PLUGIN_ID = "com.ibm.wbi.feature.selector.V80";
    private static final String ND_ID = "com.ibm.websphere.ND.v85";
    private static final String BASE_ID = "com.ibm.websphere.BASE.v85";
    private static final String WAS_SAMPLES_FEATURE = "samples";
    private static final String WPS_SAMPLES_FEATURE = "wps.samples.feature";
    private static final String ESB_SAMPLES_FEATURE = "wesb.samples.feature";

    /**
     * @see ISelectionExpression#evaluate(EvaluationContext)
     */
    public IStatus evaluate(EvaluationContext context) {
        Logger.getGlobalLogger().info(getClass().getName() + " - evaluate()");
        IAdaptable adaptable = (IAdaptable) context;
        IAgentJob job = adaptable.getAdapter(IAgentJob.class);
        IAgent agent = adaptable.getAdapter(IAgent.class);
        // The adapted job must be non-null and must have an offering; otherwise this line throws
        // NullPointerException before any check runs.
        String featureName = getFeatureName(job.getOffering().getFeatureGroup());
        // The installed check runs first. Because of short-circuit ||, the selection check runs
        // only when nothing matching is installed.
        if (isWASSamplesInstalled(context, agent) || isWASSamplesSelectedForInstall(context)) {
            return Status.OK_STATUS;
        } else {
            // Code 1 under PLUGIN_ID marks this refusal. The message falls back to Samples when
            // getFeatureName returns null.
            int severity = IStatus.ERROR;
            int code = 1;
            return new Status(severity, PLUGIN_ID, code,
                    NLS.bind(Messages.block_add_samples_feature_message, featureName != null ? featureName : "Samples"), null); //$NON-NLS-1$
        }
    }

    /**
     * Returns whether Samples is installed.
     * 
     * @param context
     *            this context
     * @return whether Samples is installed
     */
    private boolean isWASSamplesInstalled(EvaluationContext context, IAgent agent) {
        // getProfile returns null where there is no profile yet, as on a fresh install: nothing is
        // installed then.
        IProfile profile = getProfile(context);
        IOffering[] allOfferingsInProfile = profile != null ? profile.getInstalledOfferings() : null;
        if (allOfferingsInProfile != null) {
            for (int i = 0; i < allOfferingsInProfile.length; i++) {
                // Only offerings whose id equals ND_ID or BASE_ID exactly are searched; every
                // other installed offering is ignored.
                if (allOfferingsInProfile[i].getIdentity().getId().equals(ND_ID)
                        || allOfferingsInProfile[i].getIdentity().getId().equals(BASE_ID)) {
                    // The agent is dereferenced only here, so it matters only once such an
                    // offering is installed. The first feature whose id is samples ends the search
                    // with true.
                    IFeature[] featureArray = agent.getInstalledFeatures(profile, allOfferingsInProfile[i]);
                    for (int j = 0; j < featureArray.length; j++) {
                        if (featureArray[j].getIdentity().getId().equals(WAS_SAMPLES_FEATURE)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns whether Samples is selected for install.
     * 
     * @param context
     *            this context
     * @return whether Samples is selected for install
     */
    private boolean isWASSamplesSelectedForInstall(EvaluationContext context) {
        // Unlike IsModify, this scans every job, not just the first.
        IAgentJob[] jobs = ((IAdaptable) context).getAdapter(IAgentJob[].class);
        if (jobs != null && jobs.length != 0) {
            for (int k = 0; k < jobs.length; k++) {
                // Only install jobs count, and jobs with no offering or whose offering is an IFix
                // are skipped before the id test. Example: jobs [install of a fix, install of
                // BASE_ID with features {core, samples}] skips the first job and returns true at
                // the second.
                if (jobs[k].isInstall() && jobs[k].getOffering() != null && !(jobs[k].getOffering() instanceof IFix)) {
                    if (jobs[k].getOffering().getIdentity().getId().equals(ND_ID)
                            || jobs[k].getOffering().getIdentity().getId().equals(BASE_ID)) {
                        // getFeaturesArray gives the features chosen in that job; a match on
                        // samples ends the scan.
                        IFeature[] selectionFeatureArray = jobs[k].getFeaturesArray();
                        for (int j = 0; j < selectionFeatureArray.length; j++) {
                            if (selectionFeatureArray[j].getIdentity().getId().equals(WAS_SAMPLES_FEATURE)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Obtains the value of the name attribute of the "WPS Samples" or "WESB
     * Samples" feature from the given <code>group</code> or its sub-groups, or
     * null if it is not found there.
     * 
     * @param group
     *            the feature group to search
     * @return String value of the name attribute of "WPS Samples" or "WESB
     *         Samples" feature or null
     */
    private String getFeatureName(IFeatureGroup group) {
        // A null group yields null, which leads evaluate to use the Samples fallback.
        if (group != null) {
            // Direct features are checked before any sub-group, so a match at this level wins over
            // deeper ones.
            for (Iterator it = group.getFeatures().iterator(); it.hasNext();) {
                IFeature feature = (IFeature) it.next();
                if (feature.getIdentity().getId().equals(WPS_SAMPLES_FEATURE)
                        || feature.getIdentity().getId().equals(ESB_SAMPLES_FEATURE)) {
                    return feature.getInformation().getName();
                }
            }
            // Recurses depth-first through sub-groups in iteration order and returns the first
            // non-null name. Example: a group with feature {core} and one sub-group holding
            // wps.samples.feature named X returns X.
            for (Iterator it = group.getGroups().iterator(); it.hasNext();) {
                String featureName = getFeatureName((IFeatureGroup) it.next());
                if (featureName != null) {
                    return featureName;
                }
            }
        }
        return null;
    }

    private IProfile getProfile(EvaluationContext context) {
        // A non-adaptable context and an adapter result that is not an IProfile (null included)
        // both give null, which isWASSamplesInstalled reads as nothing installed.
        if (!(context instanceof IAdaptable)) {
            return null;
        }
        Object profile = ((IAdaptable) context).getAdapter(IProfile.class);
        if (!(profile instanceof IProfile)) {
            return null;
        }
        return (IProfile) profile;
    }
}
