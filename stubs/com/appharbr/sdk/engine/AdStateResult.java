/* Stand-in for the AppHarbr SDK's AdStateResult (not the real SDK): AppHarbr's verdict on a watched
   ad. */
package com.appharbr.sdk.engine;

public enum AdStateResult { UNKNOWN, VERIFIED, BLOCKED }
