// Stand-in for NeoForge's EventBusSubscriber: a class whose static listeners the loader registers on a bus.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The sides the class is registered on; both by default. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    String modid() default "";

    /** The game bus unless the mod bus is named, as in NeoForge 21.1. */
    Bus bus() default Bus.GAME;

    enum Bus {
        GAME, MOD
    }
}
