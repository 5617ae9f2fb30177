// Stand-in for the host app's component router (com.zenderix.router), which no registry serves:
// the base class of a component's initializer. Written from this module's calls.
package com.zenderix.router;

import android.app.Application;

public abstract class ZenderixCmptBase {

    public abstract void onCreate(Application application);

    /**
     * The component's id: the name of its initializer class.
     */
    public String getId(Class cmptClass) {
        return cmptClass.getName();
    }
}
