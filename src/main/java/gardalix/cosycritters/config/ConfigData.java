package gardalix.cosycritters.config;

/**
 * The mod's settings, read by Gson from the config file.
 */
public class ConfigData {
    /** Whether bird spawn weights follow the seasons mod's seasons. */
    public boolean seasonalBirds = true;

    /** Where the warm lands lie; departing birds head the other way. */
    public WarmDirection migrationWarmDirection = WarmDirection.SOUTH;

    public enum WarmDirection { NORTH, SOUTH, EAST, WEST }
}
