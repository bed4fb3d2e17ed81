/*
 * Plain record holding one text value per carrier field.
 */
package com.elvedor.android.protocol.pay.configs;

public class TMobile {
	public String chinaMobile;
	public String uniCom;
	public String telCom;
}
