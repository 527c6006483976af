// Stand-in for the app's backend: the plain placeholder PNGs it serves for goods, banners, the avatar, the
// invite poster and the customer-service QR code: each one solid rectangle in a colour of its own, made in memory
// (headless AWT).
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Placeholders {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Placeholders() {
    }

    /** The PNG for an image name the server hands out (see Store.img), or null for an unknown name. */
    static byte[] png(String name, int goodsCount) {
        if (!name.matches("goods_\\d+(_[1-3])?|banner_[1-3]|avatar|poster|customer_code")) return null;
        if (name.startsWith("goods_")) {
            int id = Integer.parseInt(name.split("_")[1]);
            if (id < 1 || id > goodsCount) return null;
        }
        return CACHE.computeIfAbsent(name, Placeholders::draw);
    }

    private static byte[] draw(String name) {
        System.setProperty("java.awt.headless", "true");
        int w = 400, h = 400;
        if (name.startsWith("banner")) {
            w = 750;
            h = 300;
        } else if (name.equals("poster")) {
            w = 750;
            h = 1200;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int hash = name.hashCode(); // spread over hue, saturation and brightness so that names next to each other differ
        g.setColor(Color.getHSBColor((float) (hash * 0.618034 % 1), 0.35f + 0.3f * ((hash >> 1) & 1), 0.95f - 0.25f * (hash & 1)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
