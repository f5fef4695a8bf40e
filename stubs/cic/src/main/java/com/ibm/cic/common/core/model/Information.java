// Stand-in for the installation agent API: the display information of a feature.
package com.ibm.cic.common.core.model;

public class Information {
  private final String name;

  public Information(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
