/*
 * Shows short-lived action bubbles: an icon with a white text label that drifts upward from an
 * entity and removes itself from a shared toggle group once its cool-down has passed. The static
 * create methods lazily build that group, bound to key "a" and holding a help sublayer, and add
 * one BubbleLayer per call. Each bubble reads the entity's x on every paint but keeps the y
 * captured at construction. It therefore follows the entity sideways while rising at a fixed rate.
 * Icons are picked by BubbleType and loaded as classpath images.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.element.Image;
import cz.ixroza.alite.vis.element.aggregation.ImageElements;
import cz.ixroza.alite.vis.element.implemetation.ImageImpl;
import cz.ixroza.alite.vis.layer.GroupLayer;
import cz.ixroza.alite.vis.layer.GroupVisLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.terminal.ImageLayer;
import cz.ixroza.alite.vis.layer.toggle.KeyToggleLayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;
import javax.vecmath.Point3d;

public class BubbleLayer extends ImageLayer {
    /**
     * Upward drift speed in screen pixels per millisecond; after 1000 ms a bubble has risen 50
     * pixels.
     */
    static final double pixelMovePerMillis = 0.05;
    /**
     * Shared parent of all bubbles. It is created on the first create call and reset to null when
     * any bubble is deinitialised, so the next create builds a fresh group.
     */
    static GroupVisLayer masterLayer = null;
    final BubbleActivatorEntity bubbleActivatorEntity;
    final String bubbleText;
    final long coolDown;
    long timeStamp;
    private final double y;

    BubbleLayer(final BubbleActivatorEntity bubbleActivatorEntity, final BufferedImage image, String bubbleText, long coolDown) {
        super(new ImageElements() {
            @Override
            public Iterable<? extends Image> getImages() {
                return Arrays.asList(new ImageImpl(image));
            }
        });
        this.bubbleActivatorEntity = bubbleActivatorEntity;
        this.bubbleText = bubbleText;
        this.timeStamp = System.currentTimeMillis();
        this.coolDown = coolDown;
        y = bubbleActivatorEntity.getPosition().y;
    }

    @Override
    public void deinit(Vis vis) {
        super.deinit(vis);
        masterLayer = null;
    }

    @Override
    public void paint(Graphics2D canvas) {
        long currentTimeMillis = System.currentTimeMillis();
        for (Image image : getImageElements().getImages()) {
            double x = bubbleActivatorEntity.getPosition().x;
            // The shift is negative, so the image moves up the screen; e.g. 400 ms after creation
            // yShift is -20 pixels.
            double yShift = -pixelMovePerMillis * (currentTimeMillis - timeStamp);

            // Compute image position
            AffineTransform t = AffineTransform.getTranslateInstance(
                    Vis.transX(x) - image.getImage().getWidth() / 2.,
                    Vis.transY(y) + yShift - image.getImage().getHeight() / 2.);
            // Drawing image
            canvas.drawImage(image.getImage(), t, null);
            canvas.setColor(Color.WHITE);
            // The label's baseline starts at the lower-right corner of the centred image.
            canvas.drawString(bubbleText, (int) (Vis.transX(x) + image.getImage().getWidth() / 2.),
                    (int) (Vis.transY(y) + yShift + image.getImage().getHeight() / 2.));

            // Pruning of bubble
            if (timeStamp + coolDown < currentTimeMillis) {
                synchronized (BubbleLayer.class) {
                    masterLayer.removeSubLayer(this);
                }
            }
        }
    }

    @Override
    public String getLayerDescription() {
        return buildLayersDescription("Layer shows info bubbles showing selected entity actions.");
    }

    public static VisLayer create(final BubbleActivatorEntity bubbleActivatorEntity, BufferedImage image, final String bubbleText) {
        if (masterLayer == null) {
            masterLayer = KeyToggleLayer.create("a");
            VisLayer helpLayer = GroupLayer.create();
            helpLayer.setHelpOverrideString("[Actions] The layer shows important actions of the entities in form of bubble icons and title.");
            masterLayer.addSubLayer(helpLayer);
        }
        // A null entity only makes sure the group exists and returns it; the no-argument create
        // relies on this to obtain the layer for registration.
        if (bubbleActivatorEntity != null) {
            // Every bubble created here lives for 1000 ms after construction.
            VisLayer layer = new BubbleLayer(bubbleActivatorEntity, image, bubbleText, 1000);
            layer.setHelpOverrideString("");
            synchronized (BubbleLayer.class) {
                masterLayer.addSubLayer(layer);
            }
        }
        return masterLayer;
    }

    public static VisLayer create() {
        return create(null);
    }

    public static VisLayer create(BubbleActivatorEntity bubbleActivatorEntity) {
        return create(bubbleActivatorEntity, BubbleType.DEFAULT, "");
    }

    public static VisLayer create(BubbleActivatorEntity bubbleActivatorEntity, BubbleType type, String bubbleText) {
        return create(bubbleActivatorEntity, getBubble(type), bubbleText);
    }

    static public enum BubbleType {BLOCADE, PLANNING, STOP, DEFAULT, DONE, FAILED, ERROR}

    static LinkedHashMap<BubbleType, BufferedImage> bubbles = new LinkedHashMap<BubbleType, BufferedImage>();

    /**
     * Checks the icon map first; if no image is found there, the type is mapped to a path under
     * img/bubbles, with DEFAULT taking the default branch, and read through the system class
     * loader. On an IOException the stack trace is printed and null is returned.
     */
    static BufferedImage getBubble(BubbleType type) {
        BufferedImage image = bubbles.get(type);
        if (image == null) {
            String fileName;
            switch (type) {
                case DONE:
                    fileName = "img/bubbles/done.png";
                    break;
                case FAILED:
                    fileName = "img/bubbles/failed.png";
                    break;
                case ERROR:
                    fileName = "img/bubbles/error.png";
                    break;
                case BLOCADE:
                    fileName = "img/bubbles/blocade.png";
                    break;
                case PLANNING:
                    fileName = "img/bubbles/planning.png";
                    break;
                case STOP:
                    fileName = "img/bubbles/stop.png";
                    break;
                default:
                    fileName = "img/bubbles/default.png";
                    break;

            }
            try {
                image = ImageIO.read(ClassLoader.getSystemResource(fileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Any object that exposes a position can anchor a bubble; the position is queried on every
     * paint.
     */
    public static interface BubbleActivatorEntity {
        public Point3d getPosition();
    }
}
