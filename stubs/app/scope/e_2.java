// Stand-in for a Sentry SDK internal (crash reporting), only as the type this app's merged code names.
package app.scope;

public class e_2 {
}
