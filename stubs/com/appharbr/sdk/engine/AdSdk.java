/* Stand-in for the AppHarbr SDK's AdSdk (not the real SDK): the mediation whose ads are handed to
   AppHarbr. */
package com.appharbr.sdk.engine;

public enum AdSdk { MAX }
