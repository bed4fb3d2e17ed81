/*
 * Plain record pairing a version code with a config flow, both kept as text.
 */
package com.elvedor.android.protocol.pay.configs;

public class VersionPayConfigFlow {
	public String versionCode;
	public String configFlow;
}
