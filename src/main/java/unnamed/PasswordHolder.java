/*
 * Keeps a password together with an entered and a stored copy and checks them before use. validate
 * requires the password and the entered copy to have at least three characters and the two copies
 * to match, then runs the shared string-field check, while toString never reveals the value.
 */
package unnamed;

/**
 * Holds a password with its entered and stored copies.
 */
public final class PasswordHolder {

	public String password;
	
	public String enteredPassword;
	public String storedPassword;
	
	/* constructor */
	public PasswordHolder(String password) {
		// Both copies get the raw argument even when setPassword rejects it.
		setPassword(password);
		
		this.enteredPassword = password;
		this.storedPassword = password;

	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String text = "";
		if (this.password == null) {
			text = "";
		}
		else if (this.password.length() == 0) {
			text = "";
		}
		else {
			// Always eight asterisks, whatever the real length.
			text = "********";
		}
		
		return text;
	}
	
	public void setPassword(String password) {
		// Text starting with "*" is ignored, so the masked "********" from toString fed back in
		// leaves the password unchanged.
		if (!password.startsWith("*")) {
			this.password = password;
		}
	}
	
	/**
	 * Check if password is correct.
	 * 
	 * @throws ValidationException2
	 */
	public void validate() throws ValidationException2 {
		if (password.length() < 3) {
			throw new ValidationException2("inputHeaderPass_1", "inputMessPass_1");
		}

		if (enteredPassword.length() < 3) {
			throw new ValidationException2("inputHeaderPass_1", "inputMessPass_1");
		}

		// A mismatch reports a different message key than a value that is too short.
		if (! enteredPassword.equals(storedPassword)) {
			throw new ValidationException2("inputHeaderPass_1", "inputMessPass_2");
		}

		ValidationException2.validateStringFields(this);
	} 
	
} /* end of class PasswordHolder */
