/* Stand-in for Moloco's R8-renamed ORTB UI config model (com.moloco.sdk.internal.ortb.model.H_2; not the real SDK). */
package com.moloco.sdk.internal.ortb.model;

public class H_2 {
}
