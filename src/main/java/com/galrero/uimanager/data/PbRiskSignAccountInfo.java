/*
 * Remembers which risk-book version an account and login type has signed, as plain serializable
 * data.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * Signed risk-book version of one account, saved with ObjectOutputStream by PbRiskBookSignUtils.
 */
public class PbRiskSignAccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String account;
    public String loginType;
    public String version;
}
