// Stand-in for Ecliptic Seasons' EclipticSeasonsApi (Ecliptic Seasons is not served here): the overworld's season.
package com.teamtea.eclipticseasons.api;

import net.minecraft.server.level.ServerLevel;
import standin.seasons.SeasonClock;

public class EclipticSeasonsApi {
    public enum Season { SPRING, SUMMER, AUTUMN, WINTER }

    public static Season getCurrentSeason(ServerLevel level) {
        return Season.values()[SeasonClock.season(level)];
    }
}
