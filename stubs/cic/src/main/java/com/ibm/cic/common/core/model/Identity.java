// Stand-in for the installation agent API: the identity of an offering or feature.
package com.ibm.cic.common.core.model;

public class Identity {
  private final String id;

  public Identity(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
