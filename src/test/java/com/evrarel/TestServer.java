/*
 * Writes the given catalog, push text and blank icons into a fresh temporary folder and builds a
 * PromoServer over them.
 */
package com.evrarel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import promo.PromoServer;

/** Starts the promotion server stand-in on files the test writes. */
public final class TestServer {
    public static PromoServer start(String catalog, String push, String... icons) throws Exception {
        File dir = Files.createTempDirectory("promo").toFile();
        File catalogFile = null;
        File pushFile = null;
        // A null catalog or push passes a null file to the server.
        if (catalog != null) {
            catalogFile = new File(dir, "catalog.json");
            Files.writeString(catalogFile.toPath(), catalog);
        }
        if (push != null) {
            pushFile = new File(dir, "push.json");
            Files.writeString(pushFile.toPath(), push);
        }
        for (String icon : icons) {
            // Icon paths are appended to "files" without a separator, so each needs a leading
            // slash: "/a.png" lands at files/a.png.
            File file = new File(dir, "files" + icon);
            file.getParentFile().mkdirs();
            // Each icon is a black 16 by 16 PNG; the test only needs a decodable image.
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        }
        return new PromoServer(catalogFile, pushFile, new File(dir, "files"));
    }
}
