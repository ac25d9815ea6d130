// Stand-in for the etap ad SDK's ad types (com.etap).
package com.etap;

public enum EtapAdType {
    NATIVE;

    public int getType() {
        return ordinal();
    }
}
