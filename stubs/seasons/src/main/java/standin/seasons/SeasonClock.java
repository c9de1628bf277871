// Stand-in for the season keeping of the Serene Seasons and Ecliptic Seasons mods (not served here): the season follows the
// ticks the overworld has run, each season lasting standin.seasonTicks ticks (a system property, default 96000), and, as
// Serene Seasons does, a SeasonChangedEvent is posted when it changes.
package standin.seasons;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;
import sereneseasons.api.season.Season;
import sereneseasons.api.season.SeasonChangedEvent;
import sereneseasons.api.season.SeasonHelper;

@Mod("sereneseasons")
public class SeasonClock {
    private int lastSeason = 0;

    public SeasonClock() {
        MinecraftForge.EVENT_BUS.addListener(this::onLevelTick);
    }

    private void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level && season(level) != lastSeason) {
            lastSeason = season(level);
            SeasonHelper.EVENT_BUS.post(new SeasonChangedEvent(Season.values()[lastSeason]));
        }
    }

    /** 0 spring, 1 summer, 2 autumn, 3 winter. */
    public static int season(ServerLevel level) {
        return (int) (level.getGameTime() / Long.getLong("standin.seasonTicks", 96000) % 4);
    }
}
