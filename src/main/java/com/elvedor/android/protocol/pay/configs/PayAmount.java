/*
 * Plain record of the largest and smallest amount, both kept as text.
 */
package com.elvedor.android.protocol.pay.configs;

public class PayAmount {
	public String maxAmount;
	public String miniAmount;
}
