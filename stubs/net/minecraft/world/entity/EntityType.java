// Stand-in for Minecraft's EntityType: a named kind of entity with its size and factory.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    private static final Map<String, EntityType<?>> BY_NAME = new LinkedHashMap<>();

    private final String name;
    private final EntityFactory<T> factory;
    private final float width, height;

    private EntityType(String name, EntityFactory<T> factory, float width, float height) {
        this.name = name; this.factory = factory; this.width = width; this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> f, float w, float h) {
        EntityType<T> t = new EntityType<>(name, f, w, h);
        BY_NAME.put(name, t);
        return t;
    }

    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, 0f, 0f);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5f, 0.5f);
    public static final EntityType<PrimedTnt> TNT = register("tnt", PrimedTnt::new, 0.98f, 0.98f);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new, 0.98f, 0.98f);
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = register("block_display", Display.BlockDisplay::new, 0f, 0f);
    public static final EntityType<EndCrystal> END_CRYSTAL = register("end_crystal", EndCrystal::new, 2f, 2f);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16f, 8f);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, 0.9f, 3.5f);
    public static final EntityType<Warden> WARDEN = register("warden", Warden::new, 0.9f, 2.9f);
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN = register("elder_guardian", ElderGuardian::new, 1.9975f, 1.9975f);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f);

    /**
     * Unknown names give null in this stub, unlike Minecraft, where byString returns an Optional
     * that is empty; here any "minecraft:" in the string is also removed before the lookup.
     */
    public static EntityType<?> byString(String name) { return BY_NAME.get(name.replace("minecraft:", "")); }

    /** A new entity of this type in the level, not yet added; null for types that cannot be made so. */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public String getName() { return name; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
