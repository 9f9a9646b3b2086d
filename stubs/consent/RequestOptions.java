/*
 * Stand-in for the consent platform's request options (see ConsentPlatform); they change nothing.
 */
package consent;

public class RequestOptions {

    public static class Builder {
        public Builder setUnderAge(boolean underAge) {
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions();
        }
    }
}
