// Stand-in for the Facebook SDK's FacebookException under its obfuscated name (not the real SDK).
package com.facebook;

public class n_2 extends RuntimeException {
}
