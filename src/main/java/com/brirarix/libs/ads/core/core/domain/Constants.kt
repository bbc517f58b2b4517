package com.brirarix.libs.ads.core.core.domain

class Constants {
    /*
    *   General configurations
    */

    companion object {


        /**
         * 60000 ms is one minute, and 30000 ms is thirty seconds.
         */
        const val DEFAULT_TIMEOUT_IN_MILLIS = 60000
        const val DEFAULT_BANNER_RELOAD_TIME_IN_MILLIS = 30000
        const val DEFAULT_MAX_INTERSTITIALS_IMPRESSIONS_PER_SESSION = 100

        /*
        * Timeout for a gRPC call
        */
        const val DEFAULT_GRPC_CALL_TIMEOUT_IN_SECONDS = 15
        /*
        * Periodicity of the configuration reload
        */
        const val DEFAULT_CONFIGURATION_RELOAD_IN_SECONDS = 10 * 60 // 10 min

        /**
         * 30 * 60 * 1000 = 1,800,000 ms.
         */
        const val DEFAULT_AUCTION_EXPIRATION_IN_MILLISECONDS = 30 * 60 * 1000 // 30 min


        /*
        * Default CADS host
        */
        const val CADS_DEFAULT_URL = "cads.adsvendor.example"
        /*
        * Default CADS port
        */
        const val CADS_DEFAULT_PORT = 443

        /* Exchange Config */
        const val EXCHANGE_DEFAULT_URL = "exchange.adsvendor.example"
        const val EXCHANGE_DEFAULT_PORT = 443
        /**
         * Joins host and port as "host:443".
         */
        const val DEFAULT_EXCHANGE_HOST = "$EXCHANGE_DEFAULT_URL:$EXCHANGE_DEFAULT_PORT"
        /*
        * The default value to show that the user has not granted GDPR consent
        */
        const val EXCHANGE_GDPR_NOT_GRANTED_VALUE =  4
        /*
        * The default value to show that the user has granted GDPR consent
        */
        const val EXCHANGE_GDPR_GRANTED_VALUE =  3

        /**
         * Upper bound on the number of characters in one log message.
         */
        const val LOGCAT_MAX_CHARS = 4000

    }
}
