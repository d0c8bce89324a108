// Stand-in for Minecraft's LootPool: when its conditions pass, rolls its entries a number of times.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final NumberProvider rolls;
    private final List<LootItem> entries;
    private final List<LootItemCondition> conditions;

    private LootPool(Builder b) { rolls = b.rolls; entries = b.entries; conditions = b.conditions; }

    public static Builder lootPool() { return new Builder(); }

    public void addRandomItems(Consumer<ItemStack> out, RandomSource random) {
        for (LootItemCondition c : conditions) if (!c.test(random)) return;
        if (entries.isEmpty()) return;
        // Picks one entry uniformly per roll and yields a single item; Minecraft weights entries
        // and applies entry functions such as counts.
        for (int i = rolls.getInt(random); i > 0; i--) out.accept(new ItemStack(entries.get(random.nextInt(entries.size())).item()));
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.exactly(1);
        private final List<LootItem> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();

        public Builder setRolls(NumberProvider n) { rolls = n; return this; }
        public Builder add(LootItem.Builder e) { entries.add(e.build()); return this; }
        public Builder when(LootItemCondition.Builder c) { conditions.add(c.build()); return this; }
        public LootPool build() { return new LootPool(this); }
    }
}
