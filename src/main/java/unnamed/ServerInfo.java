/*
 * Holds one server entry with its name, host, port and last flag, and renders it as a centred HTML
 * label. It can be built from a four-element array, and toQuery copies chosen fields into an
 * XmlQuery. validate throws ValidationException2 with message keys when the name or host is empty,
 * or when the host is neither "localhost" nor four dot-separated numbers from 0 to 255.
 */
package unnamed;

import java.util.StringTokenizer;

public final class ServerInfo {
	public int port;
	public String ip;
	public String name;
	public boolean last;
	
	public ServerInfo() {
		ip = "";
		last = false;
		name = "";
		port = 0;
	}
	
	/**
	 * values must hold Strings in the order ip, last, name, port; a non-numeric port throws
	 * NumberFormatException.
	 */
	public ServerInfo(Object[] values) {
		ip = (String) values[0];
		last = Boolean.parseBoolean((String) values[1]);
		name = (String) values[2];
		port = Integer.parseInt((String) values[3]);
	}
	
	public final String toString() {
		return String.format("<HTML><P ALIGN='center'><B>%s</B></P><P ALIGN='left'>(%s:%d)</P></HTML>", name, ip, port);
	}
	
	/**
	 * Unknown keys are skipped, and a repeated key adds its field again.
	 */
	public final XmlQuery toQuery(String... keys) {
		XmlQuery query = new XmlQuery();
		
		int i = 0;
		while(i < keys.length) {
			String key;
			if((key = keys[i]).equals("name"))
				query.add(key, name);
			else if(key.equals("last"))
				query.add(key, String.valueOf(last));
			else if(key.equals("ip"))
				query.add(key, ip);
			else if(key.equals("port"))
				query.add(key, String.valueOf(port));
			
			++i;
		}
		
		return query;
	}
	
	public final void validate() throws ValidationException2 {
		if(name.equals(""))
			throw new ValidationException2("inputHeader", "inputServer_2");
		if(ip.equals(""))
			throw new ValidationException2("inputHeader", "inputServer_3");
		if(!isValidHost(ip))
			throw new ValidationException2("inputHeader", "inputServer_4");
		return;
	}
	
	/**
	 * Returns false only when the names match and edited is not other, by reference, since equals
	 * is not overridden here; the thrown message "false" is parsed back into the result.
	 */
	public final boolean checkDuplicate(ServerInfo other, ServerInfo edited) {
		boolean unique = true;
		
		try {
			if((name.equals(other.name)) && (!edited.equals(other)))
				throw new Exception("false");
		}
		catch(Exception e) {
			unique = Boolean.parseBoolean(e.getMessage());
		}
		
		return unique;
	}
	
	// Accepts "localhost" or a dotted IPv4 address.
	private static boolean isValidHost(String host) {
		if(host.equals("localhost"))
			return true;
		
		boolean valid = true;
		StringTokenizer tokenizer = new StringTokenizer(host, ".");
		int tokenCount = tokenizer.countTokens();
		
		try {
			if(tokenCount != 4)
				throw new CancelException(false);
			
			int octet;
			while(tokenizer.hasMoreTokens()) {
				String token;
				if(((octet = Integer.parseInt(token = tokenizer.nextToken())) < 0) || (octet > 255))
					throw new CancelException(false);
			}
		}
		catch(NumberFormatException e) {
			valid = false;
		}
		catch(CancelException e) {
			valid = e.cancelled;
		}
		
		return valid;
	}
}
