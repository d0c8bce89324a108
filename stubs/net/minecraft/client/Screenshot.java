// Stand-in for Minecraft's Screenshot: writes the current frame as a PNG.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class Screenshot {
    private Screenshot() {}

    public static void grab(Minecraft mc, File file) throws IOException {
        ImageIO.write(mc.render(), "png", file);
    }
}
