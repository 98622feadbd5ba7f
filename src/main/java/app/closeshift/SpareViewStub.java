/*
 * Empty public class with no fields or methods and no behaviour.
 */
package app.closeshift;

public class SpareViewStub {
}
