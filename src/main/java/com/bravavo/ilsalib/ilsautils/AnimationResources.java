/*
 * Named int constants for two animation resources, declared static final so they are compile-time
 * values.
 */
package com.bravavo.ilsalib.ilsautils;

public final class AnimationResources { public final static int shake = 2131034122, shake_cycle = 2131034123; }
