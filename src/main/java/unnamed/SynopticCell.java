package unnamed;

/**
 * This is simple structure which represent synoptic cell.
 */
public final class SynopticCell extends StatusCounters {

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
	
	public SynopticCell() {
		pending = 0;
		running = 0;
		completed = 0;
		errors = 0;
		
		kind = -3;

	}
	
} /* end of SynopticCell */
