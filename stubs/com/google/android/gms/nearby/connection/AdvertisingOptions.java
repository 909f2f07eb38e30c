/*
 * startAdvertising in this stub ignores these options, so unlike the real service the strategy
 * shapes no connections.
 */
package com.google.android.gms.nearby.connection;

/** Stand-in (stubs/): play-services-nearby is not served; holds the chosen strategy only. */
public final class AdvertisingOptions {
    private final Strategy strategy;

    AdvertisingOptions(Strategy strategy) {
        this.strategy = strategy;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public static final class Builder {
        private Strategy strategy = Strategy.P2P_CLUSTER;

        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public AdvertisingOptions build() {
            return new AdvertisingOptions(strategy);
        }
    }
}
