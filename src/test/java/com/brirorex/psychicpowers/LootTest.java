/*
 * Rolls the ancient city and end city treasure tables 40000 times each with a fixed seed. Each of
 * the eight mod items must drop at its set chance, and nothing else may appear. Three other tables
 * must have no pools at all.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LootTest {

    private static LootTable table(String path) { return Game.server().getLootTable(ResourceLocation.withDefaultNamespace(path)); }

    @Test
    void ancientAndEndCityChestsRollHuesAndTheEyeAtTheirChances() {
        Game.boot();
        // The expected drop chance per chest for each item.
        Map<String, Double> chances = Map.of("hue_red", 0.075, "hue_blue", 0.075, "hue_yellow", 0.075, "hue_orange", 0.075,
                "hue_purple", 0.05, "hue_green", 0.05, "hue_black", 0.005, "psychic_eye", 0.03);
        // A fixed seed makes the counts, and so the test, repeat exactly.
        RandomSource random = RandomSource.create(7);
        int chests = 40000;
        for (String path : List.of("chests/ancient_city", "chests/end_city_treasure")) {
            LootTable t = table(path);
            // Eight pools, as many as the items checked.
            assertEquals(8, t.getPools().size(), path);
            Map<String, Integer> seen = new HashMap<>();
            for (int i = 0; i < chests; i++) {
                for (ItemStack s : t.getRandomItems(random)) seen.merge(ForgeRegistries.ITEMS.getKey(s.getItem()).getPath(), 1, Integer::sum);
            }
            // Equal key sets mean every item drops at least once and no other item ever comes out
            // of these tables.
            assertEquals(chances.keySet(), seen.keySet(), path);
            // The tolerance is four times sqrt(p/n), which bounds the binomial standard deviation.
            // For hue_black, p = 0.005 and n = 40000 give about 0.00141, so between 144 and 256
            // drops pass against the expected 200.
            chances.forEach((item, p) -> assertEquals(p, seen.get(item) / (double) chests, 4 * Math.sqrt(p / chests), path + " " + item));
        }
        // These tables must come back with zero pools.
        for (String path : List.of("chests/simple_dungeon", "entities/warden", "gameplay/end_city_loot")) {
            assertEquals(0, table(path).getPools().size(), path);
        }
    }
}
