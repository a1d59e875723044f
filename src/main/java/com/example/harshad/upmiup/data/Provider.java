/*
 * Holds an operator id and name as strings set through setters; only the name can be read back.
 */
package com.example.harshad.upmiup.data;

/** A mobile operator of the recharge spinner. */
public class Provider {

    private String providerID;
    private String providerName;

    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }
}
