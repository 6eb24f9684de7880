// Stand-in for the IronSource mediation SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }
}
