package com.eldatec.libs.billing.google.verifier;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The receipt-verification server's API: a purchase's receipt goes in, the server's signed verdict
 * comes back.
 */
public interface ReceiptVerifierServer
{
    @Headers("Accept: application/json")
    @POST("v2/google_receipt")
    Call<ReceiptVerifierResult> verify(@Body ReceiptVerifierBody body);
}
