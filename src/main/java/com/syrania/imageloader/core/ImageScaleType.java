package com.syrania.imageloader.core;

/**
 * How a decoded image meets its displayer's target size.
 */
public enum ImageScaleType {
    /** Sampled down by powers of two, never below the target size. */
    EXACTLY,
    /** Sampled, then scaled to the target size. */
    EXACTLY_STRETCHED
}
