package unnamed;

public interface ViewHost {
	void reset();
	
	int getState();
	
	void sendRequest(ResponseRouter rr);
	
	AppFrame getView();
}
