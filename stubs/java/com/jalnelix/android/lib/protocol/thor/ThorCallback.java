// Stand-in for the maker's API-gateway client: the answer of one call.
package com.jalnelix.android.lib.protocol.thor;

public interface ThorCallback<T> {

    void onSuccess(ThorStatus status, T result);

    void onFailure(ThorException e);
}
