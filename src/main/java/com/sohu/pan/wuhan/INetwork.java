/*
 * Defines the settings a network client exposes: its base domain, an optional java.net.Proxy, and
 * the text encoding it uses.
 */
package com.sohu.pan.wuhan;

import java.net.Proxy;

public interface INetwork {


	String getDomain();

	void setDomain(String domain);

	void setProxy(Proxy proxy);

	void delProxy();

	boolean isProxy();

	String getEncoding();

	void setEncoding(String encoding);

}
