package ca.ralvivio.autolog.client;

/** Example: asks an autolog server to add, find, check and delete one auto-login */
public class Example {

	/** Arguments: server URL, user name, client, SID */
	public static void main(String[] args) {
		ADManagement management = new ADManagement(args[0]);
		String userName = args[1], client = args[2], sid = args[3];
		System.out.println("askForAdding: " + management.askForAdding(userName, client, sid));
		System.out.println("askForConnexionString: " + management.askForConnexionString(client, sid));
		String password = management.askForPassword(client, sid);
		System.out.println("askForPassword: " + password);
		System.out.println("askForValidatePassword: " + management.askForValidatePassword(userName, password, client));
		System.out.println("askForDeleting: " + management.askForDeleting(client, sid));
	}
}
