import edu.rit.webapps.security.encryption.HashUtil;
import edu.rit.webapps.util.CurrencyUtil;
import edu.rit.webapps.util.DataValidator;
import edu.rit.webapps.util.StringUtil;
import edu.rit.webapps.util.XMLUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A caller's view of the library: give it an e-mail address, a dollar
 * amount and a message, and it prints what a few of the library's classes
 * compute from them.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("usage: Example <e-mail> <dollar amount> <message>");
			return;
		}
		String email = args[0];
		String cents = CurrencyUtil.getCentsFromDollars(args[1]);

		System.out.println("valid e-mail: " + DataValidator.isValidEmail(email));
		System.out.println("amount in cents: " + cents);
		System.out.println("message summary: " + StringUtil.truncateWithSuffix(args[2], 20));
		System.out.println("message hash: " + new HashUtil("secret-key").getHash(args[2]));

		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("email", email);
		record.put("cents", cents);
		System.out.println("as XML: " + XMLUtil.getXMLFromMap(record));
	}
}
