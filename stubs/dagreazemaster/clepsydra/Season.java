// Stand-in for the seasons mod Clepsydra's season.
package dagreazemaster.clepsydra;

public enum Season {
    SPRING, SUMMER, AUTUMN, WINTER;

    public Season next() { return values()[(ordinal() + 1) % 4]; }
}
