// Stand-in for Forge's Event: something posted on a bus that a listener may cancel.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }
    /**
     * Any event can be cancelled here; Forge throws for an event not marked cancelable.
     */
    public void setCanceled(boolean c) { canceled = c; }
}
