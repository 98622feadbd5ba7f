/*
 * Declares no members; implementing it adds no methods.
 */
package app.printer;

interface PrinterMarker {

}
