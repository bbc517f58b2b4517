package com.eldatec.libs.billing;

/**
 * Supplies the player id sent with each purchase to the receipt-verification server.
 */
public interface CustomPlayerIdProvider
{
    String onCustomPlayerIdRequested();
}
