/*
 * Plain input of PayItemView: sizes and margins are in pixels as given, and a resource id of 0 or
 * an empty text means that part is left out.
 */
package com.elvedor.android.widget;

/**
 * What a pay tile shows: its size, a corner text on the corner badge, and an icon or a text in the
 * middle with an optional line under it.
 */
public class PayItemData {
	public int rectWidth;
	public int rectHeight;
	public int marginHorizontal;
	public int marginVertical;
	public String leftText;
	public String centerText;
	public String bottomText;
	public int leftRes;
	public int centerRes;
}
