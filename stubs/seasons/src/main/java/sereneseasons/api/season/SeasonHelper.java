// Stand-in for Serene Seasons' SeasonHelper (Serene Seasons is not served here): its event bus and the overworld's season.
package sereneseasons.api.season;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import standin.seasons.SeasonClock;

public class SeasonHelper {
    public static final EventBus EVENT_BUS = MinecraftForge.EVENT_BUS;

    public static SeasonState getSeasonState(ServerLevel level) {
        return new SeasonState(Season.values()[SeasonClock.season(level)]);
    }

    public static class SeasonState {
        private final Season season;

        SeasonState(Season season) {
            this.season = season;
        }

        public Season getSeason() {
            return season;
        }
    }
}
