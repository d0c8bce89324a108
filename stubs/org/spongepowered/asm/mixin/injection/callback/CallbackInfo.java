// Stand-in for Mixin's CallbackInfo: handed to an @Inject handler.
package org.spongepowered.asm.mixin.injection.callback;

/**
 * Empty here, unlike Mixin's CallbackInfo, which offers cancel() and isCancelled().
 */
public class CallbackInfo {}
