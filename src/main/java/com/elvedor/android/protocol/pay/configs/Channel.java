/*
 * Plain record of a pay channel whose flags stay text; isAllowEdit turns the allowEdit text into a
 * boolean.
 */
package com.elvedor.android.protocol.pay.configs;

import java.util.List;

/** A pay channel of a category, with its amounts. */
public class Channel {
	public String dependency;
	public String payId;
	public String payType;
	public String name;
	public String rate;
	public String unit;
	public String viewType;
	public String packageName;
	public String allowEdit;
	public List<AmountLimit> amountLimits;

	/** The channel takes an amount the user types in. */
	public boolean isAllowEdit() {
		// Only the exact text "1" counts, so null, "0" or "true" all give false.
		return "1".equals(allowEdit);
	}
}
