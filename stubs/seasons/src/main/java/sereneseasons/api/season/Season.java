// Stand-in for Serene Seasons' Season (Serene Seasons is not served here).
package sereneseasons.api.season;

public enum Season { SPRING, SUMMER, AUTUMN, WINTER }
