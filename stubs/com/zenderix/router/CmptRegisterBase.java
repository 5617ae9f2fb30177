// Stand-in for the host app's component router (com.zenderix.router), which no registry serves:
// the bundle's register, naming the service interface the bundle offers. Written from this module's calls.
package com.zenderix.router;

public abstract class CmptRegisterBase {

    public CmptRegisterBase(String bundleName) {
    }

    public abstract Class initService();
}
