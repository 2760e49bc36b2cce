// Stand-in for the seasons mod Clepsydra's season state: the season and its progress from 0 to 1.
package dagreazemaster.clepsydra;

public record SeasonState(Season season, float progress) {}
