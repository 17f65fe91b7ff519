/*
 * A Reference with no fields of its own, for the subscription object.
 */
package com.selvovo.connector.rally.model;

public class Subscription extends Reference {

}
