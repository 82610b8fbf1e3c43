/*
 * Named RGB colours, each carrying an alpha that starts at 1 and can be changed.
 */
package cz.ixroza.alite.vis3d.spatial;

/**
 * Colours of the models, components 0-255 and an alpha in [0, 1].
 */
public enum ColorSettings {
    RED(255, 0, 0), GREEN(0, 255, 0), BLUE(0, 0, 255), GRAY(128, 128, 128), WHITE(255, 255, 255),
    ORANGE(255, 165, 0);

    public final int r;
    public final int g;
    public final int b;
    /**
     * This field is mutable on a shared enum constant, so setAlpha changes the alpha for every
     * user of that colour.
     */
    public float a = 1;

    private ColorSettings(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public void setAlpha(float a) {
        this.a = a;
    }
}
