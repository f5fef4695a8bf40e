// Stand-in for the logging framework's Gate: something that can say whether it logs.
package com.ibm.logging;

public interface Gate {
    boolean isLogging();
}
