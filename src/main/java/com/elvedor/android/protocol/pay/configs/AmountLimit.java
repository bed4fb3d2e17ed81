/*
 * Plain text record of one amount entry of a pay channel in the pay config.
 */
package com.elvedor.android.protocol.pay.configs;

public class AmountLimit {
	public String left;
	public String value;
	public String premium;
	public String bottom;
}
