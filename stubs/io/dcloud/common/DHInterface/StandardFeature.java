/* Stand-in for the app runtime's plug-in base class: the runtime (a host program) is not part of
 * this project. Its JS bridge creates the plug-in and calls its public methods. */
package io.dcloud.common.DHInterface;

public class StandardFeature {
}
