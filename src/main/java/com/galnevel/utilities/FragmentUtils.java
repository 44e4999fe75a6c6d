package com.galnevel.utilities;

/**
 * Shared state for Fragment handling.
 */
public class FragmentUtils {
    /**
     * Whether Fragment animations should be disabled.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static boolean sDisableFragmentAnimations;
}
