/*
 * Two int constants, both assigned in the static block, not inline.
 */
package com.talnoria.helpers;

public final class AnimationResIds {

    public static final int rotate_down;
    public static final int rotate_up;

    static {
        rotate_down = 2130968582;
        rotate_up = 2130968583;
    }

}
