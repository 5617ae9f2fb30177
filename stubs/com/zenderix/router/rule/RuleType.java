// Stand-in for the host app's component router (com.zenderix.router), which no registry serves:
// how a service method is carried out. Written from this module's calls.
package com.zenderix.router.rule;

public enum RuleType {
    /** Starts the impClass activity. */
    ACTIVITY,
    /** Calls the same-named method of a new impClass instance. */
    METHOD
}
