package unnamed;

public final class AppException extends Exception {

    public AppException() {
        super();
    }
    
    public AppException(String msg) {
        super(msg);
    }

}
