package com.meltadex.tools;

/**
 * Picasso图片变换: 固定半径的圆角
 */
public class PicassoRoundTransform extends PicassoRoundTrans {

    /**
     * The radius is 12 pixels on every screen density.
     */
    public PicassoRoundTransform() {
        super(12);
    }
}
