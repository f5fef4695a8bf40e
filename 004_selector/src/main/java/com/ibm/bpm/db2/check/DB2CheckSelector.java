/*
 * Checks an install operation: when getIsDB2Required is true and a job selects the feature
 * returned by getFeatureID, the feature in db2FeatureID must also be selected or already
 * installed, otherwise evaluate returns an error status. The base class returns false and null
 * from these getters, so it passes every operation unless a subclass overrides them.
 */
package com.ibm.bpm.db2.check;

import com.ibm.bpm.feature.selector.Selections;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * When the feature named by getFeatureID is selected and getIsDB2Required, the DB2 feature must be
 * installed or selected in the current operation.
 */
public class DB2CheckSelector implements ISelectionExpression {
  public static final String PLUGIN_ID = "com.ibm.bpm.db2.check"; //$NON-NLS-1$
  public static final String DB2_FEATURE = "db2.feature"; //$NON-NLS-1$
  private final String db2FeatureID;

  public DB2CheckSelector() {
    this(DB2_FEATURE);
  }

  /**
   * Lets a subclass require a different feature, as DB2ExpressCheckSelector does.
   */
  protected DB2CheckSelector(String db2FeatureID) {
    this.db2FeatureID = db2FeatureID;
  }

  public boolean getIsDB2Required() {
    return false;
  }

  public String getFeatureID() {
    return null;
  }

  public IStatus evaluate(EvaluationContext context) {
    String id = getFeatureID();
    // getIsDB2Required is tested first, so with the base getter returning false the context is
    // never queried.
    if (getIsDB2Required() && Selections.isSelected(context, id)
        && !Selections.isSelected(context, db2FeatureID) && !Selections.isInstalled(context, db2FeatureID)) {
      return Selections.error(PLUGIN_ID, NLS.bind(Messages.db2_required_message, id, db2FeatureID));
    }
    return Status.OK_STATUS;
  }
}
