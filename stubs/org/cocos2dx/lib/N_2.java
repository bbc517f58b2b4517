/* Stand-in for an obfuscated cocos2d-x internal, org.cocos2dx.lib.N_2 (not the real engine): the
   listener type of a hosted dialog. */
package org.cocos2dx.lib;

public interface N_2 {
}
