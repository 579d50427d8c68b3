// Stand-in for a library settings type that SharedNetwork declares a field of and never uses.
package l3;

public class Settings {
}
