/* Stand-in for an obfuscated cocos2d-x internal, org.cocos2dx.lib.O_2 (not the real engine): a
   hosted dialog with its event listener and the object its events name. */
package org.cocos2dx.lib;

public class O_2 {
    public N_2 j;
    public Object A;
}
