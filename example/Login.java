/*
 * Runs one interactive login from start to finish. A single handle call shows an information
 * message and then fills the name, password and text callbacks in array order. The results are
 * printed with the password shown only by its length, and the password is then cleared. Last, a
 * trace line and a byte dump go out through Krb5Debug, and a message goes out through the JGSS
 * Debug application category.
 */
import com.ibm.security.auth.callback.Krb5CallbackHandler;
import com.ibm.security.jgss.Debug;
import com.ibm.security.krb5.Krb5Debug;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;

/**
 * Does a login module's part: asks the handler for a name, a password and a
 * text, then traces through both debug facilities.
 */
public class Login {

	public static void main(String[] args) throws Exception {
		NameCallback name = new NameCallback("Name: ");
		PasswordCallback password = new PasswordCallback("Password: ", false);
		TextInputCallback text = new TextInputCallback("Text: ");
		new Krb5CallbackHandler().handle(new Callback[] {
				new TextOutputCallback(TextOutputCallback.INFORMATION, "Please log in."),
				name, password, text });

		char[] secret = password.getPassword();
		System.out.println("Name: " + name.getName());
		// getPassword gives null when input ended before the password line, so the null check
		// prints 0 instead of failing.
		System.out.println("Password length: " + (secret == null ? 0 : secret.length));
		System.out.println("Text: " + text.getText());
		password.clearPassword();

		Krb5Debug krb5 = new Krb5Debug("Login");
		// Krb5Debug prints nothing for AS until AS is set, so this call must come before the out
		// calls.
		krb5.set(Krb5Debug.AS);
		krb5.out(Krb5Debug.AS, "text read");
		// String.valueOf turns a null text into "null", so getBytes cannot throw here.
		krb5.out(Krb5Debug.AS, String.valueOf(text.getText()).getBytes());
		new Debug().out(Debug.OPTS_CAT_APPLICATION, "login done");
	}
}
