// Stand-in for Minecraft's PlayerTeam: a named team with a colour and members.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private final Collection<String> players = new LinkedHashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;
    private boolean seeFriendlyInvisibles = true;

    public PlayerTeam(String name) { this.name = name; }

    public String getName() { return name; }
    public Collection<String> getPlayers() { return players; }
    /**
     * Stores the colour only; Minecraft's also notifies its scoreboard.
     */
    public void setColor(ChatFormatting c) { color = c; }
    public void setSeeFriendlyInvisibles(boolean b) { seeFriendlyInvisibles = b; }
}
