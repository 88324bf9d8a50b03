/*
 * Contract for a host that sends ResponseRouter requests and exposes an AppFrame.
 */
package unnamed;

public interface ViewHost {
	void reset();
	
	int getState();
	
	void send(ResponseRouter rr);
	
	AppFrame getView();
}
