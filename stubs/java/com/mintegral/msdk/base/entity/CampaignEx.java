/*
 * Stand-in for the Mintegral SDK (not served): a campaign, named by the app it advertises.
 */
package com.mintegral.msdk.base.entity;

public class CampaignEx {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
