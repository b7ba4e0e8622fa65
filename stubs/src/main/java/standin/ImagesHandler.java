/*
 * Stand-in for the image hosts (team logos, flags, article images): any path under /images/
 * answers a small PNG of one solid colour derived from the path.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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
        byte[] pixels = new byte[SIZE * (1 + 3 * SIZE)];
        for (int i = 0; i < pixels.length; i++) {
            int column = i % (1 + 3 * SIZE);
            // Each row starts with filter type 0, then red, green, blue per pixel.
            pixels[i] = column == 0 ? 0 : (byte) (64 + ((hash >> (8 * ((column - 1) % 3))) & 0x9F));
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            deflater.write(pixels);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerOut = new DataOutputStream(header);
        headerOut.writeInt(SIZE);
        headerOut.writeInt(SIZE);
        // 8 bits per channel, truecolour, default compression, filter and no interlace.
        headerOut.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
