/*
 * Plain record of a merchandise name with its default rate and unit, all kept as text.
 */
package com.elvedor.android.protocol.pay.configs;

public class Merchandise {
	public String name;
	public String defaultRate;
	public String defaultUnit;
}
