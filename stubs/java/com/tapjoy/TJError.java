// Stand-in for the Tapjoy SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
