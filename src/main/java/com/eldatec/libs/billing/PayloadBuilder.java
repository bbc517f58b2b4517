package com.eldatec.libs.billing;

import java.util.Map;

/**
 * Supplies the payload sent with each purchase to the receipt-verification server.
 */
public interface PayloadBuilder
{
    Map<String, String> onPayloadRequested();
}
