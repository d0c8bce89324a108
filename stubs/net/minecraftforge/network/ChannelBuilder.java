// Stand-in for Forge's ChannelBuilder.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;

public class ChannelBuilder {
    private final ResourceLocation name;
    private int version;

    private ChannelBuilder(ResourceLocation name) { this.name = name; }

    public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }

    /**
     * The version is only stored, while Forge checks it against the other side's version.
     */
    public ChannelBuilder networkProtocolVersion(int v) { version = v; return this; }

    public SimpleChannel simpleChannel() { return new SimpleChannel(name, version); }
}
