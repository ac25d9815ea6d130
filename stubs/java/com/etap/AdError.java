// Stand-in for the etap ad SDK's load error (com.etap).
package com.etap;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
