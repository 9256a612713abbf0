package com.qualara.utilities;

import com.qualara.utilities.i18n.LocMsgId;

import java.util.HashMap;

/**
 * List of the messages.
 */
public enum UtilitiesMessages implements LocMsgId {

    /**
     * Not supertype.
     */
    NOT_SUPERTYPE("AEQJL0071E", "200"),
    /**
     * No data.
     */
    NO_DATA("AEQJL0072E", "200");
    

    /**
     * Holder class for the map of codes to messages.
     */
    private final static class CodesCache {
        /**
         * Map of codes to messages.
         */
        static HashMap<String, UtilitiesMessages> code2Enum = new HashMap<String, UtilitiesMessages>();
    }

    /**
     * Create a new UtilitiesMessages object.
     * 
     * @param code
     *            The error code.
     */
    private UtilitiesMessages(String code) {
        this(code, null);
    }

    /**
     * Create a new UtilitiesMessages object.
     * 
     * @param code
     *            The error code.
     * @param subCode
     *            The error sub code.
     */
    private UtilitiesMessages(String code, String subCode) {
        this.code = code;
        this.subCode = subCode;

        // The map lives in a holder class because an enum constructor may not read a static field
        // of its own enum. The holder is initialized on first use, so the map exists before the
        // first constant is stored. A repeated code replaces the earlier constant.
        CodesCache.code2Enum.put(code, this);
    }

    /** The error code. */
    private String code;

    /** The error sub code. */
    private String subCode;

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getSubCode() {
        return this.subCode;
    }

    @Override
    public String getBundleName() {
        // The bundle name is the fully qualified enum name, com.qualara.utilities.UtilitiesMessages.
        return this.getClass().getName();
    }

    public static final String COPYRIGHT = "Acme Confidential OCO Source Materials Acme Products: Analytic Server"
            + " (C) Copyright Acme Corp. 2012 " + "The source code for this program is not published or otherwise divested of its"
            + " trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    /**
     * Get UtilitiesMessages from its code.
     * 
     * @param code
     *            The code.
     * @return The message ID for code.
     */
    public static UtilitiesMessages fromCode(String code) {
        // Returns null for a code that no constant declares.
        return CodesCache.code2Enum.get(code);
    }
}
