// Stand-in for FML's @EventBusSubscriber: a class whose static @SubscribeEvent methods the loader registers on the mod bus.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /**
     * No default here, unlike NeoForge, where it defaults to both sides.
     */
    Dist[] value();

    String modid() default "";
}
