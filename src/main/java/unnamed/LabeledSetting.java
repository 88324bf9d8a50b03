package unnamed;

/**
 * Validation exception fixed at severity 3, with its header set to the first argument.
 */
public final class LabeledSetting extends ValidationException2
{
	public LabeledSetting(String headerId, String messageId)
	{
		super(headerId, messageId);
		this.severity = 3;
		this.header = headerId;
	}
}
