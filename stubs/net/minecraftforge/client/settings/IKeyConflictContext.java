// Stand-in for Forge's IKeyConflictContext: when a key mapping is live.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
