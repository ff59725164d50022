// Stand-in for the maker's API-gateway client: a failed call (gateway status code or -1 for I/O errors).
package com.jalnelix.android.lib.protocol.thor;

public class ThorException {
    public int code;
    private String description;

    public ThorException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
