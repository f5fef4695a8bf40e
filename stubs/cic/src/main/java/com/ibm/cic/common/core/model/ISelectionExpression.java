// Stand-in for the installation agent API: an expression the agent creates by class name and evaluates.
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

public interface ISelectionExpression {

  /** What the agent hands to {@link #evaluate}; its contexts also adapt to the agent's objects. */
  interface EvaluationContext {
  }

  IStatus evaluate(EvaluationContext context);
}
