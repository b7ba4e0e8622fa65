/*
 * Stand-in for the image hosts (team logos, flags, article images): any path under /images/
 * answers a small PNG of one solid colour derived from the path.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class ImagesHandler extends StandInHandler {

    private static final int SIZE = 48;

    ImagesHandler(StandInServer server) {
        super(server);
    }

    @Override
    protected void answer(HttpExchange exchange, String path) throws IOException {
        send(exchange, 200, "image/png", png(path.hashCode()));
    }

    /**
     * Each channel is kept between 64 and 223, so the colour is neither black nor white.
     */
    private static byte[] png(int hash) throws IOException {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(64 + (hash & 0x9F), 64 + ((hash >> 8) & 0x9F), 64 + ((hash >> 16) & 0x9F)));
        graphics.fillRect(0, 0, SIZE, SIZE);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
