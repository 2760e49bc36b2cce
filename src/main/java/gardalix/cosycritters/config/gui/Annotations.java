package gardalix.cosycritters.config.gui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations read by the config screen.
 */
public final class Annotations {
    private Annotations() {}

    /** Keeps a field off the config screen. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface NoGUI {}
}
