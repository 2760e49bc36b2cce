// Stand-in for the seasons mod Clepsydra: the season and its progress come from the level's day
// time, each season lasting SEASON_DAYS days and the year starting in spring.
package dagreazemaster.clepsydra;

import net.minecraft.world.level.Level;

public final class Clepsydra {
    public static final int SEASON_DAYS = 8;
    private static final long SEASON_TICKS = SEASON_DAYS * 24000L;

    private Clepsydra() {}

    public static boolean isAvailable() { return true; }

    public static SeasonState stateAt(Level level) {
        long time = Math.floorMod(level.getDayTime(), 4 * SEASON_TICKS);
        return new SeasonState(Season.values()[(int) (time / SEASON_TICKS)], (float) (time % SEASON_TICKS) / SEASON_TICKS);
    }
}
