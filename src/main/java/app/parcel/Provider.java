/*
 * Supplies a Client through its single provide method.
 */
package app.parcel;

import client.Client;

public interface Provider {
    Client provide();
}
