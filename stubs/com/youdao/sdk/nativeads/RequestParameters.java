// Stand-in for the Youdao ad SDK's request parameters (the SDK can't be had here).
package com.youdao.sdk.nativeads;

import android.location.Location;

public class RequestParameters {
    private final Location location;

    private RequestParameters(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public static class Builder {
        private Location location;

        public Builder location(Location location) {
            this.location = location;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(location);
        }
    }
}
