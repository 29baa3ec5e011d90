package com.baidu.mobad.feeds;

/**
 * Plain stand-in for the Baidu feed-ad SDK (an ad service, not rebuilt): the options of a feed request, which the
 * stand-in has no use for.
 */
public class RequestParameters {

    public static class Builder {

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
