// Stand-in for Serene Seasons' SeasonChangedEvent (Serene Seasons is not served here).
package sereneseasons.api.season;

import net.minecraftforge.eventbus.api.Event;

public class SeasonChangedEvent extends Event {
    private final Season season;

    public SeasonChangedEvent(Season season) {
        this.season = season;
    }

    public Season getSeason() {
        return season;
    }
}
