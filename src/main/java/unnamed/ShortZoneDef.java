package unnamed;

/**
 * New instances span 00:00 to 00:00 with kind -3.
 */
public class ShortZoneDef {

    public int fromHour = 0;
    public int fromMinute = 0;
    public int untilHour = 0;
    public int untilMinute = 0;
    public int kind = -3;
}
