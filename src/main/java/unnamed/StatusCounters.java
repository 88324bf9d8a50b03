package unnamed;

public class StatusCounters {

    public int pending = 0;
    public int active = 0;
    public int completed = 0;
    public int errors = 0;
    public int kind = -3;
}
