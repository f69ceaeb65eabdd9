/* Stand-in for outside code (DTP connectivity): only the members the project calls. */
package org.eclipse.datatools.connectivity;

import java.util.Properties;

public interface IConnectionProfile {
	String getName();

	Properties getBaseProperties();
}
