/* Stand-in for AppLovin MAX's MaxAdViewConfiguration (not the real SDK). */
package com.applovin.mediation;

public final class MaxAdViewConfiguration {
    public enum AdaptiveType { NONE, ANCHORED, INLINE }

    private final AdaptiveType adaptiveType;
    private final int adaptiveWidth;

    private MaxAdViewConfiguration(Builder builder) {
        this.adaptiveType = builder.adaptiveType;
        this.adaptiveWidth = builder.adaptiveWidth;
    }

    public static Builder builder() {
        return new Builder();
    }

    public AdaptiveType getAdaptiveType() {
        return adaptiveType;
    }

    public int getAdaptiveWidth() {
        return adaptiveWidth;
    }

    public static final class Builder {
        private AdaptiveType adaptiveType = AdaptiveType.NONE;
        private int adaptiveWidth = -1;

        public Builder setAdaptiveType(AdaptiveType type) {
            this.adaptiveType = type;
            return this;
        }

        public Builder setAdaptiveWidth(int widthDp) {
            this.adaptiveWidth = widthDp;
            return this;
        }

        public MaxAdViewConfiguration build() {
            return new MaxAdViewConfiguration(this);
        }
    }
}
