/*
 * Plain record read from the pay config; res is an int, and the other single values stay text.
 */
package com.elvedor.android.protocol.pay.configs;

import java.util.List;

/** A pay category of the config (ChannelList entry) with the keys of its channels. */
public class Category {
	public String code;
	public String name;
	public String unit;
	public int res;
	public List<String> channelTypes;
}
