/*
 * Stand-in for the ads SDK's initialization status (see MobileAds); it carries nothing.
 */
package ads;

public class InitStatus {
}
