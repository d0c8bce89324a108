/*
 * Tests the campfire ritual, where a nether star, a totem of undying and an enchanting table in a
 * lit campfire are judged by a roll from the level's seeded random. The blessed case throws one of
 * each from the hotbar and expects awakening, a chat line, exactly one title packet and no items
 * left. The refused case drops stacks straight into the fire and expects harmless lightning, an
 * action-bar message and leftover items. Once the totem is gone, nothing more happens.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.client.ClientState;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class RitualTest {

    /**
     * A box 40 wide, 10 tall and 40 deep around the origin. It holds the campfire at 0 0 2 and
     * everywhere the thrown items can land.
     */
    private static final AABB AROUND = new AABB(-20, -5, -20, 20, 5, 20);

    @Test
    void threeOfferingsThrownIntoALitCampfireBless() {
        ServerPlayer dev = Game.boot();
        // Yaw 0 faces +z, toward the campfire two blocks ahead, and pitch 10 tips the throw down.
        // Keys 1 to 3 select hotbar slots 0 to 2, and each q drops one item from the held stack.
        Game.run("/setblock 0 0 2 campfire", "/give Dev nether_star", "/give Dev totem_of_undying", "/give Dev enchanting_table",
                "look 0 10", "press 1", "press q", "press 2", "press q", "press 3", "press q");
        Game.level().random.setSeed(31337); // the ritual's roll: 0.02, blessed
        // Thirty ticks give the thrown items time to land in the fire and the ritual time to run.
        Game.run("tick 30");
        assertTrue(Game.data().isAwakened(dev.getUUID()) && ClientState.awakened);
        assertTrue(Game.said().contains("You have been blessed by a higher force."));
        // Exactly one matching title packet, so the blessing title is not sent again on later
        // ticks.
        assertEquals(1, dev.connection.sent.stream().filter(o -> o instanceof ClientboundSetTitleTextPacket t
                && t.text().getString().equals("\u00a7fBlessed by a higher force")).count());
        // An empty list means all three offerings were consumed.
        assertEquals(List.of(), Game.level().getEntitiesOfClass(ItemEntity.class, AROUND));
    }

    @Test
    void aRefusalStrikesHarmlessLightningAndLargerStacksLeaveTheirRest() {
        ServerPlayer dev = Game.boot();
        ServerLevel level = Game.level();
        Game.run("/setblock 0 0 2 campfire");
        for (Item i : List.of(Items.NETHER_STAR, Items.TOTEM_OF_UNDYING, Items.ENCHANTING_TABLE)) {
            // Three of the star and the table but only one totem, all placed in the campfire block
            // at 0 0 2.
            level.addFreshEntity(new ItemEntity(level, 0.5, 0.5, 2.5, new ItemStack(i, i == Items.TOTEM_OF_UNDYING ? 1 : 3)));
        }
        level.random.setSeed(42); // the ritual's roll: 0.73, refused
        // Runs up to the next server tick count that is a multiple of 10. For example, at count 37
        // it runs 3 ticks to reach 40, so the checks below see the world right after that tick.
        int ticks = 10 - Game.server().getTickCount() % 10;
        Game.run("tick " + ticks);
        assertFalse(Game.data().isAwakened(dev.getUUID()));
        assertTrue(dev.actionBar.toString().contains("The fire refuses you."));
        List<LightningBolt> bolts = level.getEntitiesOfClass(LightningBolt.class, AROUND);
        assertEquals(1, bolts.size());
        // The bolt is visual only, and health stays at 20, so the refusal deals no damage.
        assertTrue(bolts.get(0).isVisualOnly());
        assertEquals(20f, dev.getHealth());
        // One star and one table were taken (3 to 2 each), and the single totem's entity is gone.
        assertEquals("[2 minecraft:nether_star, 2 minecraft:enchanting_table]",
                level.getEntitiesOfClass(ItemEntity.class, AROUND).stream().map(ItemEntity::getItem).toList().toString());

        // With no totem left, the rest lies there and nothing more happens.
        Game.run("tick 20");
        // Twenty more ticks bring no new bolt, since the rest has no totem.
        assertEquals(0, level.getEntitiesOfClass(LightningBolt.class, AROUND).size());
        assertEquals(2, level.getEntitiesOfClass(ItemEntity.class, AROUND).size());
    }
}
