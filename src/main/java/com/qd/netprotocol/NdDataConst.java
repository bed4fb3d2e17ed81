/*
 * Holds constants shared by the style protocol classes.
 */
package com.qd.netprotocol;

/**
 * Constants of the style protocol.
 */
public final class NdDataConst {

    /**
     * Where a style click comes from: an item of a form, or the title bar nav.
     */
    public enum FormStyle {
        FORM_ITEM, TITLEBAR_NAV
    }
}
