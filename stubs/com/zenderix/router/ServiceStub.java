// Stand-in for the host app's component router (com.zenderix.router), which no registry serves:
// a registration of the service interface T, made as an anonymous subclass so that T can be read back.
// Written from this module's calls.
package com.zenderix.router;

public abstract class ServiceStub<T> {

    /**
     * Returns the id of the component that serves T.
     */
    public abstract String initModule();
}
