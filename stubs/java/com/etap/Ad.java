// Stand-in for the etap ad SDK's native ad (com.etap). Only a test hands one to EtapLib.
package com.etap;

import java.util.Collections;
import java.util.List;

public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";
    public static final String AD_CREATIVE_SIZE_320X200 = "320x200";

    private final String name;
    private final String description;
    private final String icon;
    private final String creative;

    public Ad(String name, String description, String icon, String creative) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.creative = creative;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getCreatives(String size) {
        return AD_CREATIVE_SIZE_1200x627.equals(size) ? Collections.singletonList(creative) : null;
    }
}
