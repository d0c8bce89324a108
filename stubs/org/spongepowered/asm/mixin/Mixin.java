// Stand-in for Mixin's @Mixin: the class a mixin is woven into (the stand-in host does not weave).
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Mixin {
    /**
     * Required here; in Mixin, value defaults to empty and targets() exists.
     */
    Class<?>[] value();
}
