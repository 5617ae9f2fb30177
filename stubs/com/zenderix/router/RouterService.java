// Stand-in for the host app's component router (com.zenderix.router), which no registry serves:
// the marker of a service interface the router hands out. Written from this module's calls.
package com.zenderix.router;

public interface RouterService {
}
