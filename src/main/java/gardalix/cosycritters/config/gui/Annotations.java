package gardalix.cosycritters.config.gui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations on config fields.
 */
public final class Annotations {
    private Annotations() {}

    /** Marks a field as kept off any config GUI. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface NoGUI {}
}
