// Stand-in for Minecraft's Scoreboard: teams and who is on them.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam t = new PlayerTeam(name);
        teams.put(name, t);
        return t;
    }

    /** Moves the member onto the team, off any team it was on. */
    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        PlayerTeam old = teamOf.get(member);
        if (old != null) old.getPlayers().remove(member);
        teamOf.put(member, team);
        return team.getPlayers().add(member);
    }

    public void removePlayerFromTeam(String member, PlayerTeam team) {
        if (teamOf.get(member) != team) throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        teamOf.remove(member);
        team.getPlayers().remove(member);
    }
}
