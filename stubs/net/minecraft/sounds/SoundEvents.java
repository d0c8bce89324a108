// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, by name.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    private static SoundEvent of(String name) { return new SoundEvent(ResourceLocation.withDefaultNamespace(name)); }

    public static final SoundEvent ANVIL_LAND = of("block.anvil.land");
    public static final SoundEvent BEACON_ACTIVATE = of("block.beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = of("block.beacon.deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = of("block.beacon.power_select");
    public static final SoundEvent DEEPSLATE_BREAK = of("block.deepslate.break");
    public static final SoundEvent ENDERMAN_TELEPORT = of("entity.enderman.teleport");
    /**
     * Direct holders bound to no registry, where Minecraft's are registry references.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(of("entity.generic.explode"));
    public static final SoundEvent GRAVEL_BREAK = of("block.gravel.break");
    public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
    public static final SoundEvent NETHERITE_BLOCK_BREAK = of("block.netherite_block.break");
    public static final SoundEvent PISTON_CONTRACT = of("block.piston.contract");
    public static final SoundEvent PISTON_EXTEND = of("block.piston.extend");
    public static final SoundEvent PLAYER_ATTACK_CRIT = of("entity.player.attack.crit");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep");
    public static final SoundEvent PLAYER_SWIM = of("entity.player.swim");
    public static final SoundEvent SHIELD_BLOCK = of("item.shield.block");
    public static final SoundEvent SLIME_SQUISH = of("entity.slime.squish");
    public static final SoundEvent STONE_HIT = of("block.stone.hit");
    public static final SoundEvent TRIDENT_RETURN = of("item.trident.return");
    public static final Holder<SoundEvent> TRIDENT_THROW = Holder.direct(of("item.trident.throw"));
}
