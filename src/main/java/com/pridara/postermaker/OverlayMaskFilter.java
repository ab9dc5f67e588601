package com.pridara.postermaker;

/**
 * Keeps an overlay-blended picture inside the original's shape: the colour comes from the input
 * and the alpha from the original given to setBitmap.
 */
public class OverlayMaskFilter extends AlphaMaskFilter {
}
