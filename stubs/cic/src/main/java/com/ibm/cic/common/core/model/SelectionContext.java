// Stand-in for the installation agent API: the context the agent evaluates an expression in,
// adapting to the objects put into it by their type (IAgentJob[], IAgentJob, IAgent, IProfile).
package com.ibm.cic.common.core.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

public class SelectionContext implements ISelectionExpression.EvaluationContext, IAdaptable {
  private final Map<Class<?>, Object> adapters = new HashMap<>();

  public <T> SelectionContext put(Class<T> type, T value) {
    adapters.put(type, value);
    return this;
  }

  public <T> T getAdapter(Class<T> type) {
    return type.cast(adapters.get(type));
  }
}
