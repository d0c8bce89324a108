package com.brirorex.psychicpowers.ability;

import com.brirorex.psychicpowers.data.Hue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntPredicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Tiny server-tick scheduler + hue-coloured glowing outline.
 *
 * Every task is wrapped in try/catch; a task that throws is dropped, not retried.
 * {@link #repeating} takes a max-iteration cap so repeating tasks can't run forever.
 * The outline uses a per-hue scoreboard team so the glow takes the hue's colour.
 */
public final class Sched {
    private Sched() {}

    /** A queued task. {@link #tick} returns true when done (drop), false to stay in queue. */
    private interface Task { boolean tick(); }

    private static final List<Task> TASKS = new ArrayList<>();
    /** tasks scheduled DURING tick processing land here so we don't ConcurrentModify */
    private static final List<Task> PENDING = new ArrayList<>();

    /** prefix for the per-hue scoreboard team names */
    private static final String TEAM_PREFIX = "pp_hue_";

    /** Run {@code action} once, after {@code delay} server ticks. */
    public static void later(int delay, Runnable action) {
        PENDING.add(new Task() {
            // With delay 0 the action runs on the first tick; delay n waits n ticks first.
            int t = delay;
            public boolean tick() { if (t-- > 0) return false; try { action.run(); } catch (Throwable ignored) {} return true; }
        });
    }

    /**
     * Run {@code action} every tick for up to {@code maxTicks} iterations, OR until it returns false.
     */
    public static void repeating(int maxTicks, IntPredicate action) {
        PENDING.add(new Task() {
            int t = 0;
            public boolean tick() {
                // The cap counts calls: maxTicks 0 drops the task without running it.
                if (t >= maxTicks) return true;          // iteration cap reached → drop
                boolean keep;
                try { keep = action.test(t++); }
                catch (Throwable ex) { return true; }    // bad task → drop
                // The action returns true to continue, which is the opposite of Task's done flag.
                return !keep;
            }
        });
    }

    /** Advance all due tasks. */
    public static void serverTick() {
        // Tasks queued by earlier calls join here, so a task added during a tick first runs on the
        // next one.
        if (!PENDING.isEmpty()) { TASKS.addAll(PENDING); PENDING.clear(); }
        Iterator<Task> it = TASKS.iterator();
        while (it.hasNext()) {
            boolean done;
            // A throw counts as done, so a failing task is removed and never retried.
            try { done = it.next().tick(); } catch (Throwable ex) { done = true; }  // bad task → drop
            if (done) it.remove();
        }
    }

    public static void clear() { TASKS.clear(); PENDING.clear(); }

    /**
     * Show or hide the hue-coloured outline on an entity via a per-hue scoreboard team.
     * Hues that don't glow only ever clear the glowing tag. Failures fall back to a plain
     * glow and never propagate to the caller.
     */
    public static void glow(ServerLevel level, Entity e, Hue hue, boolean on) {
        try {
            // Non-glowing hues never join a team; turning one on does nothing.
            if (!hue.glows()) { if (!on) e.setGlowingTag(false); return; }
            Scoreboard board = level.getScoreboard();
            String name = TEAM_PREFIX + hue.id;
            PlayerTeam team = board.getPlayerTeam(name);
            // The team is made on first use per hue and reused after.
            if (team == null) {
                team = board.addPlayerTeam(name);
                team.setColor(hue.colour);
                team.setSeeFriendlyInvisibles(false);
            }
            String key = e.getScoreboardName();
            if (on) {
                board.addPlayerToTeam(key, team);
                e.setGlowingTag(true);
            } else {
                // Removal is guarded because removing a name that is not on the team would fail.
                if (team.getPlayers().contains(key)) board.removePlayerFromTeam(key, team);
                e.setGlowingTag(false);
            }
        } catch (Throwable ignored) {
            // any failure here must never break an ability's firing path; fall back to a plain vanilla glow
            try { e.setGlowingTag(on && hue.glows()); } catch (Throwable t2) { /* swallow */ }
        }
    }

    /** Light an entity for {@code ticks} then unlight it. */
    public static void glowFor(ServerLevel level, Entity e, Hue hue, int ticks) {
        glow(level, e, hue, true);
        // If the entity is gone by then, the catch-all in glow absorbs the failure.
        later(ticks, () -> glow(level, e, hue, false));
    }
}
