// Stand-in for the maker's API-gateway client: the status part of a reply.
package com.jalnelix.android.lib.protocol.thor;

public class ThorStatus {
    public final int code;
    public final String message;

    public ThorStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
