package unnamed;

public final class LabeledSetting extends ValidationException2
{
	public LabeledSetting(String param0, String param1)
	{
		super(param0, param1);
		this.severity = 3;
		this.header = param0;
	}
}
