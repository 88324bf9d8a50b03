package unnamed;

/**
 * This is simple structure which represent synoptic cell.
 */
public final class LongZoneDef extends ShortZoneDef {

	/**
	 * count value
	 */
	public int countOne = 0;
	public int countTwo = 0;
	public int countThree = 0;
	public int countFour = 0;
	
	/**
	 * Whether the synoptic cell is active.
	 */
	public boolean active = false;
	
	/**
	 * All time bounds start at zero and kind at -3; counts start at zero.
	 */
	public LongZoneDef() {
		fromHour = 0;
		fromMinute = 0;
		untilHour = 0;
		untilMinute = 0;
		
		kind = -3;

	}
	
} /* end of LongZoneDef */
