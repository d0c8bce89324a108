// Stand-in for Minecraft's ServerPlayer: game mode, op level, connection, and the chat and
// action-bar messages received (kept so a run can read them).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    private final int permissionLevel;
    /**
     * Every player starts in survival here, where Minecraft applies the server's default game
     * mode.
     */
    private GameType gameMode = GameType.SURVIVAL;

    public ServerGamePacketListenerImpl connection;
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override public void sendSystemMessage(Component c) { chat.add(c); }
    @Override public void displayClientMessage(Component c, boolean onActionBar) { (onActionBar ? actionBar : chat).add(c); }

    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /**
     * Returns nothing and sends no packet here, unlike Minecraft's, which returns false when the
     * mode is unchanged.
     */
    public void setGameMode(GameType g) {
        gameMode = g;
        boolean flies = g == GameType.CREATIVE || g == GameType.SPECTATOR;
        getAbilities().mayfly = flies;
        getAbilities().instabuild = g == GameType.CREATIVE;
        getAbilities().flying = g == GameType.SPECTATOR || (flies && getAbilities().flying);
        onUpdateAbilities();
    }

    /** Moves the player to a place in another (or the same) level: a change of dimension. */
    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        level().removeEntityFromLevel(this);
        setLevel(to);
        moveTo(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        to.addFreshEntity(this);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), permissionLevel, this, server);
    }
}
