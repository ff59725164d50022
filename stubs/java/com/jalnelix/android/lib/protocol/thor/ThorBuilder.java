// Stand-in for the maker's API-gateway client: one call's API, request and answer options.
package com.jalnelix.android.lib.protocol.thor;

import java.lang.reflect.Type;
import java.util.Map;

public class ThorBuilder {
    String scope;
    String name;
    String version;
    boolean callbackOnUI;
    Type type;
    Object request;

    public static ThorBuilder newThorBuilder() {
        return new ThorBuilder();
    }

    public ThorBuilder setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public ThorBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ThorBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public ThorBuilder setCallbackOnUI(boolean callbackOnUI) {
        this.callbackOnUI = callbackOnUI;
        return this;
    }

    /** The result's type; without it the callback's type argument is used. */
    public ThorBuilder setType(Type type) {
        this.type = type;
        return this;
    }

    /** The gateway stand-in has no sign-in check, so the flag changes nothing. */
    public ThorBuilder setAuth(boolean auth) {
        return this;
    }

    public ThorBuilder setRequest(Map<String, Object> request) {
        this.request = request;
        return this;
    }
}
