/* Stand-in for outside code (WTP server tools): a kind of server runtime, declared under
 * org.eclipse.wst.server.core.runtimeTypes (<runtimeType id name version><supports facet max/></runtimeType>). */
package org.eclipse.wst.server.core;

public interface IRuntimeType {
	String getId();

	String getName();

	String getVersion();
}
