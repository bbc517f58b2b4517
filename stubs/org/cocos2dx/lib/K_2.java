/* Stand-in for an obfuscated cocos2d-x internal, org.cocos2dx.lib.K_2 (not the real engine): a
   dialog button target holding its hosted dialog. */
package org.cocos2dx.lib;

public class K_2 {
    public O_2 a;
}
