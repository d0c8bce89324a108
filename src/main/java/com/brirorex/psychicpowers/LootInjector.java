/*
 * Adds extra pools to chest loot tables as Forge loads them, touching only tables whose path
 * starts with chests/ and mentions ancient_city or end_city. onLootLoad filters on the path and
 * then calls add once per item. add builds a one-roll pool behind a random-chance condition and
 * appends it to the table being loaded. Because the rolls are independent, one chest can receive
 * several of these items or none.
 */
package com.brirorex.psychicpowers;

import com.brirorex.psychicpowers.data.Hue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Adds rare hue-item and eye entries into ancient-city and end-city chest loot. */
@Mod.EventBusSubscriber(modid = PsychicPowers.MODID)
public final class LootInjector {

    private LootInjector() {}

    @SubscribeEvent
    public static void onLootLoad(LootTableLoadEvent event) {
        String path = event.getName().getPath();
        // Only the path of the id is checked, not its namespace, so a table from any namespace
        // whose path starts with chests/ passes.
        if (!path.startsWith("chests/")) return;

        // contains matches anywhere in the path, so both chests/ancient_city and
        // chests/ancient_city_ice_box qualify.
        boolean dungeon = path.contains("ancient_city") || path.contains("end_city");
        if (!dungeon) return;

        // Each item gets its own single-roll pool with its own chance.
        add(event, PsychicPowers.HUE_RED.getId(), Hue.RED.lootChance);
        add(event, PsychicPowers.HUE_BLUE.getId(), Hue.BLUE.lootChance);
        add(event, PsychicPowers.HUE_YELLOW.getId(), Hue.YELLOW.lootChance);
        add(event, PsychicPowers.HUE_ORANGE.getId(), Hue.ORANGE.lootChance);
        add(event, PsychicPowers.HUE_PURPLE.getId(), Hue.PURPLE.lootChance);
        add(event, PsychicPowers.HUE_GREEN.getId(), Hue.GREEN.lootChance);
        add(event, PsychicPowers.HUE_BLACK.getId(), Hue.BLACK.lootChance);
        // The eye uses a fixed chance rather than a Hue value: about 3 qualifying chests in 100
        // get one.
        add(event, PsychicPowers.EYE.getId(), 0.03f);
    }

    /**
     * A null registry lookup leaves the table unchanged. The when condition guards the whole pool,
     * so with chance 0.03 the single roll yields the item about 3 times in 100 and otherwise adds
     * nothing.
     */
    private static void add(LootTableLoadEvent event, ResourceLocation itemId, float chance) {
        Item item =
                ForgeRegistries.ITEMS.getValue(itemId);
        if (item == null) return;
        LootPool pool = LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1))
                .add(LootItem.lootTableItem(item))
                .when(LootItemRandomChanceCondition.randomChance(chance))
                .build();
        event.getTable().addPool(pool);
    }
}
