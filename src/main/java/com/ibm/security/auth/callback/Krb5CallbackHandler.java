/*
 * Answers JAAS callbacks on the console. A first pass over the array prints each text-output
 * message at once, while name, password and text-input callbacks are only recorded. Only after the
 * whole array is checked are prompts written to standard error and replies read from standard
 * input, always in the order name, password, text. A static initializer fills the four label keys
 * used to prefix printed messages.
 */
package com.ibm.security.auth.callback;

import com.ibm.security.jgss.i18n.PropertyResource;
import com.ibm.security.util.Password;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * The implementation of a CallbackHandler to handle NameCallback,
 * PasswordCallback, TextInputCallback or TextOutputCallback. The JAAS
 * application or Java Kerberos application should provide this CallbackHandler
 * implementation class by the APIs defined to interface JAAS.
 */
/**
 * 这是一个CallbackHandler接口的实现类,其负责处理NameCallback, PasswordCallback,
 * TextInputCallback和TextOutputCallback.JAAS应用程序或者java应用程序应该通过JAAS
 * 定义的相关API,提供handle方法的具体实现.
 * 
 */
public class Krb5CallbackHandler implements CallbackHandler {
	/**
	 * This method implements handle(Callback[] callbacks) of the
	 * CallbackHandler interface.
	 */
	/**
	 * 这个方法实现CallbackHandler接口中的方法handle(Callback[] callbacks).
	 * this方法执行以下逻辑:
	 * 	1.如果入参callbacks是null,则直接返回.
	 * 	2.遍历信息回调数组
	 * 		如果是NameCallback信息,则将信息置入nc变量
	 * 		如果是PasswordCallback信息,则将信息置入pc变量
	 * 		如果是TextInputCallback信息,则将信息置入tc变量
	 * 		如果是TextOutputCallback信息,则使用sm变量包含的资源bundle,获取消息并打印
	 * 	3.分别调用nc,pc,tc变量的具体处理逻辑进行交互. 
	 */
	@Override
	public void handle(Callback[] callbacks) throws IOException,
			UnsupportedCallbackException {
		// An empty array also falls through without printing or prompting.
		if (callbacks == null) {
			return;
		}
		
		// Each holds only the last callback of its kind, so with duplicates only the last one
		// receives an answer.
		NameCallback nc = null;
		PasswordCallback pc = null;
		TextInputCallback tc = null;
		PropertyResource sm = PropertyResource.getGeneralInstance();
		//遍历信息回调数据
		for (int i = 0; i < callbacks.length; i++) {
			//如果是NameCallback 
			if (callbacks[i] instanceof NameCallback) {
				nc = (NameCallback)callbacks[i];
			}
			//如果是PasswordCallback
			else if (callbacks[i] instanceof PasswordCallback) {
				pc = (PasswordCallback)callbacks[i];
			}
			//如果是TextInputCallback
			else if (callbacks[i] instanceof TextInputCallback) {
				tc = (TextInputCallback)callbacks[i];
			}
			//如果是TextOutputCallback
			else if (callbacks[i] instanceof TextOutputCallback) {
				TextOutputCallback toc = (TextOutputCallback)callbacks[i];

				String messageKey = null;
				//在资源bundle中获取key
				switch (toc.getMessageType()) {
					case TextOutputCallback.ERROR:
						messageKey = sm.getString(messageKeys[0]);
						break;
					case TextOutputCallback.INFORMATION:
						messageKey = sm.getString(messageKeys[1]);
						break;
					case TextOutputCallback.WARNING:
						messageKey = sm.getString(messageKeys[3]);
						break;
					default:
						messageKey = sm.getString(messageKeys[2]);
						break;
				}
				//在资源bundle中获取value
				String message = sm.getString(messageKey);
				//输出工作
				System.out.println(message + " " + toc.getMessage() + "\n");
				System.out.flush();
			} 
			//Other
			else {
				// Thrown before any prompting, so no callback is answered, though messages already
				// printed stay printed.
				throw new UnsupportedCallbackException(callbacks[i]);
			}
		}

		// Prompts are flushed so they appear before the blocking read; at end of input readLine
		// returns null, which is set as the name.
		if (nc != null) {
			System.err.print(nc.getPrompt());
			System.err.flush();
			nc.setName((new BufferedReader(
					new InputStreamReader(System.in))).readLine());
		}

		if (pc != null) {
			System.err.print(pc.getPrompt());
			System.err.flush();
			// A null result leaves the callback without a password.
			char[] password = Password.readPassword(System.in);
			if (password != null) {
				pc.setPassword(password);
			}
		}

		if (tc != null) {
			System.err.print(tc.getPrompt());
			System.err.flush();
			tc.setText((new BufferedReader(
					new InputStreamReader(System.in))).readLine());
		}
	}

	/**
	 * Four label keys, indexed by message type as in handle.
	 */
	private static final String[] messageKeys;

	//解码资源bundle的key:每个字符与循环密钥做异或
	static {
		String encoded = "";
		String[] keys = new String[4];
		int index = 0;
		// Each pass of the loop fills one slot: state -1 fills slot 0, then states 0, 1 and 2 fill
		// slots 1, 2 and 3, and state 2 ends the loop.
		int state = -1;
	decode:
		while(true) {
			char[] chars = encoded.toCharArray();
			int pos = 0;
			while(pos < chars.length) {
				// Characters are XORed with a repeating five-value key. For example, position 7
				// uses element 7 % 5 = 2, which is 27.
				chars[pos] = (char)(chars[pos] ^ (new int[]{'z', '@', 27, '(', 30})[pos % 5]);
				pos++;
			}

			String decoded = new String(chars).intern();
			switch(state) {
			case 0 : 
				
				keys[index] = decoded;
				index = 2;
				encoded = "";
				state = 1;
				continue decode;
			case 1 : 
				
				keys[index] = decoded;
				index = 3;
				encoded = "";
				state = 2;
				continue decode;
			case 2 : 
				
				keys[index] = decoded;
				break decode;
			default : 
				
				keys[index] = decoded;
				index = 1;
				encoded = "";
				state = 0;
				continue decode;
			}
		}
		// The field is assigned only after all four slots are filled.
		messageKeys = keys;
	}
}
