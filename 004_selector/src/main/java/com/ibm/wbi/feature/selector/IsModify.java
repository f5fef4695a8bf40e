/*
 * Selection expression that passes only when the first agent job adapted from the context is a
 * modify job.
 */
package com.ibm.wbi.feature.selector;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class IsModify implements ISelectionExpression {
  public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2011."; //$NON-NLS-1$
  
  public IsModify() {    
  }

  /**
   * @see ISelectionExpression#evaluate(EvaluationContext)
   */
  public IStatus evaluate(EvaluationContext context) {
    // The context must be IAdaptable, or this cast throws ClassCastException. Only jobs[0] is
    // consulted, even when several jobs are present.
    IAgentJob[] jobs = ((IAdaptable) context).getAdapter(IAgentJob[].class);
    if (jobs != null && jobs.length != 0)
    {
      if (jobs[0].isModify())
      {
        return Status.OK_STATUS;
      }
    }
    
    // A null job array, an empty one, and a first job that is not a modify all end here as
    // CANCEL_STATUS rather than an error status.
    return Status.CANCEL_STATUS;
  }
}
