// Stand-in for Serene Seasons' SeasonChangedEvent (Serene Seasons is not served here).
package sereneseasons.api.season;

public class SeasonChangedEvent {
    private final Season season;

    public SeasonChangedEvent(Season season) {
        this.season = season;
    }

    public Season getSeason() {
        return season;
    }
}
